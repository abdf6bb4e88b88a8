package ru.sylarix.express.utils

import java.io.PrintWriter
import java.io.StringWriter

/**
 * This class is a set of helpful methods for exceptions.
 */
internal class ExceptionUtils {
    companion object {
        /**
         * This method parses throwable instance and returns it's stack trace
         */
        fun getStackTraceString(tr: Throwable?): String? {
            return try {
                with(StringWriter()) {
                    with(PrintWriter(this)) {
                        // A null tr throws here and is caught, so null input returns null.
                        tr!!.printStackTrace(this)
                    }
                    return this.toString()
                }
            } catch (e: Throwable) {
                // Any failure while printing yields null instead of propagating.
                null
            }
        }
    }
}
