/*
 * Declares the NFC controller contract. Dependencies are set first, then the resume and pause
 * lifecycle hooks turn NFC input on and off, and intents are handed in through consumeNFCIntent.
 */
package ru.sylarix.express.hardware.nfc

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCInfoLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCIntentLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCRawTagLiveData
import ru.sylarix.express.hardware.state.LastReceivedKey

interface INFCController {

    /**
     * Passes an NFC intent on to the NFC intent live data.
     * Returns true if the intent was accepted.
     */
    fun consumeNFCIntent(intent: Intent?): Boolean

    /**
     * In NFCControllerImpl, every other method reads what this call stores, so it must come first.
     */
    fun setNFCDependencies(
        appCompatActivity: AppCompatActivity,
        jobManager: JobManager,
        nfcIntentLiveData: NFCIntentLiveData,
        nfcInfoLiveData: NFCInfoLiveData,
        nfcRawTagLiveData: NFCRawTagLiveData,
        lastReceivedKey: LastReceivedKey
    )
    /**
     * In NFCControllerImpl, this is true only when a default NFC adapter exists.
     */
    fun isNFCSupportedByDevice(): Boolean
    /**
     * This registers observers and starts tag reading.
     */
    fun onNFCResume()
    /**
     * This undoes what onNFCResume registered.
     */
    fun onNFCPause()
}
