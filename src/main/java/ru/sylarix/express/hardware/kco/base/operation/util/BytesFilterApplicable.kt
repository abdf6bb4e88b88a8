package ru.sylarix.express.hardware.kco.base.operation.util

import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith

/**
 * An operation whose answers pass through a [BytesFilter]; a null filter lets every answer pass.
 */
interface BytesFilterApplicable {

    var notificationFilter: BytesFilter?

    fun setNotificationFilter(filter: (ByteArray) -> ByteArray?) {
        notificationFilter = BytesFilter { filter(it) }
    }

    companion object {

        fun anyFilter(): BytesFilter = BytesFilter { it }

        fun exactMatchFilter(bytes: ByteArray): BytesFilter =
            BytesFilter { if (it.contentEquals(bytes)) it else null }

        fun startsWithFilter(bytes: ByteArray): BytesFilter =
            BytesFilter { if (it.startsWith(bytes)) it else null }

        fun oneOfFilter(vararg responses: ByteArray): BytesFilter =
            BytesFilter { value -> if (responses.any { it.contentEquals(value) }) value else null }

        fun oneOfStartsWithFilter(vararg responses: ByteArray): BytesFilter =
            BytesFilter { value -> if (responses.any { value.startsWith(it) }) value else null }

        fun ignoreAnyOfStartsWithFilter(vararg ignored: ByteArray): BytesFilter =
            BytesFilter { value -> if (ignored.any { value.startsWith(it) }) null else value }

        fun selectorFilter(selector: (ByteArray) -> Boolean): BytesFilter =
            BytesFilter { if (selector(it)) it else null }

        fun <T : BytesFilterApplicable> exactMatch(adapter: T, bytes: ByteArray): T =
            adapter.apply { notificationFilter = exactMatchFilter(bytes) }

        fun <T : BytesFilterApplicable> startsWith(adapter: T, bytes: ByteArray): T =
            adapter.apply { notificationFilter = startsWithFilter(bytes) }

        fun <T : BytesFilterApplicable> oneOf(adapter: T, vararg responses: ByteArray): T =
            adapter.apply { notificationFilter = oneOfFilter(*responses) }

        fun <T : BytesFilterApplicable> oneOfStartsWith(adapter: T, vararg responses: ByteArray): T =
            adapter.apply { notificationFilter = oneOfStartsWithFilter(*responses) }

        fun <T : BytesFilterApplicable> ignoreAnyOfStartsWith(adapter: T, vararg ignored: ByteArray): T =
            adapter.apply { notificationFilter = ignoreAnyOfStartsWithFilter(*ignored) }

        fun <T : BytesFilterApplicable> withSelector(adapter: T, selector: (ByteArray) -> Boolean): T =
            adapter.apply { notificationFilter = selectorFilter(selector) }

        /**
         * Skips answers that start with [bytes], takes any other.
         */
        fun <T : BytesFilterApplicable> T.ignoreStartsWith(bytes: ByteArray): T =
            apply { notificationFilter = ignoreAnyOfStartsWithFilter(bytes) }
    }
}
