package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.text.MessageFormat
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key
import ru.sylarix.keys.crc.CRC8Dallas

/**
 * Takes the Dallas keys sent to the device (dallasServerKeyLiveData) and turns them into the code
 * the server's clients write:
 * - a code with a right CRC, the family code 0x01 and not the same as the last one written is to
 *   be written at once (WritingDallasServerCode);
 * - any other is held (ActionRequired, with the reasons) until the user writes it anyway or skips
 *   it.
 * When both the ID and the CRC of a code are transmitted it becomes the previous code and the
 * server awaits the next one. Keys of other kinds and codes not 8 bytes long are ignored.
 *
 * The code is kept as the key database keeps it: CRC first, family code last.
 */
class DallasServerCodeStateProviderImpl(
    private val dallasServerKeyLiveData: LiveData<KeysModel>,
    private val context: Context
) : IDallasServerCodeStateProvider {

    private val lock = Any()

    private var state: DallasServerCodeState = DallasServerCodeState.AwaitingDallasServerCode(null)

    private val stateLiveData = DallasServerCodeStateLiveData()

    private var messenger: (String) -> Unit = {}

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private var listening = false

    /**
     * The key the live data held when listening started: it was sent before, it is not taken.
     */
    private var keyAtStart: KeysModel? = null

    private val keyObserver = Observer<KeysModel?> { key ->
        if (key == null || key === keyAtStart) return@Observer
        keyAtStart = null
        onKeySent(key)
    }

    override fun startListening() {
        if (listening) return
        listening = true
        keyAtStart = dallasServerKeyLiveData.value
        dallasServerKeyLiveData.observeForever(keyObserver)
    }

    override fun stopListening() {
        if (!listening) return
        listening = false
        dallasServerKeyLiveData.removeObserver(keyObserver)
    }

    override fun forceUpdate(update: () -> DallasServerCodeState) {
        synchronized(lock) { setState(update()) }
    }

    override fun provideCodeState(): DallasServerCodeState = synchronized(lock) { state }

    override fun provideCodeStateLiveData(): LiveData<DallasServerCodeState> = stateLiveData

    override fun applyMessenger(messenger: (String) -> Unit) {
        synchronized(lock) { this.messenger = messenger }
    }

    override fun transmitId(): ByteArray? = synchronized(lock) {
        val current = state as? DallasServerCodeState.WritingDallasServerCode ?: return null
        setState(afterTransmission(current, crcWritten = current.crcWritten, idWritten = true))
        idOf(current.currentDallasCode)
    }

    override fun transmitCrc(): Byte? = synchronized(lock) {
        val current = state as? DallasServerCodeState.WritingDallasServerCode ?: return null
        setState(afterTransmission(current, crcWritten = true, idWritten = current.idWritten))
        current.currentDallasCode[0]
    }

    override fun describeState(): String = when (val current = provideCodeState()) {
        is DallasServerCodeState.AwaitingDallasServerCode -> "AWAITING"
        is DallasServerCodeState.ActionRequired -> "ACTION_REQUIRED"
        is DallasServerCodeState.WritingDallasServerCode ->
            "WRITING " + current.currentDallasCode.joinToString("") { String.format("%02X", it.toInt() and 0xFF) }
    }

    /**
     * A Dallas key was sent to the device.
     */
    fun onKeySent(key: KeysModel) {
        if (Key.keyForDatabaseId(key.keyType) != Key.Dallas) return
        val code = key.code?.copyOf() ?: return
        if (code.size != DALLAS_CODE_LENGTH) return
        synchronized(lock) {
            val previous = state.previousDallasCode
            val reasons = reasonsToHold(code, previous)
            setState(
                if (reasons.isEmpty()) DallasServerCodeState.WritingDallasServerCode(previous, code, false, false)
                else DallasServerCodeState.ActionRequired(previous, code, reasons.toTypedArray())
            )
        }
    }

    private fun reasonsToHold(code: ByteArray, previous: ByteArray?): List<String> {
        val reasons = ArrayList<String>(3)
        if (!crcIsRight(code)) reasons.add(context.getString(R.string.dsd_reason_wrong_crc))
        if (code[DALLAS_CODE_LENGTH - 1] != FAMILY_CODE) reasons.add(context.getString(R.string.dsd_reason_family_code))
        if (previous != null && previous.contentEquals(code)) reasons.add(context.getString(R.string.dsd_reason_same_code))
        return reasons
    }

    private fun afterTransmission(
        current: DallasServerCodeState.WritingDallasServerCode,
        crcWritten: Boolean,
        idWritten: Boolean
    ): DallasServerCodeState {
        if (crcWritten && idWritten) {
            val code = current.currentDallasCode
            val text = MessageFormat.format(context.getString(R.string.dsd_code_transmitted), describe(code))
            val m = messenger
            mainHandler.post { m(text) }
            return DallasServerCodeState.AwaitingDallasServerCode(code)
        }
        return DallasServerCodeState.WritingDallasServerCode(current.previousDallasCode, current.currentDallasCode, crcWritten, idWritten)
    }

    private fun setState(newState: DallasServerCodeState) {
        state = newState
        stateLiveData.postValue(newState)
    }

    companion object {
        const val DALLAS_CODE_LENGTH = 8
        const val FAMILY_CODE: Byte = 0x01

        /**
         * The CRC (byte 0) is the 1-Wire CRC of the ID read in wire order, from byte 7 to byte 1.
         */
        @JvmStatic
        fun crcIsRight(code: ByteArray): Boolean {
            val crc = CRC8Dallas(true)
            crc.update(code.copyOfRange(1, DALLAS_CODE_LENGTH))
            return crc.value == (code[0].toInt() and 0xFF)
        }

        /**
         * Family code and serial in wire order: bytes 7 down to 1.
         */
        @JvmStatic
        fun idOf(code: ByteArray): ByteArray = code.copyOfRange(1, DALLAS_CODE_LENGTH).reversedArray()

        private fun describe(code: ByteArray): String =
            code.joinToString(" ") { String.format("%02X", it.toInt() and 0xFF) }
    }
}
