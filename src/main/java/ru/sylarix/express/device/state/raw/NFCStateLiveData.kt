/*
 * Polls whether the device has an NFC adapter and whether it is switched on, and republishes the
 * result as LiveData on the main thread. Construction starts everything: the init block adds a
 * permanent no-op observer, then launches one IO coroutine that polls every 2 seconds and a child
 * that copies each new StateFlow value into the LiveData. StateFlow skips values equal to the
 * current one, and State is a data class, so observers only see real changes.
 */
package ru.sylarix.express.device.state.raw

import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 *  Состояние NFC опрашивается каждые 2 секунды через Flow,
 *  а изменения публикуются в LiveData в главном потоке.
 */
class NFCStateLiveData(
    private val appContext: Context
) : LiveData<NFCStateLiveData.State>() {

    data class State(val nfcPresent: Boolean, val nfcEnabled: Boolean) {

        /**
         * True only when an adapter exists and is enabled; for example, present but switched off
         * gives false.
         */
        val isNfcReady: Boolean
            get() = nfcEnabled && nfcPresent
    }

    private val nfcManager: NfcManager? by lazy {
        // Casts to a nullable type, so a device without the NFC service yields a null manager
        // instead of failing.
        appContext.getSystemService(Context.NFC_SERVICE) as NfcManager?
    }
    private val nfcAdapter: NfcAdapter? by lazy { nfcManager?.defaultAdapter }

    private var job: Job = SupervisorJob()

    private val coroutineContext: CoroutineContext get() = job + Dispatchers.IO

    /**
     * The lazy properties above must be declared first, because getState() runs here during
     * construction and reads them.
     */
    internal val nfcStateFlow = MutableStateFlow(getState())

    init {
        // постоянный подписчик держит LiveData активной
        observeForever {}

        CoroutineScope(coroutineContext).launch(coroutineContext) {
            // setValue must run on the main thread, so each value is switched to Dispatchers.Main
            // before it is published.
            launch { nfcStateFlow.collect { state -> withContext(Dispatchers.Main) { value = state } } }

            while (true) {
                nfcStateFlow.value = getState()
                delay(2000L)
            }
        }
    }

    private fun getState(): State {
        // With no adapter, this yields State(false, false).
        return State(nfcAdapter != null, nfcAdapter?.isEnabled == true)
    }

}
