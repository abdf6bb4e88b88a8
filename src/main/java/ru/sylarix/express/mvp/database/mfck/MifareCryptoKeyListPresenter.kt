/*
 * Runs crypto key load, save and delete operations through a repository and hands each resulting
 * list to the view, with a short status message. attach must come first: it stores the view,
 * injects the dependencies, tags the logger and builds the repository. On failure the repository
 * still supplies a list, which the view shows along with an error message. unsubscribe disposes
 * the repository.
 */
package ru.sylarix.express.mvp.database.mfck

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel
import ru.sylarix.express.utils.log.ILogger

class MifareCryptoKeyListPresenter : MifareCryptoKeyListContract.Presenter {

	@Inject
	lateinit var context: Context

	@Inject
	lateinit var database: IkeyExpressDatabase

	@Inject
	lateinit var l: ILogger

	/**
	 * Starts true, so the first subscribe loads. Every operation sets it, and only a successful
	 * save or delete clears it.
	 */
	private val updateRequired = AtomicBoolean(true)

	private lateinit var repository: MifareCryptoKeyRepository

	private lateinit var view: MifareCryptoKeyListContract.View

	/**
	 * These strings are resolved lazily because context is injected only in attach.
	 */
	private val strSaved: String by lazy { context.getString(R.string.mfck_saved) }
	private val strSavedDuplicatesDeleted: String by lazy { context.getString(R.string.mfck_saved_duplicates_deleted) }
	private val strSaveError: String by lazy { context.getString(R.string.mfck_save_error) }
	private val strDeleted: String by lazy { context.getString(R.string.mfck_deleted) }
	private val strDeleteError: String by lazy { context.getString(R.string.mfck_delete_error) }
	private val strDefaultsFallback: String by lazy { context.getString(R.string.mfck_load_error) }
	private val strDeletedAllExceptBuiltIn: String by lazy { context.getString(R.string.ckie_delete_deleted_all_except_built_in) }
	private val strDeletedAllExceptBuiltInError: String by lazy { context.getString(R.string.ckie_delete_error) }

	override fun save(items: List<StandardCryptoKeyModel>) {
		updateRequired.set(true)
		// The count is taken before saving. If 5 keys are saved and 4 come back, the
		// duplicates-deleted message is shown.
		val sizeToSave = items.size
		repository.saveStandardCryptoKeys(items, { list, e ->
			l.e("R3 error", e)
			view.setItems(list)
			view.shortMessage(strSaveError)
		}, {
			view.setItems(it)
			updateRequired.set(false)
			if (it.size < sizeToSave) {
				view.shortMessage(strSavedDuplicatesDeleted)
			} else {
				view.shortMessage(strSaved)
			}
		})
	}

	override fun deleteItem(id: Long) {
		updateRequired.set(true)
		repository.deleteStandardCryptoKey(id, { list, e ->
			l.e("R2 error", e)
			view.setItems(list)
			view.shortMessage(strDeleteError)
		}, {
			view.setItems(it)
			updateRequired.set(false)
			view.shortMessage(strDeleted)
		})
	}

	override fun deleteAllExceptBuiltIn() {
		updateRequired.set(true)
		repository.deleteAllExceptStandardKeys({ list, e ->
			l.e("R3 error", e)
			view.setItems(list)
			view.shortMessage(strDeletedAllExceptBuiltInError)
		}, {
			view.setItems(it)
			updateRequired.set(false)
			view.shortMessage(strDeletedAllExceptBuiltIn)
		})
	}

	override fun loadItems() {
		// The success path of a load never clears this flag. After a load, the next subscribe
		// loads again unless a save or delete succeeds in between.
		updateRequired.set(true)
		repository.loadStandardCryptoKeys({ list, e ->
			l.e("R1 error", e)
			view.setItems(list)
			view.shortMessage(strDefaultsFallback)
		}, {
			view.setItems(it)
		})
	}

	override fun subscribe() {
		// The atomic check-and-clear means that subscribe starts a load only when the flag is set.
		if (updateRequired.compareAndSet(true, false)) {
			loadItems()
		}
	}

	override fun unsubscribe() {
		repository.dispose()
	}

	override fun attach(view: MifareCryptoKeyListContract.View): MifareCryptoKeyListPresenter {
		this.view = view
		IkeyExpressApplication.getUIComponent().inject(this)
		l.setTag("MFCP")
		repository = MifareCryptoKeyRepository(database, l)
		return this
	}

}
