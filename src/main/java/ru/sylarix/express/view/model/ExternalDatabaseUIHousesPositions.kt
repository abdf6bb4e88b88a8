package ru.sylarix.express.view.model

import java.util.HashMap
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState

/**
 * Saves list positions by street name for whichever local database is current.
 */
class ExternalDatabaseUIHousesPositions(private val database: IB2LocalDatabaseManager) {
    private val positions = HashMap<String, Int>()
    private var owner: IB2LocalDatabaseInfo? = (database.state.value as IB2LocalDatabaseState).database

    private fun invalidateIfDatabaseChanged() {
        val database = (this.database.state.value as IB2LocalDatabaseState).database
        // The check compares references, so any other database instance clears every saved
        // position. The cast throws if the state value is null.
        if (owner !== database) {
            positions.clear()
            owner = database
        }
    }

    fun setPosition(streetName: String, position: Int?) {
        invalidateIfDatabaseChanged()
        // A null position removes the entry.
        if (position == null) {
            positions.remove(streetName)
        } else {
            positions[streetName] = position
        }
    }

    fun getPosition(streetName: String): Int {
        invalidateIfDatabaseChanged()
        // A street with no saved position returns 0, the top of the list.
        return positions[streetName] ?: 0
    }
}
