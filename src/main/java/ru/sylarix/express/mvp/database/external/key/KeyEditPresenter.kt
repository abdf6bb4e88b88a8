package ru.sylarix.express.mvp.database.external.key

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.text.MessageFormat
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.utils.log.ILogger

/**
 * Stores one key of an address in the connected database. The database work runs in cLauncher's
 * coroutines; results reach the view on the main thread.
 */
class KeyEditPresenter : KeyEditContract.Presenter {

    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var externalDatabase: IB2LocalDatabaseManager
    @Inject
    lateinit var dbUIState: ExternalDatabaseUI

    private lateinit var view: KeyEditContract.View

    private val cLauncher = CoroutineLauncher()

    private val strInserted by lazy { context.getString(R.string.devaf_inserted_toast) }
    private val strUpdated by lazy { context.getString(R.string.devaf_updated_toast) }
    private val strDeleted by lazy { context.getString(R.string.devkf_delete_key_title) }
    private val strOperationFailedPattern by lazy { context.getString(R.string.cs_database_operation_failed_pattern) }
    private val strUnableToDeletePattern by lazy { context.getString(R.string.devkf_db_err_unable_to_delete_pattern) }

    private val dbStateObserver = Observer<IB2LocalDatabaseState> { state ->
        if (!state.isReady) view.onNoDatabaseConnection()
    }

    private fun keysMapper(): KeysMapper =
        with(IB2LocalDatabaseResultExtensions) { externalDatabase.mappers.getOrThrow() }.keysMapper

    override fun saveKey(address: AddressesModel, key: KeysModel) {
        cLauncher.launch {
            try {
                val inserted = key.id == null
                key.idx = requireNotNull(address.id)
                if (inserted) keysMapper().insert(key) else keysMapper().update(key)
                dbUIState.wipe()
                withContext(Dispatchers.Main) { view.onKeySaved(if (inserted) strInserted else strUpdated) }
            } catch (t: Throwable) {
                l.e("Failed to save key", t)
                withContext(Dispatchers.Main) {
                    view.onOperationError(MessageFormat.format(strOperationFailedPattern, t.localizedMessage ?: t.javaClass.simpleName))
                }
            }
        }
    }

    override fun deleteKey(keyId: Long) {
        cLauncher.launch {
            try {
                keysMapper().deleteByIPK(keyId)
                dbUIState.wipe()
                withContext(Dispatchers.Main) { view.onKeyDeleted(strDeleted) }
            } catch (t: Throwable) {
                l.e("Failed to delete key $keyId", t)
                withContext(Dispatchers.Main) {
                    view.onOperationError(MessageFormat.format(strUnableToDeletePattern, keyId))
                }
            }
        }
    }

    override fun subscribe() {
        cLauncher.start()
        externalDatabase.liveData.observe(view as LifecycleOwner, dbStateObserver)
    }

    override fun unsubscribe() {
        cLauncher.stop()
        externalDatabase.liveData.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: KeyEditContract.View): KeyEditPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("KeyEditP")
        return this
    }
}
