/*
 * Sealed outcome of a device command: timeout, unexpected reply bytes, error with optional message
 * or cause, or a typed success value.
 */
package ru.sylarix.express.hardware.device.protocol

sealed class CommandResult<T> {

	class Timeout<T> : CommandResult<T>()
	class UnexpectedAnswer<T>(val response: ByteArray) : CommandResult<T>()
	class Error<T>(val error: String? = null, val tr: Throwable? = null) : CommandResult<T>()
	class OK<T>(val result: T) : CommandResult<T>()

}
