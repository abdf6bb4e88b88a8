package ru.sylarix.express.hardware.kco.impl.ble.shared

import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith

/**
 * Handles an event the duplicator sends by itself, outside any running job: a tag the device
 * failed to write. The user is told by a notification, no dialog is shown.
 */
class EventJob(
    private val event: ByteArray,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = JobFlowProvider.LOW_PRIORITY,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<EventJob.Result>(type, priority, uuid) {

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    init {
        IkeyExpressApplication.getAppComponent().inject(this)
    }

    private val strFailedToWrite by lazy { getStr(R.string.w_mf_classic_writing_mf_tag_error) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        withContext(Dispatchers.Main) {
            notificator.notifyUser(strFailedToWrite)
        }
        emit(Result(event))
    }

    class Result(val event: ByteArray) : JobFlowProvider.Result()

    companion object {
        private val TAG_WRITE_FAILURES = arrayOf(
            IGen3Protocol.RESPONSE_TAG_WRITE_ERROR,
            IGen3Protocol.MIFARE_READ_ERROR_WRONG_KEY,
            IGen3Protocol.RESPONSE_TAG_KEY_NOT_APPLICABLE,
        )

        /**
         * True for the tag write failure events `CC 02 00 01 status` with a nonzero status.
         */
        @JvmStatic
        fun isInterestedInNotification(event: ByteArray): Boolean =
            TAG_WRITE_FAILURES.any { event.size == it.size && event.startsWith(it) }
    }
}
