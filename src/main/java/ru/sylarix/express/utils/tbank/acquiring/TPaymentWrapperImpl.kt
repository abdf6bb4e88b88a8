/*
 * Supplies a payment method provider built from the server and a new CoroutineLauncher, which
 * creates its supervisor job and scope on the given dispatcher only when first used. Each launch
 * starts the launcher if needed and runs the block in that scope. Calling stop cancels the
 * supervisor and clears the flag, so the next launch builds a new job and scope.
 */
package ru.sylarix.express.utils.tbank.acquiring

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Basic implementation of the payment wrapper.
 *
 * @param context Android app context
 * @param server payments server
 * */
class TPaymentWrapperImpl(
    override val context: Context,
    override val server: IPaymentsServer
) : TPaymentWrapper {
    /**
     * Each call builds a new provider with its own launcher, so two providers never share a
     * coroutine job.
     */
    override fun paymentProvider(): IPaymentMethodProvider =
        TBankPaymentMethodProvider(CoroutineLauncher(), server)

    class CoroutineLauncher(
        private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        private var job: Job? = null
        private lateinit var coroutineContext: CoroutineContext
        private lateinit var scope: CoroutineScope
        private val started = AtomicBoolean(false)

        fun start(): CoroutineLauncher {
            // compareAndSet lets only the first caller after construction or after stop build the
            // job, context and scope; later calls reuse them.
            if (started.compareAndSet(false, true)) {
                val supervisor = SupervisorJob()
                job = supervisor
                coroutineContext = supervisor + coroutineDispatcher
                scope = CoroutineScope(coroutineContext)
            }
            return this
        }

        fun stop() {
            job?.cancel()
            started.set(false)
        }

        fun launch(
            onCancellation: ((Throwable?) -> Unit)? = null,
            block: suspend CoroutineScope.() -> Unit
        ) {
            start()

            check(started.get()) { "CoroutineLauncher: call start before using launch!" }

            // The handler is attached to the shared supervisor, not to the launched coroutine, so
            // it fires when the launcher is stopped; every call that passes a handler adds another
            // one.
            onCancellation?.let { job?.invokeOnCompletion(onCancellation) }
            scope.launch(coroutineContext, block = block)
        }
    }
}
