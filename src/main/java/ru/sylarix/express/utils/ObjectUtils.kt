package ru.sylarix.express.utils

/**
 * Null-safe object helpers.
 */
class ObjectUtils {
    companion object {
        /**
         * True when both are null or [a] equals [b].
         */
        @JvmStatic
        fun equals(a: Any?, b: Any?): Boolean = a == b
    }
}
