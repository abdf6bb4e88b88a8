package ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.ZoneId
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.CredentialType
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserCredential
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.userpic.ExternalUserpicStore
import ru.sylarix.express.mvvm.online.db.domain.content.database.GrantDatabaseAccessUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.LoadDatabaseAccessesUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.PendingDatabaseAccessStore
import ru.sylarix.express.mvvm.online.db.domain.content.database.RevokeDatabaseAccessUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginUiState

/**
 * «Доступ к моей базе» — выдача/отзыв доступа внешним пользователям.
 * Раздавать доступ можно лишь при подписке, допускающей внешних пользователей ([canShare]);
 * выбор типа доступа — [AccessLevel], срок — пресеты в днях, бессрочно или выбранная дата.
 */
class DatabaseAccessViewModel @AssistedInject constructor(
    @Assisted private val databaseId: Long,
    @Assisted payload: PendingDatabaseAccessStore.Payload?,
    private val loadAccesses: LoadDatabaseAccessesUseCase,
    private val grantAccess: GrantDatabaseAccessUseCase,
    private val revokeAccess: RevokeDatabaseAccessUseCase,
    private val notifications: OnlineDbNotificationState,
    private val session: OnlineDbSession,
    netBusyState: NetBusyState,
    externalUserpicStore: ExternalUserpicStore,
    @ApplicationContext context: Context,
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        fun create(
            databaseId: Long,
            payload: PendingDatabaseAccessStore.Payload?,
        ): DatabaseAccessViewModel
    }

    private val invalidContactMessage = context.getString(R.string.online_db_access_contact_invalid)

    /**
     * Null until loaded, or when the session user has no active subscription.
     */
    private val _subscription = MutableStateFlow(payload?.subscription)
    val subscription: StateFlow<UserSub?> = _subscription.asStateFlow()

    /**
     * Управление доступами доступно лишь при подписке, допускающей внешних пользователей
     * (см. [allowsSharing]).
     */
    val canShare: StateFlow<Boolean> = _subscription
        .map { it.allowsSharing() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, payload?.subscription.allowsSharing())

    /**
     * Empty until loaded when there is no payload.
     */
    private val _accesses = MutableStateFlow(payload?.accesses ?: emptyList())
    val accesses: StateFlow<List<SimplifiedUserDatabase>> = _accesses.asStateFlow()

    /**
     * Декодированные userpic участников доступа из файлов [ExternalUserpicStore]. Декодированные
     * картинки кэшируются по id вместе с временем изменения файла: пока файл не изменился,
     * возвращаем прежний [Bitmap]; перечитываем только изменённые. Записи выбывших участников
     * и удалённых файлов из кэша убираются.
     */
    private val decodedUserpics = HashMap<UUID, Pair<Long, Bitmap>>()
    val userpics: StateFlow<Map<UUID, Bitmap>> = combine(
        externalUserpicStore.files,
        accesses,
    ) { files, accesses ->
        val ids = accesses.mapTo(HashSet()) { it.user.id }
        // Drop cached bitmaps of users who no longer have access or whose file is gone, so the
        // cache never outgrows the current list. The cache is touched only inside this transform.
        decodedUserpics.keys.retainAll { it in ids && it in files }
        files
            .filterKeys { it in ids }
            .mapNotNull { (id, file) ->
                val lastModified = file.lastModified()
                (decodedUserpics[id]?.takeIf { it.first == lastModified }?.second
                    ?: runCatching { BitmapFactory.decodeFile(file.absolutePath) }
                        .getOrNull()
                        ?.also { decodedUserpics[id] = lastModified to it })
                    ?.let { id to it }
            }
            .toMap()
    }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    /** Канал выдачи доступа: почта либо телефон. */
    private val _mode = MutableStateFlow(LoginUiState.CredentialMode.EMAIL)
    val mode: StateFlow<LoginUiState.CredentialMode> = _mode.asStateFlow()

    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email.asStateFlow()

    private val _phone = MutableStateFlow("")
    val phone: StateFlow<String> = _phone.asStateFlow()

    /** Уровень доступа к данным; по умолчанию — только чтение. */
    private val _level = MutableStateFlow(AccessLevel.READ_ONLY)
    val level: StateFlow<AccessLevel> = _level.asStateFlow()

    /** Срок доступа; `null` — бессрочно. */
    private val _expiryMillis = MutableStateFlow<Long?>(null)
    val expiryMillis: StateFlow<Long?> = _expiryMillis.asStateFlow()

    /** Идёт обмен с сервером. */
    val busy: StateFlow<Boolean> = netBusyState.isBusy

    init {
        // With a payload, its subscription and accesses are used as they are and nothing is loaded
        // here. Without one, both are fetched.
        if (payload == null) viewModelScope.launch {
            _subscription.value = session.current().user?.activeSub
            reload()
        }
    }

    private fun reload() {
        // A null result keeps the list that is already shown.
        viewModelScope.launch { loadAccesses.load(databaseId)?.let { _accesses.value = it } }
    }

    /**
     * Может ли подписка раздавать доступы: лимит внешних пользователей не задан (`null` — без лимита)
     * или больше нуля. При `null` (подписка ещё не подгружена) — `false`.
     */
    internal fun UserSub?.allowsSharing(): Boolean {
        if (this != null) {
            val maxExternalUsers = this.sub.maxExternalUsers
            // A null limit means no limit. Zero or a negative limit forbids sharing.
            if (maxExternalUsers == null || maxExternalUsers > 0L) return true
        }
        return false
    }

    /**
     * Editing the contact or switching the channel clears any shown notification. Choosing a level
     * does not.
     */
    fun onSetMode(mode: LoginUiState.CredentialMode) {
        _mode.value = mode
        notifications.clear()
    }

    fun onEmailChange(value: String) {
        _email.value = value
        notifications.clear()
    }

    fun onPhoneChange(value: String) {
        _phone.value = value
        notifications.clear()
    }

    fun onLevelSelected(level: AccessLevel) {
        _level.value = level
    }

    /** Срок «на N дней» от текущего момента. */
    fun onExpiryInDays(days: Int) {
        // Int times Long is computed in Long, so large day counts do not overflow Int. For
        // example, 7 days adds 604,800,000 ms.
        _expiryMillis.value = System.currentTimeMillis() + days * DAY_MS
    }

    /** Бессрочный доступ. */
    fun onExpiryForever() {
        _expiryMillis.value = null
    }

    /** Срок, выбранный вручную. */
    fun onExpiryPicked(millis: Long) {
        _expiryMillis.value = millis
    }

    /** Нижняя граница пикера даты — сутки от текущего момента. */
    fun customPickerMinMillis(): Long = System.currentTimeMillis() + DAY_MS

    /**
     * Выдаёт доступ по введённому контакту; срок переводится в локальное время (`null` — бессрочно).
     * При успехе поля контакта сбрасываются, список доступов перечитывается с сервера.
     */
    fun grant() {
        // An invalid contact shows a validation message and sends nothing.
        val credential = credentialFor(_mode.value)
        if (credential == null) {
            notifications.notify(OnlineDbNotification.Validation(invalidContactMessage))
            return
        }
        // The chosen instant is turned into local date-time in the device zone. For example, epoch
        // 0 at UTC+3 becomes 1970-01-01T03:00.
        val expiry = _expiryMillis.value
            ?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDateTime() }
        viewModelScope.launch {
            // A null result leaves the contact, level and expiry as they are, so the same grant
            // can be repeated.
            grantAccess.grant(databaseId, credential, _level.value, expiry)?.let {
                _email.value = ""
                _phone.value = ""
                reload()
            }
        }
    }

    /** Отзывает доступ по id строки связи [relationId]; список обновляется с сервера. */
    fun revoke(relationId: Long) {
        viewModelScope.launch {
            // The list is reloaded only when the revoke returns non-null.
            revokeAccess.revoke(relationId)?.let { reload() }
        }
    }

    /** Контакт из формы: корректный email либо телефон не короче [MIN_PHONE_DIGITS] цифр; иначе `null`. */
    private fun credentialFor(mode: LoginUiState.CredentialMode): UserCredential? = when (mode) {
        // The trimmed address is both checked and sent.
        LoginUiState.CredentialMode.EMAIL -> _email.value.trim()
            .takeIf { Patterns.EMAIL_ADDRESS.matcher(it).matches() }
            ?.let { UserCredential(CredentialType.MAIL, it) }

        // Only digits are counted, but the raw input is sent. For example, "+7 (912) 345-67-89"
        // has 11 digits, passes, and is sent with its spaces and signs.
        LoginUiState.CredentialMode.PHONE -> _phone.value
            .filter { it.isDigit() }
            .takeIf { it.length >= MIN_PHONE_DIGITS }
            ?.let { UserCredential(CredentialType.PHONE, _phone.value) }
    }

    private companion object {
        /**
         * 86,400,000 ms.
         */
        const val DAY_MS = 24L * 60 * 60 * 1000

        const val MIN_PHONE_DIGITS = 10
    }
}
