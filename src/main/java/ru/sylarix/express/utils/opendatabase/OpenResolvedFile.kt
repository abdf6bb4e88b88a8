/*
 * Forwards an already resolved file to the view model to open.
 */
package ru.sylarix.express.utils.opendatabase

import java.io.File

suspend fun openResolvedFile(model: OpenDatabaseViewModel, file: File) {
    model.openResolved(file)
}
