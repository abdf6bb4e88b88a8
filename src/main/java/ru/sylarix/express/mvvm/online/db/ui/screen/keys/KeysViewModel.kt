package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao
import ru.sylarix.express.mvvm.online.db.data.db.KeyEntity
import ru.sylarix.express.mvvm.online.db.domain.content.address.DeleteAddressUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.AddKeyToComparisonUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.CheckImfWritePossibilityUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ConvertSectorToFullDumpUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ExportKeyDumpUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ShareKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.WriteUidAsUltralightUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.toKeyDto
import ru.sylarix.express.mvvm.online.db.domain.content.commons.toKeysModel
import ru.sylarix.express.mvvm.online.db.domain.content.key.DeleteKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.key.EditKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.key.MakeKeyPrimaryUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.key.ReorderKeysUseCase
import ru.sylarix.express.mvvm.online.db.domain.device.OnlineDeviceState
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.search.DatabaseSearchState
import ru.sylarix.express.mvvm.online.db.domain.search.DbSearchQuery
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.addressPatterns
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.buildAddressLabel
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.buildStreetLine
import ru.sylarix.express.utils.UIKeyUtils
import ru.sylarix.express.utils.savekey.SaveKeyFacade

/**
 * Ключи одного адреса онлайн-базы: поиск из [DatabaseSearchState], порядок перетаскиванием,
 * действия строки ключа и удаление адреса.
 */
