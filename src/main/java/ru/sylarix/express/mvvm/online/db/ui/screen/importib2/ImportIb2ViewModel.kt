/*
 * Drives the screen for importing an IB2 database file into the online database identified by
 * databaseId. The user either picks a file through SAF, which is size-checked, copied to the cache
 * and structure-checked, or takes a snapshot of the connected local IB2 database. Either path
 * checks the key limit, then stores a selection in selectionState. import() uploads the cached
 * copy of that selection. Several combined StateFlows derive the button state, hints, key budget
 * and error text from the session, the network busy flag and the local flags. Each cached copy is
 * recorded in cachedFiles and deleted in onCleared.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

import android.content.Context
import android.net.Uri
import android.text.format.Formatter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.io.File
import java.text.MessageFormat
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.content.commons.BackupConnectedLocalDatabaseUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.CheckDatabaseStructureUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.ImportCity
import ru.sylarix.express.mvvm.online.db.domain.content.database.ImportIntoDatabaseUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseMappers
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrNull
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.SAFUtils

/**
 * Экран «Добавить базу → импорт из файла IB2».
 *
 * Отвечает за:
 * 1. Доступность кнопки «Загрузить» — владелец с доступом к контенту, не busy, не валидирует, не загружает, выбор сделан.
 * 2. Валидацию выбранного файла ([CheckDatabaseStructureUseCase]) и обрезку city через [ImportCity.limitInput].
 * 3. Копирование SAF-[Uri] во временный кеш с пробросом CancellationException.
 * 4. Трекинг всех временных файлов и их очистку в [onCleared].
 */
