package ru.sylarix.express.hardware.kco.impl.ble.shared

import java.text.MessageFormat
import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider

/**
 * Команда чтения защищённой паролем Ultralight-метки.
 * Выполняется через gen3Protocol.ultralight.readUltralightWithPassword внутри [provideFlow]
 */
internal class RequestReadUltralightWithPassword(
        private val password: ByteArray,
        type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
        priority: Int = 500,
        uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<RequestReadUltralightWithPassword.Result>(type, priority, uuid) {

    override suspend fun provideFlow(): Flow<Result> = flow {
        // The UI is notified before the size check, so a wrong-size password still reports a
        // start, then ends the flow with an exception and no Result.
        notifyUIStarted()
        // проверка размера пароля
        if (password.size != 4) throw IllegalArgumentException(
                MessageFormat.format(strPasswordSizeIsWrongPattern, password.size))
        // having some data let's do the operation
        try {
            // Only these two exception types are handled; any other exception escapes the flow.
            gen3Protocol.ultralight.readUltralightWithPassword(this@RequestReadUltralightWithPassword, password)
        } catch (e: UnexpectedAnswerException) {
            // After either handled error, an empty Result is still emitted.
            onUnexpectedAnswer(e)
        } catch (e: ObsoleteDeviceFirmwareException) {
            onObsoleteFirmwareVersion(e)
        }
        // done. notify listeners
        emit(Result())
    }

    /**
     * Resolved lazily, so the string is looked up only when a password is rejected.
     */
    private val strPasswordSizeIsWrongPattern by lazy { getStr(R.string.upl_wrong_pwd_size_patterm) }

    class Result : JobFlowProvider.Result()
}
