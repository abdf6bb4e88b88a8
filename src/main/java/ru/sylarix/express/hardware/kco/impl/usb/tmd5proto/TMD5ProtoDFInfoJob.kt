/*
 * Checks whether a TMD5-protocol device is in boot mode and, if it is not, reads its state and
 * firmware version. The reply to the boot-mode request decides the branch. Only a reply that
 * starts with the not-in-boot-mode marker leads to a state request, which is parsed into a mode.
 * Each branch records its findings on the device object, publishes it with updateDevice, and then
 * emits exactly one Result. Each request prepares its wait first, then writes, then awaits the
 * reply.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.utils.ext.PrimitiveExtensions

internal class TMD5ProtoDFInfoJob constructor(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: MutableIterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
): TMD5ProtoJobFlowProvider<TMD5ProtoDFInfoJob.Result>(type, priority, uuid, stateProcessors) {

    /**
     * versionString is also null when the device is not in boot mode but reports NotAMode.
     */
    @Suppress("DuplicatedCode")
    data class Result(
        val bootMode: Boolean, // True если device в boot mode
        val versionString: String? // null если bootMode True
    ) : JobFlowProvider.Result()

    override suspend fun provideFlow(): Flow<Result> = flow {
        val device = requireTMD5ProtoDevice()
        // Проверяем device на Boot Mode
        prepareForEvent(200) { waitResponse(2000) }.also {
            // The request is written only after prepareForEvent has set up the wait, and before
            // await reads the reply.
            write(TMD5Protocol.REQ_IN_BOOT_MODE)
        }.await().takeIf { with(PrimitiveExtensions) { it.startsWith(TMD5Protocol.RES_NOT_IN_BOOT_MODE) } }?.apply {
            // TMD5 в рабочем режиме, читаем DF информацию
            device.applyBootMode(false)
            // Запрашиваем текущее состояние (Mode)
            val mode = prepareForEvent(200) { waitResponse(2000) }.also {
                // The reply is turned into a mode by TMD5Protocol.modeFromBytes, and that mode
                // drives the branch below.
                write(TMD5Protocol.REQ_DEVICE_STATE)
            }.await().let { TMD5Protocol.modeFromBytes(it) }
            device.applyMode(mode)
            // Возвращаем результат
            when(mode) {
                is TMD5Protocol.Mode.NotAMode -> {
                    // NotAMode carries no version bytes, so the device is published without a
                    // firmware version.
                    updateDevice(device)
                    emit(Result(false, null))
                }
                else -> {
                    // Every mode other than NotAMode supplies versionBytes, which are converted to
                    // the version string that is stored and emitted.
                    TMD5Protocol.versionString(mode.versionBytes).also {
                        // Применяем версию
                        device.applyFirmwareVersion(it)
                        updateDevice(device)
                        emit(Result(false, it))
                    }
                }
            }
        } ?: run {
            // TMD5 в boot mode, нельзя читать ничего, отсылаем результат
            device.applyBootMode(true)
            // This path also covers any reply that does not start with RES_NOT_IN_BOOT_MODE, so
            // every such answer is treated as boot mode.
            updateDevice(device)
            emit(Result(true, null))
        }
    }

}
