package net.talsaren.kab.result

sealed class ReadResult {
    class ReadSuccess(val bytes: ByteArray) : ReadResult() {
        override fun toString(): String = "ReadSuccess(${bytes.size} bytes)"
    }
    data class ReadError(val status: Int) : ReadResult()
    object WrongCharacteristicCallback : ReadResult() { override fun toString() = "WrongCharacteristicCallback" }
    object CharacteristicNotFound : ReadResult() { override fun toString() = "CharacteristicNotFound" }
    object DeviceNotConnected : ReadResult() { override fun toString() = "DeviceNotConnected" }
    object DeviceIsBusy : ReadResult() { override fun toString() = "DeviceIsBusy" }
    data class OperationTimeout(val timeoutMs: Long) : ReadResult()
    data class OperationException(val throwable: Throwable) : ReadResult()

    /**
     * Throws BleOperationException for any result but ReadSuccess, unless ignoreErrors is set.
     */
    fun throwException(ignoreErrors: Boolean) {
        if (!ignoreErrors && this !is ReadSuccess) throw BleOperationException(this)
    }
}
