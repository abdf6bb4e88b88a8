package net.talsaren.kab.result

/**
 * Thrown by throwException for a result that is not a success; the message is the result.
 */
class BleOperationException(val result: Any) : Exception(result.toString())
