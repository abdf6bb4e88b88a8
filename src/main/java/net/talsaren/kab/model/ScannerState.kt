package net.talsaren.kab.model

/**
 * State of the BLE scanner. ScannerError carries the error code the system scanner reported.
 */
sealed class ScannerState {
    object Idle : ScannerState()
    object Scanning : ScannerState()
    data class ScannerError(val errorId: Int) : ScannerState()
    data class ScannerException(val throwable: Throwable) : ScannerState()

    val isScanning: Boolean
        @JvmName("isScanningNow") get() = this is Scanning

    fun isScanning(): Boolean = this is Scanning
}
