package ru.sylarix.express.hardware.kco.impl.ui

import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData

/**
 * Shows [message] to the user as a short notification, in turn with the other jobs.
 */
class ToastNotificationJob(
    private val message: String,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = JobFlowProvider.LOW_PRIORITY,
    uuid: UUID = UUID.randomUUID()
) : ActivityDialogJobFlowProvider<ToastNotificationJob.Result>(type, priority, uuid) {

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    @Inject
    lateinit var jobDialogLiveData: JobDialogLiveData

    init {
        IkeyExpressApplication.getAppComponent().inject(this)
    }

    class Result(val message: String) : JobFlowProvider.Result()

    override fun jobName(): String = "Notification"

    override fun dialogLiveData(): JobDialogLiveData = jobDialogLiveData

    override fun onUnexpectedAnswer(tr: UnexpectedAnswerException, deviceName: String?) {
        throw JobFlowProvider.ErrorThrowable(tr.message, tr)
    }

    override fun onObsoleteFirmwareVersion(tr: ObsoleteDeviceFirmwareException, deviceName: String?) {
        throw JobFlowProvider.ErrorThrowable(tr.message, tr)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        withContext(Dispatchers.Main) {
            notificator.notifyUser(message)
        }
        emit(Result(message))
    }
}
