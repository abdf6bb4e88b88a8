package ru.sylarix.express.hardware.kco.base

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.kco.base.operation.NotificationAdapter
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilterApplicable

// Description of common methods for low level proto and wrapping notification to inbox of message
interface IDeviceInterface {

    val deviceViewModel: CompatibleDeviceViewModel
    fun defaultIOTimeout(): Long

    val device get() = deviceViewModel.get()
    /**
     * Throws IllegalArgumentException when the view model holds no device.
     */
    fun requireDevice() = requireNotNull(device)

    /**
     * Suspends until the view model update has run on the main dispatcher.
     */
    suspend fun updateDevice(device: ICompatibleDevice<*>) = withContext(Dispatchers.Main) {
        deviceViewModel.update(device)
    }

    // Default instance for any type of notification
    suspend fun notificationInstance(target: Int = NOT_SET): NotificationAdapter

    // Starts action asynchronously under a supervisor job and waits delayMs before returning
    // Returns Deferred<T> to await result
    suspend fun <T> prepareForEvent(delayMs: Long = 2, action: suspend () -> T): Deferred<T> {
        val scope = CoroutineScope(coroutineContext)
        // The supervisor job is a child of the caller's job, so cancelling the caller cancels the
        // action, but a failing action does not cancel the caller; its exception surfaces only on
        // await.
        val supervisor = SupervisorJob(scope.coroutineContext.job)
        return scope.async(supervisor) {
            action()
        }.also {
            // The supervisor ends with the action; left active it would keep the caller's job from
            // ever completing.
            supervisor.complete()
            it.start()
            // Suspends the caller for delayMs so the action gets a chance to begin running, for
            // example to be waiting already when the caller's next write goes out.
            delay(delayMs)
        }
    }

    /**
     * The default timeout is read again on every call, not fixed once.
     */
    suspend fun read(timeout: Long = defaultIOTimeout(), target: Int = NOT_SET)
    suspend fun write(bytes: kotlin.ByteArray, timeout: Long = defaultIOTimeout(), 
                      target: Int = NOT_SET, muteError: Boolean = false)

    // Expectation wrapping types

    suspend fun waitResponse(timeout: Long = defaultIOTimeout(), target: Int = NOT_SET) 
        = notificationInstance(target).run (timeout)

    suspend fun waitExactResponse(bytes: kotlin.ByteArray, timeout: Long = defaultIOTimeout(), 
                                  target: Int = NOT_SET) = BytesFilterApplicable.exactMatch(
        notificationInstance(target), bytes
    ).run (timeout)

    suspend fun waitStartingWithResponse(bytes: kotlin.ByteArray, timeout: Long = defaultIOTimeout(), 
                                         target: Int = NOT_SET) = BytesFilterApplicable.startsWith(
        notificationInstance(target), bytes
    ).run (timeout)

    /**
     * Prefix matching, unlike waitAnyOfStrictResponse, which goes through oneOf.
     */
    suspend fun waitAnyOfResponse(vararg responses: kotlin.ByteArray, 
                                  timeout: Long = defaultIOTimeout(), target: Int = NOT_SET) 
        = BytesFilterApplicable.oneOfStartsWith(
        notificationInstance(target), *responses
    ).run (timeout)

    suspend fun waitAnyOfStrictResponse(vararg responses: kotlin.ByteArray, 
                                        timeout: Long = defaultIOTimeout(), target: Int = NOT_SET) 
        = BytesFilterApplicable.oneOf(
        notificationInstance(target), *responses
    ).run (timeout)

    suspend fun waitResponseExcept(vararg ignoredResponses: kotlin.ByteArray, 
                                   timeout: Long = defaultIOTimeout(), target: Int = NOT_SET) 
        = BytesFilterApplicable.ignoreAnyOfStartsWith(
        notificationInstance(target), *ignoredResponses
    ).run (timeout)

    suspend fun waitWithSelectorResponse(selector: (kotlin.ByteArray) -> Boolean, 
                                         timeout: Long = defaultIOTimeout(), target: Int = NOT_SET)
        = BytesFilterApplicable.withSelector(
        notificationInstance(target), selector
    ).run (timeout)

    /**
     * The next packet the device sends.
     */
    suspend fun readPacket(timeoutMS: Long = defaultIOTimeout()): kotlin.ByteArray = waitResponse(timeoutMS)

    /**
     * The next packet the device sends that [selector] takes.
     */
    suspend fun readPacket(timeoutMS: Long = defaultIOTimeout(), selector: (kotlin.ByteArray) -> Boolean): kotlin.ByteArray =
        waitWithSelectorResponse(selector, timeoutMS)

    /**
     * An operation that waits for the packets the device sends next, for a selector of the USB
     * protocol to pick its answer from.
     */
    suspend fun watchNextDataReceived(): NotificationAdapter = notificationInstance()

    companion object {
        // Sentinel for "no target given"; a plain Int default, not a nullable.
        const val NOT_SET = -1
    }
}