class KeysViewModel @AssistedInject constructor(
    @Assisted private val args: KeysArgs,
    private val keyDao: KeyDao,
    private val addressDao: AddressDao,
    private val reorderKeysUseCase: ReorderKeysUseCase,
    private val makeKeyPrimaryUseCase: MakeKeyPrimaryUseCase,
    private val deleteKeyUseCase: DeleteKeyUseCase,
    private val deleteAddressUseCase: DeleteAddressUseCase,
    private val editKeyUseCase: EditKeyUseCase,
    private val shareKeyUseCase: ShareKeyUseCase,
    private val addKeyToComparisonUseCase: AddKeyToComparisonUseCase,
    private val writeUidAsUltralightUseCase: WriteUidAsUltralightUseCase,
    private val convertSectorToFullDumpUseCase: ConvertSectorToFullDumpUseCase,
    private val exportKeyDumpUseCase: ExportKeyDumpUseCase,
    private val checkImfWritePossibilityUseCase: CheckImfWritePossibilityUseCase,
    private val deviceState: OnlineDeviceState,
    private val saveKeyFacade: SaveKeyFacade,
    private val notifications: OnlineDbNotificationState,
    private val searchState: DatabaseSearchState,
    netBusyState: NetBusyState,
    context: Context,
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        fun create(args: KeysArgs): KeysViewModel
    }

    private val uiKeyUtils = UIKeyUtils(context.applicationContext)
    private val patterns = addressPatterns(context)
    private val typeUnsupportedMessage = context.getString(R.string.online_db_key_type_unsupported)

    /** SimpleDateFormat keeps state between calls, so it is used only from the keys pipeline. */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /** Поле поиска: недебаунсенное состояние, чтобы ввод был виден сразу. */
    val query: StateFlow<DbSearchQuery> = searchState.getSearchStateFlow(args.databaseId, args.searchScope)

    /** Ключи адреса в порядке priority; при пустом поиске — все, иначе совпавшие. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val entities: StateFlow<List<KeyEntity>> =
        searchState.getDebouncedSearchFlow(args.databaseId, args.searchScope)
            .flatMapLatest { q ->
                if (q.isBlank) {
                    keyDao.observeByAddress(args.addressLocalId)
                } else {
                    keyDao.searchByAddress(
                        args.addressLocalId,
                        q.params.query,
                        q.params.searchInDumpCode,
                        q.params.hexNeedle,
                    )
                }
            }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Порядок во время перетаскивания; null — порядок из базы. */
    private val dragOrder = MutableStateFlow<List<KeyEntity>?>(null)
    private var dragMovingLocalId: Long? = null

    val keys: StateFlow<List<KeyUi>> = combine(
        entities,
        dragOrder,
        deviceState.changes.onStart { emit(Unit) },
        query,
    ) { stored, drag, _, q ->
        val searching = !q.isBlank
        (drag ?: stored).map { toKeyUi(it, searching) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Карточка адреса над списком; null, пока адрес не загружен или если его нет. */
    val header: StateFlow<KeyAddressHeaderUi?> = addressDao.observeByLocalId(args.addressLocalId)
        .map { address -> address?.let(::toHeaderUi) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    private val _scrollToTop = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /** Просьба прокрутить список к началу (ключ стал основным). */
    val scrollToTop: SharedFlow<Unit> = _scrollToTop.asSharedFlow()

    private val messageEvents = Channel<Int>(Channel.BUFFERED)
    /** Короткие сообщения (ресурсы строк) для тоста. */
    val messages: Flow<Int> = messageEvents.receiveAsFlow()

    private val _addressDeleted = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /** Результат удаления адреса: true — удалён. */
    val addressDeleted: SharedFlow<Boolean> = _addressDeleted.asSharedFlow()

    private val _imfChecking = MutableStateFlow(false)
    val imfChecking: StateFlow<Boolean> = _imfChecking.asStateFlow()

    private val _imfChecks = MutableSharedFlow<CheckImfWritePossibilityUseCase.Result>(extraBufferCapacity = 1)
    /** Результаты проверки IMF, по одному событию на проверку. */
    val imfChecks: SharedFlow<CheckImfWritePossibilityUseCase.Result> = _imfChecks.asSharedFlow()

    fun onQueryChange(value: String) {
        searchState.onSearchFieldChanged(args.databaseId, value, args.searchScope)
    }

    /** Шаг перетаскивания: строка [from] встаёт на место [to]; в базу пока ничего не пишется. */
    fun onMove(from: Int, to: Int) {
        // Reordering a search result would give priorities relative to a partial list.
        if (!query.value.isBlank) return
        val current = dragOrder.value ?: entities.value
        if (from !in current.indices || to !in current.indices || from == to) return
        if (dragMovingLocalId == null) dragMovingLocalId = current[from].localId
        dragOrder.value = current.toMutableList().apply { add(to, removeAt(from)) }
    }

    /** Конец перетаскивания: новый порядок сохраняется через [ReorderKeysUseCase]. */
    fun onDragStopped() {
        val order = dragOrder.value
        val movingLocalId = dragMovingLocalId
        dragMovingLocalId = null
        if (order == null || movingLocalId == null) {
            dragOrder.value = null
            return
        }
        val original = entities.value
        val targetIndex = order.indexOfFirst { it.localId == movingLocalId }
        viewModelScope.launch {
            try {
                reorderKeysUseCase(original, movingLocalId, targetIndex)
            } finally {
                dragOrder.value = null
            }
        }
    }

    fun makePrimary(keyLocalId: Long) {
        viewModelScope.launch {
            val entity = keyDao.getByLocalId(keyLocalId) ?: return@launch
            makeKeyPrimaryUseCase(entity)
            _scrollToTop.emit(Unit)
        }
    }

    /** Сектор Mifare → полный дамп; ключ сохраняется с новым типом. */
    fun transform(keyLocalId: Long) {
        viewModelScope.launch {
            val entity = keyDao.getByLocalId(keyLocalId) ?: return@launch
            when (val result = convertSectorToFullDumpUseCase(entity.toKeysModel())) {
                is ConvertSectorToFullDumpUseCase.Result.Ok -> {
                    val dto = result.key.toKeyDto(
                        id = entity.serverId,
                        addressServerId = entity.addressServerId,
                        priority = entity.priority,
                    )
                    if (dto == null) {
                        notifications.notify(OnlineDbNotification.Validation(typeUnsupportedMessage))
                        return@launch
                    }
                    editKeyUseCase(entity, dto)
                }
                ConvertSectorToFullDumpUseCase.Result.Unchanged -> Unit
                is ConvertSectorToFullDumpUseCase.Result.Error -> messageEvents.send(result.messageRes)
            }
        }
    }

    fun addToComparison(keyLocalId: Long) {
        viewModelScope.launch {
            val model = keyDao.getByLocalId(keyLocalId)?.toKeysModel() ?: return@launch
            messageEvents.send(
                if (addKeyToComparisonUseCase(model)) R.string.dk_added_to_comparison
                else R.string.dk_failed_to_add_to_comparison
            )
        }
    }

    /**
     * Проверяет возможность записи IMF; результат приходит в [imfChecks]. Повторный вызов во время
     * проверки игнорируется.
     */
    fun checkImf(keyLocalId: Long) {
        if (_imfChecking.value) return
        _imfChecking.value = true
        viewModelScope.launch {
            try {
                val model = keyDao.getByLocalId(keyLocalId)?.toKeysModel() ?: return@launch
                _imfChecks.emit(checkImfWritePossibilityUseCase(model))
            } finally {
                _imfChecking.value = false
            }
        }
    }

    fun share(keyLocalId: Long, activity: IkeyExpressActivity?) =
        withKey(keyLocalId) { shareKeyUseCase(it, activity) }

    fun exportDump(keyLocalId: Long, activity: IkeyExpressActivity?) =
        withKey(keyLocalId) { exportKeyDumpUseCase(activity, it) }

    fun writeUidAsUltralight(keyLocalId: Long, activity: IkeyExpressActivity?) =
        withKey(keyLocalId) { writeUidAsUltralightUseCase(activity, it) }

    /** Копирует ключ через [SaveKeyFacade]; без активити ничего не делает. */
    fun copyKeyTo(keyLocalId: Long, activity: IkeyExpressActivity?) {
        activity ?: return
        withKey(keyLocalId) { saveKeyFacade.show(activity, it, 19L) }
    }

    fun deleteKey(keyLocalId: Long) {
        viewModelScope.launch {
            val entity = keyDao.getByLocalId(keyLocalId) ?: return@launch
            deleteKeyUseCase.delete(entity)
        }
    }

    /** Удаляет адрес со всеми ключами; итог приходит в [addressDeleted]. */
    fun deleteAddress() {
        viewModelScope.launch {
            val address = addressDao.getByLocalId(args.addressLocalId) ?: return@launch
            _addressDeleted.emit(deleteAddressUseCase.delete(address) != null)
        }
    }

    private fun withKey(keyLocalId: Long, block: (KeysModel) -> Unit) {
        viewModelScope.launch {
            keyDao.getByLocalId(keyLocalId)?.toKeysModel()?.let(block)
        }
    }

    private fun toKeyUi(entity: KeyEntity, searching: Boolean): KeyUi {
        val model = entity.toKeysModel()
        val keyType = model.keyType ?: -1
        return KeyUi(
            id = entity.localId,
            nameText = entity.name?.takeIf { it.isNotBlank() } ?: uiKeyUtils.keyNameForKeyModel(model),
            descriptionText = uiKeyUtils.keyToHumanReadable(model),
            dateText = entity.modifiedAt?.let { dateFormat.format(Date(it)) },
            matchCount = if (searching) 1 else 0,
            keyType = keyType,
            writeEmulate = deviceState.writeEmulateFor(entity.keyType),
            serverId = entity.serverId,
        )
    }

    private fun toHeaderUi(address: AddressEntity): KeyAddressHeaderUi = KeyAddressHeaderUi(
        title = buildStreetLine(address),
        details = buildAddressLabel(address, patterns),
        comment = address.comment?.takeIf { it.isNotBlank() },
        dateText = address.modifiedAt?.let { dateFormat.format(Date(it)) },
        coordinatesSet = address.latitude != null && address.longitude != null,
        serverId = address.serverId,
    )
}
