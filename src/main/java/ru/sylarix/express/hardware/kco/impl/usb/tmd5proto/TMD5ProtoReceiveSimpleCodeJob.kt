package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.log.ILogger

/**
 * Handles one unsolicited event buffer from the device, emitting exactly one result per run: a key
 * the device read, or a mode report.
 */
internal class TMD5ProtoReceiveSimpleCodeJob(
    val event: ByteArray,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : TMD5ProtoJobFlowProvider<TMD5ProtoReceiveSimpleCodeJob.Result>(
    type, priority, uuid,
    LinkedList()
) {
    sealed class Result : JobFlowProvider.Result() {
        class ReadKeyEvent(val key: KeysModel) : Result()
        class ModeEvent(val mode: TMD5Protocol.Mode<*>) : Result()
    }

    @Inject
    lateinit var deviceSpinnerLiveData: MainDeviceLiveData

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    @Inject
    lateinit var l: ILogger

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        dialogLiveData().value?.let { dialogLiveData().set(it.copy(type = JobDialogLiveData.Type.DOWNLOAD)) }
        notifyUIStarted()

        val d = requireTMD5ProtoDevice()

        TMD5Protocol.getSimpleKeyFromPossibleReadEvent(event)?.let { eventKey ->
            withContext(Dispatchers.Main) {
                lastReceivedKey.value = HWKey.Generic(eventKey.clone())
                try {
                    keyDiffFacade.addKeyFromDevice(eventKey, d.name)
                } catch (e: Throwable) {
                    l.e("Error on notification processor:", e)
                }
            }

            deviceSpinnerLiveData.navigateDuplicator(d)
            emit(Result.ReadKeyEvent(eventKey))
            return@flow
        }

        val mode = TMD5Protocol.modeFromBytes(event)
        if (mode is TMD5Protocol.Mode.NotAMode) {
            emit(Result.ModeEvent(mode))
            return@flow
        }
        updateDevice(d.applyFirmwareVersion(TMD5Protocol.versionString(mode.versionBytes)))
        updateTMD5REvent(mode)
        emit(Result.ModeEvent(mode))
    }

    override fun jobName(): String = "TMD5: Read event"
}
