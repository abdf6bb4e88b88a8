package ru.sylarix.express.mvp.database.external.tools.connection_manager

import androidx.lifecycle.LiveData
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData

/**
 * LiveData holding a pending task. Applying a task first resets the streets caches, the database filters
 * and the database UI state; the task can later be taken exactly once with [consumeTaskIfAny].
 * */
class DatabaseConnectionManagerTaskLiveData(private val streetsRepository: DatabaseStreetsListRepository, private val databaseFiltersLiveData: DatabaseFilterLiveData, private val dbUIState : ExternalDatabaseUI): LiveData<String>() {

    fun applyTask(currentTask : String) {
        // Caches, filters and UI state are reset before the value is set, so observers notified on
        // assignment never see stale streets or filters.
        streetsRepository.apply { clearCaches() }
        databaseFiltersLiveData.apply { reset() }
        dbUIState.apply { wipe() }

        // LiveData.setValue must be called on the main thread.
        value = currentTask
        // at this point anyone who is observing this livedata will be notified that the object has changed
    }

    /**
     * Setting the value back to null also notifies active observers, so they must ignore null.
     */
    fun consumeTaskIfAny() : String? {
        if (value != null) {
            val previousValue = value
            value = null
            return previousValue
        }
        return null
    }
}
