package ru.sylarix.express.mvp.device.console

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider

/**
 * Sends the bytes typed in the console to the connected duplicator as they are; the answer shows
 * in the console through the device log.
 */
class ConsoleWriteJob(private val bytes: ByteArray) : Gen3DuplicatorJobProvider<ConsoleWriteJob.Result>() {

    class Result(val success: Boolean) : JobFlowProvider.Result()

    override fun jobName(): String = "Console write"

    override suspend fun provideFlow(): Flow<Result> = flow {
        write(bytes)
        emit(Result(true))
    }
}
