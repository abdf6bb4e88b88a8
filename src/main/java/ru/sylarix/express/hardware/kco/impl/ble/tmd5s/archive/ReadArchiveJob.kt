package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive

import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.utils.log.ILogger

/**
 * Reads the records [range] (zero-based) of the TM D5S archive. A record comes in packages, each
 * confirmed; an empty cell ends nothing but is skipped. Each record goes to [recordsLiveData] as
 * soon as it is whole.
 */
class ReadArchiveJob(
    private val range: IntRange,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
) : Gen3DuplicatorJobProvider<ReadArchiveJob.Result>(type, priority, uuid) {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var recordsLiveData: ArchiveLiveDataModel

    init {
        IkeyExpressApplication.getUIComponent().inject(this)

        l.setTag(this::class.java.simpleName)
    }

    private val strJobName by lazy { getStr(R.string.tmd5s_archive_reading_job_name) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        val first = maxOf(range.first, 0)
        val count = if (range.last >= first) range.last - first + 1 else 0
        update(dialog.copy(type = JobDialogLiveData.Type.DOWNLOAD, jobName = strJobName, progress = 0, overallProgress = count))
        notifyUIStarted()
        showDialog()
        withContext(Dispatchers.Main) {
            recordsLiveData.setReadingMainThread(true)
        }
        var read = 0
        try {
            for (index in first..range.last) {
                val record = readRecord(index)
                if (record != null) {
                    val key = ArchiveKeyImpl(index, record)
                    withContext(Dispatchers.Main) {
                        recordsLiveData.addRecordMainThread(key)
                    }
                    read++
                }
                update(dialog.copy(progress = index - first + 1, overallProgress = count))
            }
        } finally {
            withContext(Dispatchers.Main + kotlinx.coroutines.NonCancellable) {
                recordsLiveData.setReadingMainThread(false)
            }
        }
        emit(Result(read))
    }

    /**
     * The record of cell [index], null for an empty cell.
     */
    private suspend fun readRecord(index: Int): TMD5SProtocol.ArchiveDeviceKey? {
        val packages = mutableListOf<TMD5SProtocol.ArchivePackage>()
        var answer = prepareForEvent { waitStartingWithResponse(TMD5SProtocol.ARCHIVE_CELL_RESPONSE_START, 3_000) }
        write(TMD5SProtocol.generateArchiveCellRequest(index))
        while (true) {
            val pkg = TMD5SProtocol.processArchiveCellResponseBytes(answer.await()) ?: return null
            packages.add(pkg)
            if (pkg.lastPackage()) {
                write(TMD5SProtocol.ARCHIVE_CELL_RESPONSE_CONFIRMATION)
                return TMD5SProtocol.archivePackagesToKey(packages)
            }
            answer = prepareForEvent { waitStartingWithResponse(TMD5SProtocol.ARCHIVE_CELL_RESPONSE_START, 3_000) }
            write(TMD5SProtocol.ARCHIVE_CELL_RESPONSE_CONFIRMATION)
        }
    }

    data class Result(
        val recordsRead: Int
    ) : JobFlowProvider.Result()

    override fun jobName() = "Read TMD5S archive records"
}
