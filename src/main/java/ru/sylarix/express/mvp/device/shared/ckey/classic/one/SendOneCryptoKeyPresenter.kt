/*
 * Turns a raw key and a sector into a type A MifareClassicCryptoKey and hands it to the job
 * manager as a send job, flagged for reading or for writing. The read and write entry points
 * differ only in that flag. The job's events are collected in the launcher's coroutine, and only a
 * Finished result reaches the view, as a short message on the main thread. A purge request builds
 * a key set for one sector and starts a job without watching its events. attach must run before
 * anything else, because it stores the view and injects the job manager and logger.
 */
package ru.sylarix.express.mvp.device.shared.ckey.classic.one

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.shared.mifare.PurgeMifare1KJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.shared.mifare.SendMifareCryptoKeyJob
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.util.ck.IMifareClassicKeySet
import ru.sylarix.keys.util.ck.KeyType
import ru.sylarix.keys.util.ck.MifareClassicCryptoKey

class SendOneCryptoKeyPresenter : SendOneCryptoKeyContract.Presenter {
    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var l: ILogger

    private lateinit var view: SendOneCryptoKeyContract.View
    private val cLauncher = CoroutineLauncher()

    /**
     * Returns at once, and the job's events are collected later in the launcher's coroutine.
     */
    private fun sendCryptoKey(key: ByteArray, sector: Int, forReading: Boolean) {
        cLauncher.launch {
            val cryptoKey = MifareClassicCryptoKey(
                sector = sector,
                keyType = KeyType.A,
                cryptoKey = key
            )
            val job = jobManager.startJob(SendMifareCryptoKeyJob(cryptoKey, forReading))
            job.collect { event ->
                when (event.jobResult) {
                    is JobResult.Finished -> {
                        // The view is touched only on the main thread, whatever dispatcher the
                        // collection itself runs on.
                        withContext(Dispatchers.Main) {
                            view.shortMessage(R.string.tmd5s_duplicator_ck_applied)
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun sendCryptoKeyForWriting(key: ByteArray, sector: Int) {
        sendCryptoKey(key, sector, false)
    }

    override fun sendCryptoKeyForReading(key: ByteArray, sector: Int) {
        sendCryptoKey(key, sector, true)
    }

    override fun purgeSector(key: ByteArray, sector: Int) {
        // The provider's extension expands the raw key into a key set for this sector. The purge
        // job's events are not collected, so the view gets no result from it.
        val set: IMifareClassicKeySet = with(PurgeMifare1KJobProvider) { key.rawCkToPurgeTask(sector) }
        jobManager.startJob(PurgeMifare1KJobProvider(set))
    }

    override fun onDestroy() {
        cLauncher.stop()
    }

    override fun subscribe() {
    }

    override fun unsubscribe() {
    }

    override fun attach(view: SendOneCryptoKeyContract.View): SendOneCryptoKeyPresenter {
        this.view = view
        // Injection happens only here, so jobManager and l stay uninitialized and throw if any
        // other method runs before attach.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.canonicalName!!)
        return this
    }
}
