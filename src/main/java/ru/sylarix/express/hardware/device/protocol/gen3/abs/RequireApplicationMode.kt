package ru.sylarix.express.hardware.device.protocol.gen3.abs

/**
 * Marks a protocol call that the device answers only in application mode, so the caller must
 * switch the device there first (see [IGen3Protocol.switchToApplicationMode]).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class RequireApplicationMode
