package ru.sylarix.express.utils.ext

/**
 * List helpers.
 */
class ListsExtensions {
    companion object {

        /**
         * True when both lists hold equal items in the same order; arrays inside are compared by
         * content. Two nulls are equal.
         */
        @JvmStatic
        fun deepEqualTo(a: List<*>?, b: List<*>?): Boolean {
            if (a === b) return true
            if (a == null || b == null || a.size != b.size) return false
            return a.indices.all { arrayOf(a[it]).contentDeepEquals(arrayOf(b[it])) }
        }

        @JvmName("deepEqualToExt")
        fun List<*>?.deepEqualTo(other: List<*>?): Boolean = deepEqualTo(this, other)

        /**
         * Removes the items that match [predicate] and returns the same list.
         */
        fun <T> MutableList<T>.removeWhen(predicate: (T) -> Boolean): MutableList<T> {
            removeAll(predicate)
            return this
        }
    }
}
