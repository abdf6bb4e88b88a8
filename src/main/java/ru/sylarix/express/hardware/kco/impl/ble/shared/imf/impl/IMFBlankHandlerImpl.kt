package ru.sylarix.express.hardware.kco.impl.ble.shared.imf.impl

import android.content.Context

import java.text.MessageFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataPackage
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.ikeybase.classic.imf.SubmitIMFKeyController
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.log.ILogger

/**
 * Handles an IMF blank written by the duplicator: the blank reports itself as big data of the IMF
 * data type (its 4-byte UID, then the key recorded on it, if any), which is received and submitted
 * to the server. [uiState] tells the job's dialog what goes on.
 */
class IMFBlankHandlerImpl(
    private val context: Context,
    private val server: IKeyServerClient,
    private val notificator: IUserNotificator<String>,
    private val l: ILogger,
) {

    data class UI(
        val title: String,
        val message: String,
        val progressIndefinite: Boolean,
        val progress: Int? = null,
        val maxProgress: Int? = null,
    )

    private val _uiState = MutableStateFlow<UI?>(null)

    val uiState: StateFlow<UI?> = _uiState.asStateFlow()

    private val strTitle by lazy { context.getString(R.string.imf_check_title) }
    private val strReceiving by lazy { context.getString(R.string.imf_blank_receiving) }
    private val strSubmitting by lazy { context.getString(R.string.imf_blank_submitting) }
    private val strSubmitted by lazy { context.getString(R.string.imf_blank_submitted) }
    private val strSubmitFailedPattern by lazy { context.getString(R.string.imf_blank_submit_failed) }

    /**
     * Receives the IMF data starting with [response] from [device] and submits it. Null when the
     * server took it, otherwise the error to show.
     */
    suspend fun processIMF(response: ByteArray, device: IDeviceInterface): String? {
        require(BigDataPackage.isIMFBigDataStart(response)) { "Not an IMF big data start" }
        _uiState.value = UI(strTitle, strReceiving, false, 0, BigDataPackage.fromBytes(response).fullLength)
        val data = IMFProtocol.receive(device, response) { progress, overall ->
            _uiState.value = UI(strTitle, strReceiving, false, progress, overall)
        }
        val (imfUid, recordedKey) = IMFProtocol.parse(data)
        _uiState.value = UI(strTitle, strSubmitting, true)
        val result: ServerResult<SubmitIMFKeyController.Response> = server.ikeyBase.imf.submitImfRecordedKey(imfUid.toHexString(), recordedKey?.toHexString())
        return when {
            result is ServerResult.Result && result.value.successful -> {
                withContext(Dispatchers.Main) {
                    notificator.notifyUser(strSubmitted)
                }
                null
            }
            result is ServerResult.Error -> {
                l.e("IMF submit failed: ${result.errorMessage}")
                MessageFormat.format(strSubmitFailedPattern, result.errorMessage)
            }
            else -> MessageFormat.format(strSubmitFailedPattern, result::class.java.simpleName)
        }
    }

    /**
     * The IMF data of a blank: its 4-byte UID and the recorded key after it (none when the data
     * ends with the UID).
     */
    internal object IMFProtocol {
        const val UID_SIZE = 4

        suspend fun receive(
            device: IDeviceInterface,
            first: ByteArray,
            onProgress: suspend (Int, Int) -> Unit,
        ): ByteArray = IGen3Protocol.receiveBigDataPackets(device, first, onProgress).bytes

        fun parse(data: ByteArray): Pair<ByteArray, ByteArray?> {
            require(data.size >= UID_SIZE) { "IMF data is too short: ${data.size}" }
            val uid = data.copyOfRange(0, UID_SIZE)
            val key = if (data.size > UID_SIZE) data.copyOfRange(UID_SIZE, data.size) else null
            return uid to key
        }
    }
}
