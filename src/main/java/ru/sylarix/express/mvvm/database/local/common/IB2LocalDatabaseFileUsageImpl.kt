/*
 * Answers whether a file is in use from one snapshot of the database manager's state; while the
 * manager is busy, every file counts as in use.
 */
package ru.sylarix.express.mvvm.database.local.common

import java.io.File
import java.io.IOException
import javax.inject.Inject
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.file.IB2LocalDatabaseFileUsage

class IB2LocalDatabaseFileUsageImpl @Inject constructor(
    private val database: IB2LocalDatabaseManager,
) : IB2LocalDatabaseFileUsage {
    @Throws(IOException::class)
    override fun isInUse(file: File): Boolean {
        val state = database.state.value
        if (state.isBusy) {
            return true
        }
        // Canonical paths let aliases of one file match; with no open database this is null, so
        // the result is false.
        val opened = state.database?.file?.canonicalFile
        return opened == file.canonicalFile
    }
}
