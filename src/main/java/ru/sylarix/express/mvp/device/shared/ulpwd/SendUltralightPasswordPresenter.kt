/*
 * Starts a read request that carries the given password through the job manager and shows a short
 * confirmation when the job finishes. attach must be called first, because it stores the view and
 * injects jobManager and context. Each send launches a coroutine on the IO dispatcher, as a child
 * of one supervisor job, so onDestroy cancels every send still running.
 */
package ru.sylarix.express.mvp.device.shared.ulpwd

import android.content.Context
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
import ru.sylarix.express.hardware.kco.impl.ble.shared.RequestReadUltralightWithPassword

class SendUltralightPasswordPresenter : SendUltralightPasswordContract.Presenter {

    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var context: Context

    private lateinit var view: SendUltralightPasswordContract.View
    /**
     * A failure in one send does not cancel the others, but cancelling this job stops them all.
     */
    private val job = SupervisorJob()
    /**
     * Launching with this context keeps each coroutine a child of job while running it off the
     * main thread.
     */
    private val coroutineContext = job + Dispatchers.IO
    private val scope = CoroutineScope(job)

    override fun subscribe() {

    }


    override fun unsubscribe() {

    }
    /**
     * Resolved on first use, which needs context to have been injected by attach.
     */
    private val strPasswordSent by lazy { context.getString(R.string.upl_pwd_applyed) }

    override fun sendUltralightPassword(password: ByteArray) {

        scope.launch(coroutineContext) {

            val response = jobManager.startJob(RequestReadUltralightWithPassword(password))

            response.collect {
                // Only a Finished result shows the message, on the main thread because it touches
                // the view. The message appears once for each Finished item the flow emits.
                when(it.jobResult){
                    is JobResult.Finished -> {
                        withContext(Dispatchers.Main){
                            view.shortMessage(strPasswordSent)
                        }
                    }
                    else -> {

                    }
                }
            }

        }

    }

    override fun onDestroy() {
        scope.cancel()

    }

    /**
     * Returns this so the fragment can create, attach and keep the presenter in one expression.
     */
    override fun attach(view: SendUltralightPasswordContract.View): SendUltralightPasswordPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        return this
    }
}
