/*
 * Connects the export dialog to a repository that writes the crypto keys to the temporary backup
 * file. attach must run first: it injects dependencies, builds the repository from the key mapper
 * and reports any failure to the view. subscribe then starts the backup unless it is running or
 * has no tasks, and unsubscribe disposes the repository's work.
 */
package ru.sylarix.express.mvp.database.mfck.backup.export

import android.content.Context
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyMapper
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel
import ru.sylarix.express.mvp.database.mfck.backup.MifareCKIEConstants
import ru.sylarix.express.utils.log.ILogger
import javax.inject.Inject

class MifareCKExportPresenter : MifareCKExportContract.Presenter {
	override fun backup() {
		// Each callback only forwards to the view and returns true.
		repo.generateBackup(
				{ file ->
					view.onComplete(file)
					true
				},
				{
					view.onError(it)
					true
				},
				{ current, overall ->
					view.updateCounter(current, overall)
					true
				}
		)
	}

	override fun subscribe() {
		// If attach failed, the repository stays uninitialized, so subscribe only logs an error.
		if (::repo.isInitialized) {
			if (repo.isStarted()) {
				l.i("Already started backup!")
			} else if (repo.getOverallTaskCount() != 0L) {
				backup()
			}
		} else {
			l.e("Repo not initialized, exiting!")
		}
	}

	override fun unsubscribe() {
		if (::repo.isInitialized) {
			repo.disposeAll()
		}
	}

	@Inject
	lateinit var database: IkeyExpressDatabase
	@Inject
	lateinit var l: ILogger;
	@Inject
	lateinit var context: Context;

	private lateinit var repo: MifareCKExportRepository
	lateinit var view: MifareCKExportContract.View


	override fun attach(view: MifareCKExportContract.View): MifareCKExportPresenter {
		this.view = view;
		IkeyExpressApplication.getUIComponent().inject(this)
		l.setTag(javaClass.canonicalName!!)
		try {
			val mapper = database.getMapper(StandardCryptoKeyModel::class.java) as StandardCryptoKeyMapper
			val f2Export = MifareCKIEConstants.tempBackupFile(context)
			repo = MifareCKExportRepository(mapper, f2Export, l)
		} catch (e: Throwable) {
			l.e("Failed to get repo:", e)
			view.onError(e)
		}
		return this;
	}

}
