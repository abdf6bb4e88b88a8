/*
 * Connects an activity's NFC hardware to LiveData sources and delegates tag parsing to
 * NFCNFOProcessorImpl. setNFCDependencies must run first because most fields are lateinit.
 * onNFCResume observes the intent and raw-tag sources and turns on reader mode, which posts each
 * discovered tag to the raw-tag source. When either source emits, a tag-info job starts unless the
 * job manager is already busy. onNFCPause removes the observers and stops reader mode.
 */
package ru.sylarix.express.hardware.nfc

import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.nfc.Tag
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.nfc.nfc.NFCTagInfoJobProvider
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCInfoLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCIntentLiveData
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCRawTagLiveData
import ru.sylarix.express.hardware.nfc.nfo.tag.TagInfo
import ru.sylarix.express.hardware.state.LastReceivedKey

class NFCControllerImpl : INFCController, INFCNFOProcessor {

    private lateinit var activity: AppCompatActivity
    private lateinit var jobManager: JobManager
    private lateinit var nfcInfoLiveData: NFCInfoLiveData
    private lateinit var nfcIntentLiveData: NFCIntentLiveData
    private lateinit var nfcRawTagLiveData: NFCRawTagLiveData
    private val nfcNfoProcessor = NFCNFOProcessorImpl()
    private var nfcAdapter: NfcAdapter? = null
    private var nfcManager: NfcManager? = null
    private lateinit var lastReceivedKey : LastReceivedKey

    override fun setNFCDependencies(
        appCompatActivity: AppCompatActivity,
        jobManager: JobManager,
        nfcIntentLiveData: NFCIntentLiveData,
        nfcInfoLiveData: NFCInfoLiveData,
        nfcRawTagLiveData: NFCRawTagLiveData,
        lastReceivedKey: LastReceivedKey
    ) {
        activity = appCompatActivity
        this.jobManager = jobManager
        this.nfcInfoLiveData = nfcInfoLiveData
        this.nfcIntentLiveData = nfcIntentLiveData
        nfcManager = activity.getSystemService(Context.NFC_SERVICE) as NfcManager?
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
        this.nfcRawTagLiveData = nfcRawTagLiveData
        this.lastReceivedKey = lastReceivedKey
    }

    // Passes an NFC intent on to the NFC intent live data.
    override fun consumeNFCIntent(intent: Intent?): Boolean {
        // This check runs first because, before setNFCDependencies, the adapter is null and the
        // lateinit intent source must not be touched.
        if (!isNFCSupportedByDevice())
            return false
        if (intent == null) {
            return false
        }
        return if (isNfcIntent(intent)) {
            nfcIntentLiveData.submitIntent(intent)
            true
        } else
            false
    }

    private val intentObserver = Observer<Intent?> { intent ->
        if (intent != null) {
            // While a job runs, new intents are ignored, not queued.
            if (!jobManager.isBusy &&
                isNfcIntent(intent)
            ) {
                // The job gets the sources themselves, not this intent, along with the
                // last-received-key store.
                jobManager.startJob(
                    NFCTagInfoJobProvider(
                        nfcIntentLiveData = nfcIntentLiveData,
                        nfcRawTagLiveData = nfcRawTagLiveData,
                        nfcInfoLiveData = nfcInfoLiveData,
                        lastReceivedKey = lastReceivedKey
                    )
                )
            }
        }
    }

    private val rawTagObserver = Observer<Tag?> { tag ->
        if (tag != null) {
            // Raw tags go through the same busy check as intents.
            if (!jobManager.isBusy) {
                jobManager.startJob(
                    NFCTagInfoJobProvider(
                        nfcIntentLiveData = nfcIntentLiveData,
                        nfcRawTagLiveData = nfcRawTagLiveData,
                        nfcInfoLiveData = nfcInfoLiveData,
                        lastReceivedKey = lastReceivedKey
                    )
                )
            }
        }
    }

    override fun onNFCResume() {
        if (isNFCSupportedByDevice()) {
            // Observers are bound to the activity lifecycle, so they only receive updates while it
            // is active.
            nfcRawTagLiveData.observe(activity, rawTagObserver)
            nfcIntentLiveData.observe(activity, intentObserver)
            // Reader mode listens for NFC-A, B, F, V and barcode tags and skips the NDEF check.
            // The tag callback does not run on the UI thread, so the tag is posted via
            // runOnUiThread before it reaches the LiveData.
            nfcAdapter?.enableReaderMode(
                activity,
                { tag ->
                    activity.runOnUiThread {
                        nfcRawTagLiveData.submitTag(tag)
                    }
                },
                NfcAdapter.FLAG_READER_NFC_A or
                    NfcAdapter.FLAG_READER_NFC_B or
                    NfcAdapter.FLAG_READER_NFC_F or
                    NfcAdapter.FLAG_READER_NFC_V or
                    NfcAdapter.FLAG_READER_NFC_BARCODE or
                    NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                null
            )
        }
    }

    override fun onNFCPause() {
        if (isNFCSupportedByDevice()) {
            // removeObservers with the activity as owner also drops any other observers registered
            // on these sources with that owner.
            nfcRawTagLiveData.removeObservers(activity)
            nfcIntentLiveData.removeObservers(activity)
            nfcAdapter?.disableReaderMode(activity)
        }
    }

    /**
     * This stays false until setNFCDependencies has run.
     */
    override fun isNFCSupportedByDevice(): Boolean {
        return nfcAdapter != null
    }

    /**
     * These three methods delegate directly to the NFCNFOProcessorImpl instance.
     */
    override suspend fun getTagInfo(nfcIntent: Intent) = nfcNfoProcessor.getTagInfo(nfcIntent)
    override suspend fun getTagInfo(rawTag: Tag) = nfcNfoProcessor.getTagInfo(rawTag)
    override fun isNfcIntent(intent: Intent) = nfcNfoProcessor.isNfcIntent(intent)

}
