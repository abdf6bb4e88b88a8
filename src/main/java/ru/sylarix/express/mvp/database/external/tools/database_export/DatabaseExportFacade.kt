/*
 * Guards the start of a database export. The companion's export reads the connection state held by
 * the manager. It stops with a short message if the database is not ready or its protection turns
 * sharing off. Otherwise it shows the simple export dialog as a child of the given fragment.
 */
package ru.sylarix.express.mvp.database.external.tools.database_export

import androidx.fragment.app.Fragment
import ru.sylarix.express.R
import ru.sylarix.express.mvp.database.external.tools.database_export.simple.DatabaseSimpleExportDialogFragment
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState

class DatabaseExportFacade {

    companion object {

        fun export(f: Fragment, externalDatabase: IB2LocalDatabaseManager) {
            if (!(externalDatabase.state.value as IB2LocalDatabaseState).isReady) {
                f.activity?.shortMessage(R.string.dbns_connect_database_first)
                return
            }

            // A database with no protection object gives null, which is not true, so the export
            // goes on; only an explicit databaseShareEnabled of false blocks it.
            if ((externalDatabase.state.value as IB2LocalDatabaseState).database?.protection?.let {
                    !it.databaseShareEnabled} == true)
            {
                f.activity?.shortMessage(R.string.sck_share_forbidden)
                return
            }

            val dialog = DatabaseSimpleExportDialogFragment()
            dialog.show(f.childFragmentManager, DatabaseSimpleExportDialogFragment::class.simpleName)
        }

    }

}
