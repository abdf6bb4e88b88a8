package net.talsaren.kab.result

sealed class RSSIResult {
    data class RSSISuccess(val rssi: Int) : RSSIResult()
    data class RSSIError(val status: Int) : RSSIResult()
    object DeviceNotConnected : RSSIResult() { override fun toString() = "DeviceNotConnected" }
    object DeviceIsBusy : RSSIResult() { override fun toString() = "DeviceIsBusy" }
    data class OperationTimeout(val timeoutMs: Long) : RSSIResult()
    data class OperationException(val throwable: Throwable) : RSSIResult()
}
