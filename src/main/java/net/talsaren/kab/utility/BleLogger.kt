package net.talsaren.kab.utility

import android.util.Log

/**
 * ILogger over android.util.Log with a fixed tag. Messages below the log level (android.util.Log
 * priorities) or sent while disabled are dropped.
 */
class BleLogger(private val tag: String) : ILogger {

    @Volatile
    private var enabled = true

    @Volatile
    private var level = Log.VERBOSE

    override fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }

    override fun setLogLevel(level: Int) {
        this.level = level
    }

    private fun log(priority: Int, message: String, tr: Throwable?) {
        if (!enabled || priority < level) return
        val text = if (tr != null) message + "\n" + Log.getStackTraceString(tr) else message
        Log.println(priority, tag, text)
    }

    override fun i(message: String) = log(Log.INFO, message, null)
    override fun i(message: String, tr: Throwable?) = log(Log.INFO, message, tr)
    override fun d(message: String) = log(Log.DEBUG, message, null)
    override fun d(message: String, tr: Throwable?) = log(Log.DEBUG, message, tr)
    override fun e(message: String) = log(Log.ERROR, message, null)
    override fun e(message: String, tr: Throwable?) = log(Log.ERROR, message, tr)
    override fun w(message: String) = log(Log.WARN, message, null)
    override fun w(message: String, tr: Throwable?) = log(Log.WARN, message, tr)
}
