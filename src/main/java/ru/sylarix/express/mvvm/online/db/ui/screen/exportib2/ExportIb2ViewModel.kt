/*
 * Exports one online database to an .ib2 file: it decides from the session and network-busy state
 * whether export is allowed, runs the export use case and writes the returned bytes to a file in
 * the app cache directory. It then publishes that file, its name and a short description in
 * ExportIb2State. The combined precondition flow feeds canExport and error into state from init,
 * and export() reads precondition.value again as a guard and for the database name. A successful
 * export is reported once through a buffered event channel. The cached file is deleted on
 * re-export, on resetCache and when the ViewModel is cleared.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.exportib2

import android.content.Context
import android.text.format.Formatter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.content.commons.CheckDatabaseStructureUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.ExportDatabaseToIb2UseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.SAFUtils

@HiltViewModel(assistedFactory = ExportIb2ViewModel.Factory::class)
class ExportIb2ViewModel @AssistedInject constructor(
    @Assisted private val databaseId: Long,
    private val appContext: Context,
    private val exportDatabaseToIb2UseCase: ExportDatabaseToIb2UseCase,
    private val checkDatabaseStructureUseCase: CheckDatabaseStructureUseCase,
    session: OnlineDbSession,
    netBusyState: NetBusyState,
    logger: ILogger,
) : ViewModel() {

    private val l: ILogger = logger.newInstance().apply { setTag("ExportIb2ViewModel") }

    private val _state = MutableStateFlow(ExportIb2State())
    val state: StateFlow<ExportIb2State> = _state.asStateFlow()

    /**
     * A buffered channel lets trySend succeed without suspending. Events sent while nothing
     * collects are held until the UI collects, and receiveAsFlow delivers each event to only one
     * collector.
     */
    private val _events = Channel<ExportIb2Event>(Channel.BUFFERED)
    val events: Flow<ExportIb2Event> = _events.receiveAsFlow()

    /** Условия доступности кнопки «Экспортировать»: пользователь, разблокированный
     * контент, владелец БД (экспорт доступен только владельцу) и отсутствие
     * активной сетевой операции. */
    private val precondition = combine(session.state, netBusyState.isBusy) { s, busy ->
        val user = s.user
        // Only a database with this id and OWNER access counts, so the same database shared at a
        // lower access level gives null and the not-owner error.
        val db = user?.databases?.firstOrNull { it.database.id == databaseId && it.accessLevel == AccessLevel.OWNER }
        when {
            user == null -> Precondition(
                canExport = false,
                error = appContext.getString(R.string.odb_export_error_no_user_session),
            )
            !user.canAccessContent -> Precondition(
                canExport = false,
                error = appContext.getString(R.string.online_db_user_contacts_unverified_error),
            )
            db == null -> Precondition(
                canExport = false,
                error = appContext.getString(R.string.odb_export_error_not_owner),
            )
            busy -> Precondition(canExport = false, databaseName = db.database.name)
            else -> Precondition(canExport = true, databaseName = db.database.name)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), Precondition())

    /**
     * This collector keeps precondition subscribed for as long as viewModelScope lives.
     * WhileSubscribed(5_000) therefore never stops the upstream, and precondition.value stays
     * current when export() reads it.
     */
    init {
        viewModelScope.launch {
            precondition.collect { pre ->
                _state.update { it.copy(canExport = pre.canExport, error = pre.error) }
            }
        }
    }

    /**
     * The all-default value is the stateIn initial value, so export() is refused until the session
     * and busy flows have both emitted.
     */
    private data class Precondition(
        val canExport: Boolean = false,
        val error: String? = null,
        val databaseName: String? = null,
    )

    /**
     * Both event types are accepted here with no action.
     */
    fun onEvent(event: ExportIb2Event) {
        when (event) {
            ExportIb2Event.ExportSucceeded -> Unit
            is ExportIb2Event.Toast -> Unit
        }
    }

    /** Экспортирует БД в .ib2: байты сохраняются во временный файл кэша. */
    fun export() {
        // isExporting is set before the coroutine starts, so a second tap during an export returns
        // here.
        if (_state.value.isExporting) return
        if (!precondition.value.canExport) return

        _state.update { it.copy(isExporting = true, error = null) }
        viewModelScope.launch {
            // CancellationException is rethrown so that cancelling viewModelScope ends the
            // coroutine instead of being logged as a failed export. Any other throwable is logged
            // and turned into null.
            val bytes = try {
                exportDatabaseToIb2UseCase(databaseId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                l.e("export ib2 failed", e)
                null
            }
            // A null result clears isExporting but sets no error text.
            if (bytes == null) {
                _state.update { it.copy(isExporting = false) }
                return@launch
            }

            // If the name is null, the file name is built from "database" instead.
            val databaseName = precondition.value.databaseName ?: "database"
            val fileName = SAFUtils.buildExportFileName(databaseName, Locale.getDefault())
            // Only IOException is caught here. Its message becomes the visible error, and no file
            // is published.
            val cached = try {
                persistToCache(bytes, fileName)
            } catch (e: IOException) {
                l.e("persist ib2 to cache failed", e)
                _state.update { it.copy(isExporting = false, error = e.localizedMessage ?: e.toString()) }
                return@launch
            }
            val description = describeSnapshot(cached)

            _state.update {
                it.copy(
                    isExporting = false,
                    cachedFile = cached,
                    cachedFileName = fileName,
                    cachedFileMeta = description,
                )
            }
            _events.trySend(ExportIb2Event.ExportSucceeded)
        }
    }

    /** «Экспорт ещё» — удаляет предыдущий кэш-файл и запускает новый экспорт. */
    fun exportAgain() {
        if (!_state.value.canExportAgain) return
        viewModelScope.launch {
            // Deletion comes before state is cleared, because deleteCachedFile finds the file
            // through state. The reverse order would leave the old file on disk.
            deleteCachedFile()
            _state.update { it.copy(cachedFile = null, cachedFileName = null, cachedFileMeta = null) }
            // export() starts its own coroutine and applies its own guards. If export is not
            // allowed now, the old file is already gone and no new one is made.
            export()
        }
    }

    /** «Описание снимка»: дата файла · размер · количество ключей. */
    private suspend fun describeSnapshot(file: File): String {
        val fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        val dateText = fmt.format(Date(file.lastModified()))
        val sizeText = Formatter.formatShortFileSize(appContext, file.length())

        // keysCount берётся из CheckDatabaseStructureUseCase.Result.Ok.
        val keys = (checkDatabaseStructureUseCase(file) as? CheckDatabaseStructureUseCase.Result.Ok)?.keysCount
        // The plural form and the number both come from keysCount. If the structure check is not
        // Ok, keysText is null and listOfNotNull drops it, leaving only "date · size".
        val keysText = keys?.let {
            appContext.resources.getQuantityString(R.plurals.odb_ib2_keys_count, it.toInt(), it)
        }

        return listOfNotNull(dateText, sizeText, keysText).joinToString(" · ")
    }

    /**
     * The file is read from state when the method is called, and nothing happens if it is null.
     */
    private suspend fun deleteCachedFile() {
        _state.value.cachedFile?.let { file ->
            withContext(Dispatchers.IO) {
                if (file.exists()) file.delete()
            }
        }
    }

    private suspend fun persistToCache(bytes: ByteArray, fileName: String): File {
        return withContext(Dispatchers.IO) {
            // An existing cache file with the same name is overwritten by writeBytes.
            val dest = File(appContext.cacheDir, fileName)
            dest.writeBytes(bytes)
            dest
        }
    }

    fun cachedFile(): File? = _state.value.cachedFile

    fun resetCache() {
        viewModelScope.launch {
            deleteCachedFile()
            _state.update { it.copy(cachedFile = null, cachedFileName = null, cachedFileMeta = null) }
        }
    }

    /**
     * viewModelScope is already being cancelled here, so the file is deleted directly on the
     * calling thread rather than through a launched coroutine.
     */
    override fun onCleared() {
        super.onCleared()
        _state.value.cachedFile?.let { cached ->
            if (cached.exists()) {
                cached.delete()
            }
        }
    }

    /**
     * The Hilt assisted factory supplies databaseId when the ViewModel is created, while the other
     * dependencies are injected.
     */
    @AssistedFactory
    interface Factory {
        fun create(databaseId: Long): ExportIb2ViewModel
    }
}
