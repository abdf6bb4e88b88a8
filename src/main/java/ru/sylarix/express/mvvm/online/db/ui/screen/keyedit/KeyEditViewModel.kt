/*
 * Backs a screen that creates a new key record under an address in the online database, or edits
 * an existing one. On construction it loads the address for a header. In edit mode it also loads
 * the stored key, merging in an imported dump when one was passed, and publishes the results
 * through state flows the UI observes. Save and delete run through use cases and emit on saved
 * only when the use case returns non-null. Other actions hand the edited model and a host activity
 * or fragment to dedicated use cases. Edit-mode save and delete depend on keyEntity being filled
 * by the init load or by reloadAfterExternalWrite.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao
import ru.sylarix.express.mvvm.online.db.data.db.KeyEntity
import ru.sylarix.express.mvvm.online.db.domain.content.commons.AddKeyToComparisonUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.CheckImfWritePossibilityUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ConvertSectorToFullDumpUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ExportKeyDumpUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ImportKeyDumpUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShareKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowAccessBitsCalculatorUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowConvertToUl41UseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowCreateUl41PasswordUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShowUserTagByMasterTagUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.WriteUidAsUltralightUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.toKeyDto
import ru.sylarix.express.mvvm.online.db.domain.content.commons.toKeysModel
import ru.sylarix.express.mvvm.online.db.domain.content.key.CreateKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.key.DeleteKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.key.EditKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.ui.component.RecordDatesUi
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.addressPatterns
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.buildAddressLabel
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.buildStreetLine
import ru.sylarix.express.utils.savekey.SaveKeyFacade

/**
 * Both assisted arguments come from Factory.create. The rest are injected; context is only read
 * during construction and not kept as a field.
 */
