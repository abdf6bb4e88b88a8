/*
 * Stores an encrypted device serial; applyDeviceSerial sets it and returns the receiver cast to T
 * for chaining.
 */
package ru.sylarix.express.hardware.device.abs

interface ICompatibleMifareDuplicatorDevice<out T : ICompatibleMifareDuplicatorDevice<T>> {

	var encryptedDeviceSerial : ByteArray?

	fun applyDeviceSerial(encryptedSerial: ByteArray) : T {
		encryptedDeviceSerial = encryptedSerial
		return this as T
	}

}
