package ru.sylarix.express.utils.log

/**
 * Application logger. Each class takes its own copy with [newInstance] and names it with
 * [setTag], so the shared instance keeps its tag.
 */
interface ILogger {

    /**
     * A new logger writing to the same place, with the tag of this one until [setTag] changes it.
     */
    fun newInstance(): ILogger

    fun setTag(tag: String)

    fun d(message: String)
    fun d(message: String, tr: Throwable?)
    fun i(message: String)
    fun i(message: String, tr: Throwable?)
    fun w(message: String)
    fun w(message: String, tr: Throwable?)
    fun e(message: String)
    fun e(message: String, tr: Throwable?)
}
