package ru.sylarix.express.utils.log

/**
 * Application logger. Each class takes its own copy with [newInstance] and names it with its tag
 * ([tag] or [setTag]), so the shared instance keeps its own tag.
 */
abstract class ILogger {

    /**
     * The tag the messages are written under.
     */
    @set:JvmName("assignTag")
    var tag: String = DEFAULT_TAG

    fun setTag(tag: String) {
        this.tag = tag
    }

    /**
     * A new logger writing to the same place, with the tag of this one until its tag is changed.
     */
    abstract fun newInstance(): ILogger

    /**
     * As [newInstance], writing only when [enabled] (a build flag of the logged area).
     */
    abstract fun newInstance(enabled: Boolean): ILogger

    abstract fun d(message: String)
    abstract fun d(message: String, tr: Throwable?)
    abstract fun i(message: String)
    abstract fun i(message: String, tr: Throwable?)
    abstract fun w(message: String)
    abstract fun w(message: String, tr: Throwable?)
    abstract fun e(message: String)
    abstract fun e(message: String, tr: Throwable?)

    companion object {
        const val DEFAULT_TAG = "IkeyExpress"
    }
}
