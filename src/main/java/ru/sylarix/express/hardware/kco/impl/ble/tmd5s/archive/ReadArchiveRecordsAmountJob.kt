/*
 * Asks the connected device how many archive records it holds, then publishes that count. When
 * collected, the flow optionally waits, marks the dialog busy, sends the request and waits up to
 * 2,000 ms for a reply. It then parses the count, pushes it to the shared archive model on the
 * main thread, calls the optional callback and emits the count as its only result.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.utils.log.ILogger

class ReadArchiveRecordsAmountJob (
    private val onLoaded: ((Int) -> Unit)? = null,
    private val delay: Long = 0,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 100,
    uuid: UUID = UUID.randomUUID(),
) : Gen3DuplicatorJobProvider<ReadArchiveRecordsAmountJob.Result>(type, priority, uuid) {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var recordsLiveData: ArchiveLiveDataModel

    init {
        // Injection must run before the logger is touched below, because reading an unset lateinit
        // field throws.
        IkeyExpressApplication.getUIComponent().inject(this)

        l.setTag(this::class.java.simpleName)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        // A zero or negative delay skips waiting.
        if (delay > 0) delay(delay)
        update(dialog.copy(JobDialogLiveData.Type.BUSY))

        notifyUIStarted()

        write(TMD5SProtocol.ARCHIVE_RECORDS_AMOUNT_REQUEST)

        val data = waitResponse(2_000)

        val recordsAmount = TMD5SProtocol.availableArchiveRecordsFrom(data)

        // The model update is made for the main thread, so only that call switches there; the
        // callback and emit stay on the flow's context.
        withContext(Dispatchers.Main) {
            recordsLiveData.updateRecordsAmountMainThread(recordsAmount)
        }

        onLoaded?.invoke(recordsAmount)

        emit(Result(recordsAmount))
    }

    data class Result(
        val recordsAmount: Int
    ): JobFlowProvider.Result()

    override fun jobName() = "Request TMD5S archive records count"
}
