package net.talsaren.kab.result

sealed class MTUResult {
    data class MTUSuccess(val mtu: Int) : MTUResult()
    data class MTUError(val status: Int) : MTUResult()
    object DeviceNotConnected : MTUResult() { override fun toString() = "DeviceNotConnected" }
    object DeviceIsBusy : MTUResult() { override fun toString() = "DeviceIsBusy" }
    data class OperationTimeout(val timeoutMs: Long) : MTUResult()
    data class OperationException(val throwable: Throwable) : MTUResult()
}
