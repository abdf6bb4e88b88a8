package net.talsaren.kab.result

sealed class SubscriptionResult {
    object SubscriptionSuccess : SubscriptionResult() { override fun toString() = "SubscriptionSuccess" }
    data class SubscriptionError(val status: Int) : SubscriptionResult()
    object DescriptorNotFound : SubscriptionResult() { override fun toString() = "DescriptorNotFound" }
    object DeviceNotConnected : SubscriptionResult() { override fun toString() = "DeviceNotConnected" }
    object DeviceIsBusy : SubscriptionResult() { override fun toString() = "DeviceIsBusy" }
    data class OperationTimeout(val timeoutMs: Long) : SubscriptionResult()
    data class OperationException(val throwable: Throwable) : SubscriptionResult()
}