class KeyEditViewModel @AssistedInject constructor(
    @Assisted private val args: KeyEditArgs,
    @Assisted private val importedKey: KeysModel?,
    private val keyDao: KeyDao,
    private val addressDao: AddressDao,
    private val createKeyUseCase: CreateKeyUseCase,
    private val editKeyUseCase: EditKeyUseCase,
    private val deleteKeyUseCase: DeleteKeyUseCase,
    private val shareKeyUseCase: ShareKeyUseCase,
    private val showAccessBitsCalculatorUseCase: ShowAccessBitsCalculatorUseCase,
    private val exportKeyDumpUseCase: ExportKeyDumpUseCase,
    private val importKeyDumpUseCase: ImportKeyDumpUseCase,
    private val writeUidAsUltralightUseCase: WriteUidAsUltralightUseCase,
    private val convertSectorToFullDumpUseCase: ConvertSectorToFullDumpUseCase,
    private val checkImfWritePossibilityUseCase: CheckImfWritePossibilityUseCase,
    private val addKeyToComparisonUseCase: AddKeyToComparisonUseCase,
    private val showUserTagByMasterTagUseCase: ShowUserTagByMasterTagUseCase,
    private val showCreateUl41PasswordUseCase: ShowCreateUl41PasswordUseCase,
    private val showConvertToUl41UseCase: ShowConvertToUl41UseCase,
    private val saveKeyFacade: SaveKeyFacade,
    private val notifications: OnlineDbNotificationState,
    netBusyState: NetBusyState,
    context: Context,
) : ViewModel() {

    /** Загруженная запись ключа; нужна для правки и удаления. */
    private var keyEntity: KeyEntity? = null

    /**
     * Picks the mode for the whole lifetime. A null keyLocalId means a new key under
     * args.addressLocalId; a non-null one means editing that stored record.
     */
    val isCreate: Boolean = args.keyLocalId == null

    /**
     * true, когда в режиме редактирования дамп пришёл из импорта и сохранится
     * вместо старого.
     */
    val dumpReplacedByImport: Boolean = !isCreate && importedKey != null

    /**
     * Both messages are resolved once here, so the Context does not need to be held after
     * construction.
     */
    private val typeUnsupportedMessage =
        context.getString(R.string.online_db_key_type_unsupported)

    private val addressNotSyncedMessage =
        context.getString(R.string.online_db_key_address_not_synced)

    /**
     * Computed once and reused by buildAddressLabel whenever the address header is built.
     */
    private val patterns = addressPatterns(context)

    private val _address = MutableStateFlow<KeyEditAddressUi?>(null)
    /**
     * Stays null while the address is loading, or if addressDao finds no row for
     * args.addressLocalId.
     */
    val address: StateFlow<KeyEditAddressUi?> = _address.asStateFlow()

    /**
     * Готовность формы: при создании — сразу, при редактировании — после
     * загрузки ключа.
     */
    private val _ready = MutableStateFlow(isCreate)
    val ready: StateFlow<Boolean> = _ready.asStateFlow()

    private val _initialKey = MutableStateFlow<KeysModel?>(null)
    /**
     * In create mode this is importedKey, which may be null for an empty form. In edit mode it is
     * the stored model, with the imported dump merged in when present, or null if the record was
     * not found.
     */
    val initialKey: StateFlow<KeysModel?> = _initialKey.asStateFlow()

    private val _dates = MutableStateFlow<RecordDatesUi?>(null)
    /**
     * Only set in edit mode, after the load or after reloadAfterExternalWrite; in create mode it
     * stays null.
     */
    val dates: StateFlow<RecordDatesUi?> = _dates.asStateFlow()

    /**
     * SQL-тип ключа *сохранённой* записи (без импортированного дампа); null для
     * create.
     */
    private val _storedKeyTypeSqlId = MutableStateFlow<Int?>(null)
    val storedKeyTypeSqlId: StateFlow<Int?> = _storedKeyTypeSqlId.asStateFlow()

    /** Идёт сетевая операция. */
    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    private val _saved = MutableSharedFlow<Unit>()
    /**
     * Emitted after a successful create, edit or delete. It has no replay, so only collectors
     * active at that moment receive it.
     */
    val saved: SharedFlow<Unit> = _saved.asSharedFlow()

    /**
     * The one-slot buffer lets emit return without waiting for a slow collector.
     */
    private val _imfChecks = MutableSharedFlow<CheckImfWritePossibilityUseCase.Result>(
        extraBufferCapacity = 1,
    )

    /** Результаты проверки IMF, по одному событию на проверку. */
    val imfChecks: SharedFlow<CheckImfWritePossibilityUseCase.Result> = _imfChecks.asSharedFlow()

    private val _imfChecking = MutableStateFlow(false)
    val imfChecking: StateFlow<Boolean> = _imfChecking.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs in its own coroutine, independent of the key load below, so the header and the
            // form can fill in either order.
            addressDao.getByLocalId(args.addressLocalId)?.let { entity ->
                _address.value = KeyEditAddressUi(
                    title = buildStreetLine(entity),
                    details = buildAddressLabel(entity, patterns),
                    comment = entity.comment?.takeIf { it.isNotBlank() },
                )
            }
        }

        if (isCreate) {
            // In create mode nothing is loaded, and ready is already true from its initial value.
            _initialKey.value = importedKey
        } else {
            viewModelScope.launch {
                // keyLocalId is non-null here, because isCreate is false exactly when it is
                // non-null.
                val entity = keyDao.getByLocalId(args.keyLocalId!!)
                keyEntity = entity
                _dates.value = entity?.let { RecordDatesUi(it.createdAt, it.modifiedAt) }
                val model = entity?.toKeysModel()
                // Taken from the stored model before the merge, so it reflects the saved type even
                // when an import changes keyType.
                _storedKeyTypeSqlId.value = model?.keyType
                // Example: stored key with comment "A" and type 1, imported key with type 2 and a
                // new dump. The form gets comment "A" with type 2 and the imported code and dump.
                _initialKey.value = if (model != null && importedKey != null) {
                    model.withImportedDump(importedKey)
                } else {
                    model
                }
                // Set even when the entity was not found; the form then shows with a null
                // initialKey, and save and delete do nothing.
                _ready.value = true
            }
        }
    }

    /** Тип, код и дамп — из импорта; остальные поля — из сохранённой записи. */
    private fun KeysModel.withImportedDump(imported: KeysModel): KeysModel =
        KeysModel().also {
            // Builds a fresh KeysModel instead of mutating either input, so neither the stored
            // model nor importedKey is altered. Fields not assigned below keep their KeysModel()
            // defaults.
            it.id = id
            it.idx = idx
            it.comment = comment
            it.priority = priority
            it.createdAt = createdAt
            it.modifiedAt = modifiedAt
            it.keyType = imported.keyType
            it.code = imported.code
            it.dump = imported.dump
        }

    /**
     * A null DTO from toKeyDto is reported as an unsupported key type, and nothing is sent.
     */
    fun save(edited: KeysModel) {
        val dto = edited.toKeyDto()
        if (dto == null) {
            notifications.notify(OnlineDbNotification.Validation(typeUnsupportedMessage))
            return
        }
        viewModelScope.launch {
            if (isCreate) {
                // The new key must reference the address's server id. An address that has no
                // serverId yet is reported as not synced, and creation is skipped.
                val keysId = addressDao.getByLocalId(args.addressLocalId)?.serverId
                if (keysId == null) {
                    notifications.notify(OnlineDbNotification.Validation(addressNotSyncedMessage))
                    return@launch
                }
                // A null result means creation failed; the coroutine returns, so saved is not
                // emitted.
                createKeyUseCase.create(
                    databaseId = args.databaseId,
                    addressLocalId = args.addressLocalId,
                    addressServerId = keysId,
                    key = dto,
                ) ?: return@launch
            } else {
                // A null keyEntity means the edit-mode load has not finished or found no record,
                // so the save is dropped silently.
                val keyEntity = keyEntity ?: return@launch
                editKeyUseCase(keyEntity, dto) ?: return@launch
            }
            _saved.emit(Unit)
        }
    }

    fun share(edited: KeysModel, activity: IkeyExpressActivity?) {
        // Without an activity the share is skipped entirely.
        activity ?: return
        shareKeyUseCase(edited, activity)
    }

    /**
     * The activity is passed on as-is, even when null; the use case receives it unchanged.
     */
    fun calcAccessBits(currentHex: String?, activity: IkeyExpressActivity?) {
        showAccessBitsCalculatorUseCase(activity, currentHex)
    }

    fun addToComparison(edited: KeysModel): Boolean =
        addKeyToComparisonUseCase(edited)

    /** false — функция недоступна. */
    fun createUserTagByMasterTag(edited: KeysModel, host: Fragment?): Boolean {
        // Returns true whenever the feature is available, even if host is null and nothing is
        // shown.
        if (!showUserTagByMasterTagUseCase.isAvailable()) return false
        host?.let { showUserTagByMasterTagUseCase.show(it, edited) }
        return true
    }

    /** false — запись ещё не сохранена или функция недоступна. */
    fun createUl41Password(host: Fragment?): Boolean {
        // storedKeyRef is null in create mode, so this returns false until the key exists as a
        // stored record.
        val ref = storedKeyRef() ?: return false
        if (!showCreateUl41PasswordUseCase.isAvailable()) return false
        host?.let { showCreateUl41PasswordUseCase.show(it, ref) }
        return true
    }

    /** false — см. [createUl41Password]. */
    fun convertToUl41(host: Fragment?): Boolean {
        val ref = storedKeyRef() ?: return false
        if (!showConvertToUl41UseCase.isAvailable()) return false
        host?.let { showConvertToUl41UseCase.show(it, ref) }
        return true
    }

    /**
     * Перечитывает ключ после записи извне, если [ref] указывает на эту
     * запись; иначе null.
     */
    suspend fun reloadAfterExternalWrite(ref: KeySourceRef?): KeysModel? {
        // Only a KeySourceRef.Online that matches this screen's databaseId and keyLocalId triggers
        // a reload. Example: with keyLocalId 5, a ref for key 5 in another database returns null.
        val localId = args.keyLocalId ?: return null
        val online = ref as? KeySourceRef.Online ?: return null
        if (online.databaseId != args.databaseId || online.keyLocalId != localId) return null
        val entity = keyDao.getByLocalId(localId) ?: return null
        // Refreshes keyEntity, so a later save or delete uses the freshly read row rather than the
        // one loaded at init.
        keyEntity = entity
        _dates.value = RecordDatesUi(entity.createdAt, entity.modifiedAt)
        val reloaded = entity.toKeysModel()
        // The stored type is updated here, but initialKey is not; the caller receives the reloaded
        // model as the return value.
        _storedKeyTypeSqlId.value = reloaded.keyType
        return reloaded
    }

    private fun storedKeyRef(): KeySourceRef.Online? {
        val localId = args.keyLocalId ?: return null
        // Always requests READ_WRITE access for the stored record identified by the database id
        // and local id.
        return KeySourceRef.Online(args.databaseId, localId, KeyAccess.READ_WRITE)
    }

    /** Копирует ключ через [SaveKeyFacade]. */
    fun copyKeyTo(edited: KeysModel, activity: IkeyExpressActivity?) {
        activity ?: return
        // Skipped without an activity; the edited model is passed to the facade as shown on
        // screen.
        saveKeyFacade.show(activity, edited, 19L)
    }

    fun exportDump(edited: KeysModel, activity: IkeyExpressActivity?) {
        exportKeyDumpUseCase(activity, edited)
    }

    fun writeUidAsUltralight(edited: KeysModel, activity: IkeyExpressActivity?) {
        writeUidAsUltralightUseCase(activity, edited)
    }

    /**
     * Returns the use case result directly and does not touch any state of this view model.
     */
    fun convertSectorToFullDump(edited: KeysModel): ConvertSectorToFullDumpUseCase.Result =
        convertSectorToFullDumpUseCase(edited)

    /**
     * Проверяет возможность записи IMF; результат приходит событием в
     * [imfChecks]. Повторный вызов во время проверки игнорируется.
     */
    fun checkImf(edited: KeysModel) {
        // When called on the main thread, viewModelScope's immediate dispatcher runs the coroutine
        // up to its first suspension, so the flag is already true before a second call arrives.
        if (_imfChecking.value) return
        viewModelScope.launch {
            _imfChecking.value = true
            try {
                _imfChecks.emit(checkImfWritePossibilityUseCase(edited))
            } finally {
                // Cleared in finally, so a failing or cancelled check still re-enables new checks.
                _imfChecking.value = false
            }
        }
    }

    fun importDump(activity: IkeyExpressActivity?) {
        importKeyDumpUseCase(activity)
    }

    /**
     * Needs a loaded keyEntity; in create mode or before loading completes, the call does nothing.
     */
    fun delete() {
        val keyEntity = keyEntity ?: return
        viewModelScope.launch {
            val deleted = deleteKeyUseCase.delete(keyEntity)
            // A null result means deletion failed, and the screen stays open because saved is not
            // emitted.
            if (deleted != null) _saved.emit(Unit)
        }
    }

    /**
     * Supplies the per-screen args and importedKey; Dagger injects every other constructor
     * parameter.
     */
    @AssistedFactory
    interface Factory {
        fun create(args: KeyEditArgs, importedKey: KeysModel?): KeyEditViewModel
    }
}
