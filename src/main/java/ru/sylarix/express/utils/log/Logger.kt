package ru.sylarix.express.utils.log

import android.util.Log

/**
 * [ILogger] writing to the Android log (logcat), from where the logcat file capture takes it.
 */
class Logger(private var tag: String = DEFAULT_TAG) : ILogger {

    override fun newInstance(): ILogger = Logger(tag)

    override fun setTag(tag: String) {
        this.tag = tag
    }

    override fun d(message: String) { Log.d(tag, message) }
    override fun d(message: String, tr: Throwable?) { Log.d(tag, message, tr) }
    override fun i(message: String) { Log.i(tag, message) }
    override fun i(message: String, tr: Throwable?) { Log.i(tag, message, tr) }
    override fun w(message: String) { Log.w(tag, message) }
    override fun w(message: String, tr: Throwable?) { Log.w(tag, message, tr) }
    override fun e(message: String) { Log.e(tag, message) }
    override fun e(message: String, tr: Throwable?) { Log.e(tag, message, tr) }

    companion object {
        const val DEFAULT_TAG = "IkeyExpress"
    }
}
