/*
 * Resets or sets the four-byte EM-Marin password on a TMD5 device and emits a Result saying
 * whether the device accepted it. provideFlow switches any open dialog to upload mode, builds the
 * command from task, starts listening for the reply, writes the command and checks the reply's
 * prefix. Success or failure is reported to the user through the injected notificator on the main
 * dispatcher. The init block injects l and notificator, so both are set before the flow runs.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.util.Arrays
import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.utils.log.ILogger

class TMD5ProtoEmMarinPasswordJob(
    val task: Params,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5ProtoJobFlowProvider<TMD5ProtoEmMarinPasswordJob.Result>(type, priority, uuid, stateProcessors) {

    sealed class Params {
        object ResetPassword : Params()
        data class SetEmMarinPassword(val password: ByteArray) : Params() {
            init {
                // Exactly four bytes, the same payload length as the four zero bytes sent for a
                // reset.
                require(password.size == 4)
            }

            override fun toString(): String =
                "SetEmMarinPassword(password=${Arrays.toString(password)})"

            /**
             * Compares array contents, because ByteArray equality is by identity; two tasks with
             * the same bytes are equal and share a hashCode.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as SetEmMarinPassword

                if (!password.contentEquals(other.password)) return false

                return true
            }

            override fun hashCode(): Int = password.contentHashCode()
        }
    }

    @Inject
    lateinit var l: ILogger

    @field:[Inject Named("Notificator")]
    lateinit var notificator: IUserNotificator<String>

    /**
     * Lazy, so each string resource is read only when its message is first reported.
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

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        // Only an existing dialog state is copied with the upload type; when the value is null
        // nothing changes.
        dialogLiveData().value?.apply {
            dialogLiveData().set(copy(type = JobDialogLiveData.Type.UPLOAD))
        }

        notifyUIStarted()

        val command = when (task) {
            // A reset sends the reset request header followed by 00 00 00 00.
            Params.ResetPassword -> TMD5Protocol.REQ_RESET_EMMARIN_PWD + byteArrayOf(0, 0, 0, 0)
            is Params.SetEmMarinPassword -> TMD5Protocol.REQ_SET_EMMARIN_PWD + task.password
        }

        try {
            // Start listening for the response before the request is sent
            val response = prepareForEvent { waitResponse() }

            write(command)

            response.await()

            // True only if the reply begins with the RES_ALL_OK bytes; any other reply shows the
            // error message and emits Result(false).
            val result = with(PrimitiveExtensions) {
                response.await().startsWith(TMD5Protocol.RES_ALL_OK)
            }.apply {
                if (this) reportSuccess()
                else reportError()
            }

            emit(Result(result))
        } catch (error: Throwable) {
            l.newInstance()
                .apply { setTag(requireTMD5ProtoDevice().name) }
                .e("Failed to set/reset emmarin password", error)

            reportError()

            emit(Result(false))
        }
    }

    private suspend fun reportSuccess() {
        val message = when (task) {
            Params.ResetPassword -> strPasswordReset
            is Params.SetEmMarinPassword -> strPasswordSet
        }
        // The notification is made on the main dispatcher, whatever dispatcher the flow is
        // collected on.
        withContext(Dispatchers.Main) {
            notificator.notifyUser(message)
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

    /**
     * allOk carries the outcome of the reply check or false after an exception.
     */
    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK
}
