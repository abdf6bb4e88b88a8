/*
 * Defines the connection manager screen's contract. The View draws an immutable UIState snapshot
 * through renderUIState, and the Presenter exposes open (by File or by Intent), close, create and
 * error-message operations. Companion constants hold two action codes and a default database name.
 */
package ru.sylarix.express.mvp.database.external.tools.connection_manager

import android.content.Intent
import java.io.File
import ru.sylarix.express.mvp.BaseContract

class DatabaseConnectionManagerContract {

    /**
     * As a data class it has value equality and copy, so a changed state can be built from the
     * previous one; databaseBusy defaults to false when it is not passed.
     */
    data class UIState(
            val databasePath: String?,
            val databaseIsOpened: Boolean,
            val databaseIsEncrypted: Boolean,
            val databaseNeedUpgrage: Boolean,
            val databaseErrorText: String?,
            val databaseBusy: Boolean = false
    )

    interface View : BaseContract.View {
        fun invalidateView()
        fun showErrorDialog(title : String, error : String)
        fun getFailedToOpenDatabaseString() : String
        fun renderUIState(state: UIState)
        fun showSelectActionCreateOpenDialog()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun dissmissDatabaseState()
        fun requestDatabaseClose()
        fun getDatabasePathFromSettings() : String
        fun requestHookedPermissions()
        fun hookedPermissionGranted() : Boolean
        fun requestDatabaseOpen(path: File)
        /**
         * This overload of the File variant takes the database location as an Intent.
         */
        fun requestDatabaseOpen(databaseIntent : Intent)
        fun getErrorMessage(error: Int, dbfile: File?, dialogMessage: Boolean) : String
        fun databaseHasForbiddenSymbols(filename: CharSequence) : Boolean
        fun getLastKnownDatabaseLocation() : File?
        fun createNewDatabase(nameIntent: Intent)
    }

    companion object {
        const val ACTION_OPEN_EXISTING_DB_FILE: Int = 45038113
        const val ACTION_CREATE_NEW_DBFILE: Int = 45048113
        const val NEW_DATABASE_NAME : String = "ikey_base"
    }
}