class ImportIb2ViewModel @AssistedInject constructor(
    @Assisted private val databaseId: Long,
    private val appContext: Context,
    private val keyDao: KeyDao,
    private val checkDatabaseStructureUseCase: CheckDatabaseStructureUseCase,
    private val externalDatabase: IB2LocalDatabaseManager,
    private val backupConnectedLocalDatabaseUseCase: BackupConnectedLocalDatabaseUseCase,
    private val importIntoDatabaseUseCase: ImportIntoDatabaseUseCase,
    private val notifications: OnlineDbNotificationState,
    session: OnlineDbSession,
    netBusyState: NetBusyState,
    logger: ILogger,
) : ViewModel() {

    /**
     * Assisted factory: databaseId is supplied by the caller at creation time, and every other
     * constructor parameter comes from the injection graph.
     */
    @AssistedFactory
    interface Factory {
        fun create(databaseId: Long): ImportIb2ViewModel
    }

    /**
     * Gives this screen its own logger instance with a fixed tag, so the injected logger shared
     * with other classes keeps its own tag.
     */
    private val logger = logger.newInstance().apply { setTag("ImportIb2ViewModel") }

    /**
     * One-off user-facing texts. Extra buffer 1 lets tryEmit succeed for one pending value without
     * suspending. With no subscriber, the value is dropped.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    /**
     * Navigation events. emit in import() suspends only if a subscriber is slow and the single
     * buffer slot is already taken.
     */
    private val _events = MutableSharedFlow<ImportIb2Events>(extraBufferCapacity = 1)
    val events: SharedFlow<ImportIb2Events> = _events.asSharedFlow()

    /**
     * True while a file or a snapshot is being validated. It blocks city edits and import.
     */
    private val _validation = MutableStateFlow(false)
    val validation: StateFlow<Boolean> = _validation

    /**
     * True from the start of import() until its coroutine finishes. It blocks city edits and
     * import.
     */
    private val _uploading = MutableStateFlow(false)
    val uploading: StateFlow<Boolean> = _uploading

    /**
     * Last validation or pick error. It is shown only through cantImportError, and only when the
     * user is the owner.
     */
    private val _validationError = MutableStateFlow<String?>(null)
    private val validationError: StateFlow<String?> = _validationError

    /**
     * The current candidate for import. It is reset to NoSelection at the start of each new
     * selection attempt, so a stale file cannot be imported while the next one is checked.
     */
    private val _selectionState = MutableStateFlow<ImportIb2Selection>(ImportIb2Selection.NoSelection)
    val selectionState: StateFlow<ImportIb2Selection> = _selectionState

    private val _cityOptions = MutableStateFlow(ImportIb2CityOptions())
    val cityOptions: StateFlow<ImportIb2CityOptions> = _cityOptions.asStateFlow()

    /**
     * Ignored while validating or uploading, so the options cannot change under a running
     * operation.
     */
    fun setCityEnabled(enabled: Boolean) {
        if (!_uploading.value && !_validation.value) {
            _cityOptions.update { it.copy(enabled = enabled) }
        }
    }

    fun setCity(text: String) {
        if (!_uploading.value && !_validation.value) {
            // The text is trimmed by ImportCity.limitInput before it is stored. The stored value
            // is therefore always the already limited one.
            _cityOptions.update { it.copy(text = ImportCity.limitInput(text)) }
        }
    }

    /** Состояние подключённой локальной базы IB2. */
    private val localDatabaseState = externalDatabase.state

    /**
     * Eagerly started, and seeded from the current state value, so the first read is correct
     * before any collector runs.
     */
    val localDatabaseReady: StateFlow<Boolean> = localDatabaseState
        .map { it.isReady }
        .stateIn(viewModelScope, SharingStarted.Eagerly, localDatabaseState.value.isReady)

    /**
     * Same seeding as localDatabaseReady. The path is null whenever the database is not ready,
     * even if a file is attached.
     */
    val localDatabasePath: StateFlow<String?> = localDatabaseState
        .map { it.pathOf() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, localDatabaseState.value.pathOf())

    /**
     * Hides the path of a database that is attached but not ready.
     */
    private fun IB2LocalDatabaseState.pathOf(): String? =
        if (isReady) database?.file?.path else null

    /**
     * Отображаемое название текущей БД для шапки экрана — ищется по [databaseId]
     * в списке баз пользователя.
     */
    val databaseName: StateFlow<String?> = session.state
        .map { state -> state.user?.databases?.find { it.database.id == databaseId }?.database?.name }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // Количество ключей в целевой базе на момент последней проверки лимита; используется в [keyBudget].
    private val _existingKeys = MutableStateFlow<Long?>(null)

    /**
     * Кнопка загрузки доступна владельцу базы с доступом к контенту, когда сеть не занята,
     * нет валидации и загрузки, и выбор сделан.
     */
    val canImport: StateFlow<Boolean> = combine(
        session.state,
        netBusyState.isBusy,
        validation,
        selectionState,
        uploading,
    ) { state, busy, validating, selection, isUploading ->
        val user = state.user
        // canAccessContent must be exactly true; both null and false count as no access.
        val isValid = user?.canAccessContent == true
        // The user must own this particular database. Owning some other database does not count,
        // and a null database list gives false.
        val isOwner = user?.databases?.any {
            it.database.id == databaseId && it.accessLevel == AccessLevel.OWNER
        } == true
        // Every condition must hold. For example, an owner with a validated selection still gets
        // false while netBusyState reports busy.
        isValid && isOwner &&
            !busy && !isUploading && !validating &&
            selection != ImportIb2Selection.NoSelection
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    /** Лимит ключей на базу из активной подписки; без лимита — [Long.MAX_VALUE]. */
    val maxKeysPerDatabase: StateFlow<Long> = session.state
        .map { it.user?.activeSub?.sub?.maxKeysPerDatabase ?: Long.MAX_VALUE }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), Long.MAX_VALUE)

    /**
     * Without a subscription limit (Long.MAX_VALUE), no hint is shown. Otherwise the limit is
     * inserted into the string resource pattern.
     */
    val limitHint: StateFlow<String?> = maxKeysPerDatabase
        .map { max ->
            if (max == Long.MAX_VALUE) null
            else MessageFormat.format(appContext.getString(R.string.odb_import_limit_pattern), max)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Emits null until both the selection key count and the existing count (set by
     * hasMaxCapacityExceedError) are known. An unlimited max is passed on as null.
     */
    val keyBudget: StateFlow<ImportKeyBudget?> =
        combine(selectionState, _existingKeys, maxKeysPerDatabase) { sel, existing, max ->
            val imported = when (sel) {
                is ImportIb2Selection.DatabaseSelection -> sel.keysCount
                is ImportIb2Selection.ConnectedDatabaseSelection -> sel.keysCount
                // No selection gives no budget.
                ImportIb2Selection.NoSelection -> null
            }
            // Example: 300 selected keys, 900 existing and an unlimited max give
            // ImportKeyBudget(900, 300, null).
            if (imported == null || existing == null) null
            else ImportKeyBudget(
                existing = existing,
                imported = imported,
                max = max.takeIf { it != Long.MAX_VALUE },
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Picks the single error to show, in priority order.
     */
    val cantImportError: StateFlow<String?> = combine(
        session.state,
        validationError,
    ) { state, validationError ->
        when {
            // No session user is checked first, so the checks below can use state.user directly.
            state.user == null -> appContext.getString(R.string.odb_import_error_no_user_session)
            // Unverified or unknown content access comes next.
            state.user.canAccessContent != true -> appContext.getString(R.string.online_db_user_contacts_unverified_error)
            // For the owner, the validation error is shown; it may be null, meaning no error. Any
            // non-owner falls to the not-owner text.
            state.user.databases?.any {
                it.database.id == databaseId && it.accessLevel == AccessLevel.OWNER
            } == true -> validationError
            else -> appContext.getString(R.string.odb_import_error_not_owner)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // Файлы, попавшие во временный кеш, удаляются в onCleared. Доступ к списку — через `synchronized`.
    private val cachedFiles = mutableListOf<File>()

    /**
     * Копирует SAF-файл во временный кеш, проверяет его как IB2-базу и — при успехе — сохраняет
     * [ImportIb2Selection.DatabaseSelection] в состояние экрана.
     *
     * [CancellationException] пробрасывается.
     */
    fun processIntentSelection(uri: Uri?) {
        // Cleared before anything else, so a failed pick also discards the previous selection.
        _selectionState.value = ImportIb2Selection.NoSelection
        // A null Uri means the picker returned nothing. The error is set without starting
        // validation.
        if (uri == null) {
            _validationError.value = appContext.getString(R.string.odb_import_error_pick_failed)
            return
        }
        // Clears the previous error and raises the validation flag before the coroutine starts, so
        // the UI reflects it at once.
        _validationError.value = null
        _validation.value = true
        viewModelScope.launch {
            try {
                // Проверка размера до копирования.
                val size = SAFUtils.getFileSize(appContext, uri)
                // Example: a 30 MB file is over the 25 MB limit and is rejected before any bytes
                // are copied. The selection stays NoSelection.
                if (size > SANITY_CHECK_MAX_FILE_SIZE_OF_DATABASE) {
                    _validationError.value = appContext.getString(R.string.odb_import_error_file_too_big)
                    return@launch
                }

                // Копирование SAF-Uri во временный файл.
                val databaseFile = SAFUtils.copyFileFromUriToCacheSuspendable(
                    appContext,
                    uri,
                    UUID.randomUUID().toString(),
                )
                // Трекинг ДО структурной проверки — файл будет удалён, даже если проверка упадёт.
                synchronized(cachedFiles) { cachedFiles.add(databaseFile) }

                // Each non-Ok result only sets its own error text. The selection remains
                // NoSelection from the reset above.
                val structureResult = checkDatabaseStructureUseCase.invoke(databaseFile)
                when (structureResult) {
                    CheckDatabaseStructureUseCase.Result.OldVersion ->
                        _validationError.value = appContext.getString(R.string.odb_import_error_old_version)

                    CheckDatabaseStructureUseCase.Result.UnknownVersion ->
                        _validationError.value = appContext.getString(R.string.odb_import_error_unknown_version)

                    CheckDatabaseStructureUseCase.Result.BadStructure ->
                        _validationError.value = appContext.getString(R.string.odb_import_error_bad_structure)

                    CheckDatabaseStructureUseCase.Result.FileEncryptedOrIsNotADatabase ->
                        _validationError.value = appContext.getString(R.string.odb_import_error_not_database)

                    is CheckDatabaseStructureUseCase.Result.Ok -> {
                        // Проверка на превышение лимита ключей целевой базы.
                        val maxCapacityExceedError = hasMaxCapacityExceedError(structureResult.keysCount)
                        // A limit error keeps the file out of the selection, but the cached copy
                        // stays tracked for deletion.
                        if (maxCapacityExceedError != null) {
                            _validationError.value = maxCapacityExceedError
                            return@launch
                        }

                        // Display name and real path fall back to a generic "unknown source"
                        // string when SAF cannot resolve them. The size shown is the pre-copy SAF
                        // size.
                        val section = ImportIb2Selection.DatabaseSelection(
                            sourceFileUri = uri,
                            sourceDatabaseName = SAFUtils.getFileName(uri, appContext) ?: appContext.getString(R.string.odb_import_unknown_source),
                            sourceDatabaseRealPath = SAFUtils.getRealPathFromURI(appContext, uri)
                                ?: appContext.getString(R.string.odb_import_unknown_source),
                            cachedFilePath = databaseFile.absolutePath,
                            keysCount = structureResult.keysCount,
                            sizeString = Formatter.formatShortFileSize(appContext, size),
                        )
                        // Only here does a file selection become importable.
                        _selectionState.value = section
                    }
                }
            } catch (t: Throwable) {
                // Logs every failure, including cancellation, before deciding whether to rethrow.
                logger.e("processIntentSelection error", t)
                // CancellationException пробрасываем, чтобы отменённая корутина корректно завершилась.
                if (t is CancellationException) throw t
                // On other failures, the generic error is set and any partial selection is
                // discarded.
                _validationError.value = appContext.getString(R.string.odb_import_error_generic)
                _selectionState.value = ImportIb2Selection.NoSelection
            } finally {
                // Runs on every exit: an early return@launch, success, an error or cancellation.
                // The flag can therefore never stay stuck on true.
                _validation.value = false
            }
        }
    }

    /**
     * Проверяет ограничения целевой базы перед слиянием.
     *
     * 1. Сколько ключей уже в [databaseId] → кэш для UI.
     * 2. Хватит ли `maxKeysPerDatabase` места для [keysToAppend] новых ключей.
     *
     * Возвращает текст ошибки или null, если лимит не превышен.
     */
    private suspend fun hasMaxCapacityExceedError(keysToAppend: Long): String? {
        // Counts keys of the target database on the IO dispatcher, so the DAO call does not run on
        // the main thread.
        val existing = withContext(Dispatchers.IO) {
            keyDao.countAllKeysFromDatabase(databaseId)
        }
        // Caches the count for keyBudget, even when the limit turns out to be exceeded.
        _existingKeys.value = existing
        val max = maxKeysPerDatabase.value
        // Strictly greater: with max 1000 and 900 existing, 100 new keys pass (exactly 1000) and
        // 101 fail.
        return if (existing + keysToAppend > max) {
            // Five positional arguments for the resource pattern; keysToAppend and existing are
            // each passed twice.
            MessageFormat.format(
                appContext.getString(R.string.odb_import_limit_exceeded_pattern),
                keysToAppend, existing, keysToAppend, existing, max,
            )
        } else null
    }

    /**
     * Делает копию подключённой локальной базы во временный кеш и — при успехе — сохраняет
     * [ImportIb2Selection.ConnectedDatabaseSelection] в состояние экрана.
     * Ничего не делает, если база не готова или не подключена.
     */
    fun processConnectedDatabaseSelection() {
        // The state is read once, so the path shown later comes from the moment of the call, not
        // from when the snapshot finishes.
        val databaseState = localDatabaseState.value
        if (!databaseState.isReady) return
        // getOrNull turns an unavailable mappers result into null. The method then returns without
        // changing any state or showing an error.
        val mappers: IB2LocalDatabaseMappers = externalDatabase.mappers.getOrNull() ?: return
        _selectionState.value = ImportIb2Selection.NoSelection
        _validationError.value = null
        _validation.value = true
        viewModelScope.launch {
            try {
                // Writes a copy of the connected database under a random name. The copy carries
                // its own key count.
                val snapshot = backupConnectedLocalDatabaseUseCase.invoke(
                    mappers,
                    UUID.randomUUID().toString(),
                )
                // Копия попала в кеш — регистрируем для удаления в onCleared.
                synchronized(cachedFiles) { cachedFiles.add(snapshot.databaseFile) }

                val maxCapacityExceedError = hasMaxCapacityExceedError(snapshot.keysCount)
                if (maxCapacityExceedError != null) {
                    _validationError.value = maxCapacityExceedError
                    // Explicitly keeps the selection empty, so the limit error and an importable
                    // selection never coexist.
                    _selectionState.value = ImportIb2Selection.NoSelection
                    return@launch
                }

                // The display name is a fixed resource string. The size is read from the cached
                // copy, not from the source.
                _selectionState.value = ImportIb2Selection.ConnectedDatabaseSelection(
                    sourceDatabaseName = appContext.getString(R.string.odb_import_connected_db_display_name),
                    sourceDatabaseRealPath = databaseState.database?.file?.path ?: appContext.getString(R.string.odb_import_unknown_source),
                    cachedFilePath = snapshot.databaseFile.absolutePath,
                    keysCount = snapshot.keysCount,
                    sizeString = Formatter.formatShortFileSize(appContext, snapshot.databaseFile.length()),
                )
            } catch (t: Throwable) {
                logger.e("processConnectedDatabaseSelection error", t)
                // CancellationException пробрасываем.
                if (t is CancellationException) throw t
                // Any non-cancellation failure reports a copy error and leaves nothing selectable.
                _validationError.value = appContext.getString(R.string.odb_import_error_copy_failed)
                _selectionState.value = ImportIb2Selection.NoSelection
            } finally {
                _validation.value = false
            }
        }
    }

    /** Кнопка «Загрузить» — вызывает [ImportIntoDatabaseUseCase] с выбранным файлом. */
    fun import() {
        // The cached copy, not the original source, is what gets uploaded.
        val cachedFilePath = when (val sel = _selectionState.value) {
            is ImportIb2Selection.DatabaseSelection -> sel.cachedFilePath
            is ImportIb2Selection.ConnectedDatabaseSelection -> sel.cachedFilePath
            ImportIb2Selection.NoSelection -> {
                // Reports the missing selection as a one-off message and starts no upload.
                _messages.tryEmit(appContext.getString(R.string.odb_import_error_no_selection))
                return
            }
        }
        // The options are captured before launching; setters are also blocked while uploading.
        val cityOptions = _cityOptions.value
        // The city is sent only when enabled. Otherwise defaultCity is null, even if text was
        // entered.
        val cityForUpload = cityOptions.takeIf { it.enabled }?.text
        _uploading.value = true
        viewModelScope.launch {
            try {
                val result = importIntoDatabaseUseCase.invoke(
                    databaseId = databaseId,
                    absoluteFilePathToImport = cachedFilePath,
                    defaultCity = cityForUpload,
                )
                // Only a result equal to true notifies and navigates back. Any other result just
                // ends the upload state.
                if (result == true) {
                    notifications.notify(
                        OnlineDbNotification.Notification(appContext.getString(R.string.odb_import_toast_done)),
                    )
                    // Suspends rather than tryEmit, so the event is not dropped when the single
                    // buffer slot is taken.
                    _events.emit(ImportIb2Events.NAVIGATE_BACK)
                }
            } finally {
                // Clears the upload flag on success, failure or cancellation, which re-enables
                // city edits and canImport.
                _uploading.value = false
            }
        }
    }

    /**
     * Deletes every cached copy recorded by either selection path and empties the list.
     */
    override fun onCleared() {
        super.onCleared()
        // Locks the same list that the selection coroutines add to.
        synchronized(cachedFiles) {
            for (f in cachedFiles) {
                // A file already gone is skipped. The result of delete is not checked.
                if (f.exists()) f.delete()
            }
            cachedFiles.clear()
        }
    }

    /**
     * 25L * 1024 * 1024 = 26,214,400 bytes; the Long literal keeps the product in Long.
     */
    companion object {
        // Защитный лимит на размер файла для импорта (25 МБ).
        private const val SANITY_CHECK_MAX_FILE_SIZE_OF_DATABASE = 25L * 1024 * 1024
    }
}
