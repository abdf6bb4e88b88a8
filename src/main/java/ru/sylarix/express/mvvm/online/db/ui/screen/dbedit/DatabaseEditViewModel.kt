/*
 * Holds the editable state for creating or editing one online database and turns save and delete
 * into use-case calls. A null id selects create mode. Otherwise init fills name and description
 * from the session's database list. Text edits are clipped to length limits before they reach the
 * state flows. Save validates and trims that text, and each successful create, update or delete
 * emits one event on saved. busy simply mirrors the network busy state.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbedit

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.content.database.CreateDatabaseUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.DeleteDatabaseUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.database.UpdateDatabaseUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState

/**
 * Built through Factory so the database id is supplied at creation time while the other
 * dependencies are injected.
 */
@HiltViewModel(assistedFactory = DatabaseEditViewModel.Factory::class)
class DatabaseEditViewModel @AssistedInject constructor(
    @Assisted private val databaseId: Long?,
    private val createDatabaseUseCase: CreateDatabaseUseCase,
    private val updateDatabaseUseCase: UpdateDatabaseUseCase,
    private val deleteDatabaseUseCase: DeleteDatabaseUseCase,
    private val notifications: OnlineDbNotificationState,
    netBusyState: NetBusyState,
    session: OnlineDbSession,
    @ApplicationContext context: Context,
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        /**
         * Passing null yields a view model in create mode.
         */
        fun create(databaseId: Long?): DatabaseEditViewModel
    }

    val isCreate: Boolean = databaseId == null

    /**
     * Resolved once at construction, so save can report the error without keeping the context.
     */
    private val nameRequiredMessage: String =
        context.getString(R.string.online_db_db_name_required)

    private val _name = MutableStateFlow("")
    val name: StateFlow<String> = _name.asStateFlow()

    private val _description = MutableStateFlow("")
    val description: StateFlow<String> = _description.asStateFlow()

    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /**
     * One extra buffer slot lets a single saved event be emitted without waiting on a slow
     * collector.
     */
    private val _saved = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val saved: SharedFlow<Unit> = _saved.asSharedFlow()

    init {
        val id = databaseId
        if (id != null) {
            // Подставляем текущие name/description редактируемой базы из сессии.
            viewModelScope.launch {
                // Runs once. If no session entry has this id, both fields stay empty, and a null
                // name or description becomes an empty string.
                session.current().databases
                    .firstOrNull { it.database.id == id }
                    ?.database
                    ?.let { db ->
                        _name.value = db.name ?: ""
                        _description.value = db.description ?: ""
                    }
            }
        }
    }

    fun onNameChange(value: String) {
        // Keeps at most MAX_NAME characters, e.g. a 120-character paste is stored as its first
        // 100.
        _name.update { value.take(MAX_NAME) }
    }

    fun onDescriptionChange(value: String) {
        _description.update { value.take(MAX_DESCRIPTION) }
    }

    fun save() {
        // Validation uses the trimmed text, so a name of only spaces produces a validation
        // notification and no request is made.
        val trimmedName = _name.value.trim()
        if (trimmedName.isBlank()) {
            notifications.notify(OnlineDbNotification.Validation(nameRequiredMessage))
            return
        }
        // A description of only whitespace is sent as null rather than as an empty string.
        val trimmedDescription = _description.value.trim().ifBlank { null }

        viewModelScope.launch {
            val result = if (!isCreate) {
                // isCreate == false гарантирует, что databaseId не null.
                updateDatabaseUseCase.update(databaseId!!, trimmedName, trimmedDescription)
            } else {
                createDatabaseUseCase.create(trimmedName, trimmedDescription)
            }
            // Навигацию (saved) шлём только при успешном результате.
            if (result != null) _saved.emit(Unit)
        }
    }

    fun delete() {
        // Does nothing in create mode, since no database id exists yet.
        val id = databaseId ?: return
        viewModelScope.launch {
            // A null result counts as failure, so no saved event is emitted.
            val result = deleteDatabaseUseCase.delete(id)
            if (result != null) _saved.emit(Unit)
        }
    }

    private companion object {
        const val MAX_NAME = 100
        const val MAX_DESCRIPTION = 255
    }
}
