package net.talsaren.kab.result

sealed class WriteResult {
    object WriteSuccess : WriteResult() { override fun toString() = "WriteSuccess" }
    data class WriteError(val status: Int) : WriteResult()
    object WrongCharacteristicCallback : WriteResult() { override fun toString() = "WrongCharacteristicCallback" }
    object CharacteristicNotFound : WriteResult() { override fun toString() = "CharacteristicNotFound" }
    object DeviceNotConnected : WriteResult() { override fun toString() = "DeviceNotConnected" }
    object DeviceIsBusy : WriteResult() { override fun toString() = "DeviceIsBusy" }
    data class OperationTimeout(val timeoutMs: Long) : WriteResult()
    data class OperationException(val throwable: Throwable) : WriteResult()

    /**
     * Throws BleOperationException for any result but WriteSuccess, unless ignoreErrors is set.
     */
    fun throwException(ignoreErrors: Boolean) {
        if (!ignoreErrors && this !is WriteSuccess) throw BleOperationException(this)
    }
}
