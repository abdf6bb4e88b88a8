package ru.sylarix.express.services.http.ikey

import android.content.Context
import java.io.File
import ru.sylarix.express.services.http.core.operation.ServerResponse
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUEntry

/**
 * The update service of the key server as the duplicator firmware jobs use it: the latest firmware
 * file of a device, found in the firmware list and downloaded into the app's files.
 */
class IKeyRuServer(private val serverClient: IKeyServerClient) {

    private val dfu = DFUService()

    fun dfuService(): DFUService = dfu

    inner class DFUService {

        suspend fun getFirmwareFileForSMKey(context: Context): ServerResponse<File?> =
            getFirmwareFile(File(context.filesDir, SMKEY_FIRMWARE), "smkey")

        suspend fun getFirmwareFileForTMD5S(context: Context): ServerResponse<File?> =
            getFirmwareFile(File(context.filesDir, TMD5S_FIRMWARE), "tmd5s")

        /**
         * Null content when the list has no firmware of [name].
         */
        private suspend fun getFirmwareFile(file: File, name: String): ServerResponse<File?> {
            val list = when (val r = serverClient.updates.firmwareList()) {
                is ServerResult.Result -> r.value
                else -> return toResponse(r)
            }
            val entry = list.find(name, DFUEntry.Target.Firmware) ?: return ServerResponse.Content(null)
            return when (val r = serverClient.updates.loadFileFromIKey(file, relativeFileLocation = entry.relativeUrl())) {
                is ServerResult.Result -> ServerResponse.Content(r.value)
                else -> toResponse(r)
            }
        }

        private fun toResponse(r: ServerResult<*>): ServerResponse<Nothing> = when (r) {
            is ServerResult.HTTPError -> ServerResponse.HTTPError(r.httpCode)
            is ServerResult.CancellationException -> ServerResponse.Timeout(r.timeoutMs)
            is ServerResult.HTTPOrIOException -> ServerResponse.IOError(r.tr)
            is ServerResult.AppError -> ServerResponse.ApplicationError(r.errorCode)
            is ServerResult.UnexpectedAppResponse -> ServerResponse.ApplicationError(r.errorCode)
            is ServerResult.UnexpectedAppResponseType -> ServerResponse.ApplicationError(r.errorCode)
            is ServerResult.Result -> throw IllegalArgumentException("Not an error: $r")
        }
    }

    companion object {
        private const val SMKEY_FIRMWARE = "smkey_latest.hdv"
        private const val TMD5S_FIRMWARE = "tmd5s_latest.hdv"
    }
}
