package ru.sylarix.express.hardware.kco.impl.ble.shared

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider

/**
 * Команда передачи ключа защиты для Ultralight C.
 * Выполняется через gen3Protocol.ultralight.sendUltralightCCryptoKey внутри [provideFlow]
 */
internal class SendUltralightCCryptoKey(
        private val ck: ByteArray,
        private val forReading: Boolean,
        type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
        priority: Int = 500,
        uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SendUltralightCCryptoKey.Result>(type, priority, uuid) {

    override suspend fun provideFlow(): Flow<Result> = flow {
        notifyUIStarted()
        // пересылаем ключ на устройство
        var allOk = false
        // Any exception other than the two caught below escapes the flow, and no Result is
        // emitted.
        try {
            // allOk stays false when either handled exception is thrown, and Result(false) is
            // still emitted.
            allOk = gen3Protocol.ultralight.sendUltralightCCryptoKey(this@SendUltralightCCryptoKey, ck, forReading)
        } catch (e: UnexpectedAnswerException) {
            onUnexpectedAnswer(e)
        } catch (e: ObsoleteDeviceFirmwareException) {
            onObsoleteFirmwareVersion(e)
        }
        // done. notify listeners
        emit(Result(allOk))
    }

    /**
     * allOk is the value returned by sendUltralightCCryptoKey, or false after a handled error.
     */
    class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK
}
