/*
 * Sends a set or reset EM-Marin password request to a TMD5R device over USB as a job, waits for
 * the device's next notification, and emits one Result saying whether the reply began with the
 * all-OK code. provideFlow switches the job dialog to upload mode, notifies the UI, builds the
 * request bytes from Params, registers the waiter, writes the request, then shows a message chosen
 * by task and outcome through the injected notificator on the main dispatcher. Any exception while
 * writing or waiting is logged and treated as failure.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import kotlin.jvm.internal.ByteSpreadBuilder

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.utils.log.ILogger

/**
 * Defaults make this a UI job at priority 500 with a new random id and no state processors.
 */
class TMD5REmMarinPasswordJob(
    params: Params,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) :
    TMD5RJobFlowProvider<TMD5REmMarinPasswordJob.Result>(type, priority, uuid, stateProcessors) {

    val task: Params = params

    @Inject
    lateinit var l: ILogger

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    /**
     * Resolved only on first use, so getStr is not called for messages that are never shown.
     */
    private val strPasswordSet: String by lazy {
        getStr(R.string.tmd5r_em_marin_password_set)
    }

    private val strPasswordReset: String by lazy {
        getStr(R.string.tmd5r_em_marin_password_reset)
    }

    private val strPasswordSetError: String by lazy {
        getStr(R.string.tmd5r_em_marin_password_set_error)
    }

    private val strPasswordResetError: String by lazy {
        getStr(R.string.tmd5r_em_marin_password_reset_error)
    }

    /**
     * Injection runs during construction, so l and notificator are set before provideFlow can use
     * them.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        // If the dialog has no current value, it is left unchanged.
        dialogLiveData().value?.copy(
            type = JobDialogLiveData.Type.UPLOAD
        )?.apply { dialogLiveData().set(this) }

        notifyUIStarted()

        val request = when (task) {
            // The capacity of 5 counts one spread plus four single bytes; the zeroes fill the same
            // four-byte width a set request's password takes.
            Params.ResetPassword -> ByteSpreadBuilder(1 + 4).apply {
                addSpread(USBTMD5R.REQ_RESET_EMMARIN_PWD)
                // no password when resetting, append zeroes instead
                add(0x00)
                add(0x00)
                add(0x00)
                add(0x00)
            }.toArray()
            is Params.SetEmMarinPassword -> ByteSpreadBuilder(2).apply {
                addSpread(USBTMD5R.REQ_SET_EMMARIN_PWD)
                addSpread(task.password)
            }.toArray()
        }
        try {
            // The waiter is registered before the write so a reply that arrives right after the
            // write is not missed.
            val await = prepareForEvent {
                waitForAnyNotification()
            }

            writeUsb(request)

            await.await()

            val response = await.await()
            when {
                // Only a reply beginning with RES_ALL_OK counts as success; any other reply
                // reports failure.
                with(PrimitiveExtensions) { response.startsWith(USBTMD5R.RES_ALL_OK) } -> {
                    reportSuccess()
                    emit(Result(true))
                }
                else -> {
                    reportError()
                    emit(Result(false))
                }
            }
        } catch (t: Throwable) {
            // The error is logged under the USBTMD5R tag before the user is told.
            l.newInstance().apply {
                setTag("USBTMD5R")
                e("Failed to set/reset emmarin password", t)
            }
            reportError()
            emit(Result(false))
        }
    }

    /**
     * Picks the success text matching the task and shows it on the main thread.
     */
    private suspend fun reportSuccess() {
        val errorMessage = when (task) {
            Params.ResetPassword -> strPasswordReset
            is Params.SetEmMarinPassword -> strPasswordSet
        }
        withContext(Dispatchers.Main) {
            notificator.notifyUser(errorMessage)
        }
    }

    private suspend fun reportError() {
        val errorMessage = when (task) {
            Params.ResetPassword -> strPasswordResetError
            is Params.SetEmMarinPassword -> strPasswordSetError
        }
        withContext(Dispatchers.Main) {
            notificator.notifyUser(errorMessage)
        }
    }

    sealed class Params {
        /**
         * The size check throws IllegalArgumentException for any password not exactly four bytes;
         * equals and hashCode compare array contents because the data class defaults would compare
         * the array reference.
         */
        data class SetEmMarinPassword(val password: ByteArray) : Params() {
            init {
                require(password.size == 4)
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as SetEmMarinPassword

                if (!password.contentEquals(other.password)) return false

                return true
            }

            override fun hashCode(): Int {
                return password.contentHashCode()
            }
        }

        object ResetPassword : Params()
    }

    /**
     * allOk is true only when the device answered with the all-OK code.
     */
    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(),
        JobResult.AllOK
}
