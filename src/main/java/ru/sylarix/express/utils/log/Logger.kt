package ru.sylarix.express.utils.log

import android.util.Log

/**
 * [ILogger] writing to the Android log (logcat), from where the logcat file capture takes it;
 * a disabled logger writes nothing.
 */
class Logger(tag: String = DEFAULT_TAG, private val enabled: Boolean = true) : ILogger() {

    init {
        this.tag = tag
    }

    override fun newInstance(): ILogger = Logger(tag, enabled)

    override fun newInstance(enabled: Boolean): ILogger = Logger(tag, enabled)

    override fun d(message: String) { if (enabled) Log.d(tag, message) }
    override fun d(message: String, tr: Throwable?) { if (enabled) Log.d(tag, message, tr) }
    override fun i(message: String) { if (enabled) Log.i(tag, message) }
    override fun i(message: String, tr: Throwable?) { if (enabled) Log.i(tag, message, tr) }
    override fun w(message: String) { if (enabled) Log.w(tag, message) }
    override fun w(message: String, tr: Throwable?) { if (enabled) Log.w(tag, message, tr) }
    override fun e(message: String) { if (enabled) Log.e(tag, message) }
    override fun e(message: String, tr: Throwable?) { if (enabled) Log.e(tag, message, tr) }
}
