package net.talsaren.kab.utility

/**
 * Logging interface of the BLE library.
 */
interface ILogger {
    fun setEnabled(isEnabled: Boolean)
    fun setLogLevel(level: Int)
    fun i(message: String)
    fun i(message: String, tr: Throwable?)
    fun d(message: String)
    fun d(message: String, tr: Throwable?)
    fun e(message: String)
    fun e(message: String, tr: Throwable?)
    fun w(message: String)
    fun w(message: String, tr: Throwable?)
}
