/*
 * Sends a key to the device as a background job and reports completion with a short message.
 * attach must be called first: it stores the view and injects the logger and job manager.
 * sendCryptoKey launches an IO coroutine that builds the job, starts it through the job manager
 * and collects its results. On each Finished result it switches to the main thread to show the
 * message. onDestroy cancels the scope, which ends any send in progress.
 */
package ru.sylarix.express.mvp.device.shared.ckey.classic

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.shared.mifare.SendMifareCryptoKeyJob
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.utils.log.ILogger

class SendCryptoKeyPresenter : SendCryptoKeyContract.Presenter {
    @Inject lateinit var l: ILogger
    @Inject lateinit var jobManager: JobManager

    lateinit var view: SendCryptoKeyContract.View

    /**
     * As a SupervisorJob, a failing send does not cancel the parent, so later sends still run.
     */
    private val job = SupervisorJob()
    /**
     * Launching with this context makes each send a child of job on the IO dispatcher, so
     * cancelling the scope reaches it.
     */
    private val coroutineContext = job + Dispatchers.IO
    private val scope = CoroutineScope(job)

    override fun attach(view: SendCryptoKeyContract.View): SendCryptoKeyPresenter {
        this.view = view

        IkeyExpressApplication.getUIComponent().inject(this)

        // This must follow inject, because l is a lateinit set by injection.
        l.setTag(javaClass.canonicalName!!)

        return this
    }

    override fun subscribe() {

    }

    override fun sendCryptoKey(key: ByteArray, sector: Int, forReading: Boolean) {
        scope.launch(coroutineContext) {
            val job =
                SendMifareCryptoKeyJob(SendMifareCryptoKeyJob.Task(key, sector, forReading))
            // The flow may emit several results. Only Finished ones show a message, and all others
            // are ignored.
            jobManager.startJob(job).collect { result ->
                if (result.jobResult is JobResult.Finished) {
                    withContext(Dispatchers.Main) {
                        // If the view no longer has an activity, the message is skipped.
                        view.ikeyActivity?.let { context ->
                            ActivityExtensions.shortMessage(context, R.string.tmd5s_duplicator_ck_applied)
                        }
                    }
                }
            }
        }
    }

    override fun unsubscribe() {

    }

    override fun onDestroy() {
        // After cancel, further launches in this scope are cancelled before their bodies run, so
        // later sendCryptoKey calls have no effect.
        scope.cancel()
    }
}
