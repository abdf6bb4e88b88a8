package ru.sylarix.express.mvp.database.mfck.backup.restore

import android.content.Context

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyMapper
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel
import ru.sylarix.express.utils.log.ILogger

class MifareCKImportPresenter : MifareCKImportContract.Presenter {

    @Inject
    lateinit var database: IkeyExpressDatabase

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var context: Context

    private val strImportError by lazy { context.getString(R.string.ckie_import_error) }

    private lateinit var repo: MifareCKImportRepository

    lateinit var view: MifareCKImportContract.View

    override fun unsubscribe() {
        if (!::repo.isInitialized) {
            return
        }
        repo.disposeAll()
    }

    override fun subscribe() {
        if (!::repo.isInitialized) {
            l.e("Repo not initialized, exiting!")
            return
        }
        if (repo.isStarted()) {
            l.i("Already started backup!")
            return
        }
        restore()
    }

    override fun attach(view: MifareCKImportContract.View): MifareCKImportPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.canonicalName!!)

        try {
            val ckMapper: StandardCryptoKeyMapper =
                database.getMapper(StandardCryptoKeyModel::class.java) as StandardCryptoKeyMapper

            repo = MifareCKImportRepository(
                ckMapper,
                view.getUriIntent()!!,
                view.ikeyActivity!!,
                l.newInstance()
            )
        } catch (e: Throwable) {
            l.e("Failed to get repo:", e)
            view.onError(strImportError, e)
        }
        return this
    }

    override fun restore() {
        repo.importCryptoKeys(
            {
                view.onComplete()
                true
            },
            {
                view.onError(strImportError, it)
                true
            },
            { keys, m, n ->
                view.updateCounter(keys, m, n)
                true
            }
        )
    }
}
