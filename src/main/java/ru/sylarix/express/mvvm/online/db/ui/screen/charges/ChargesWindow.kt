/*
 * Describes the date ranges the charge history can be filtered by: no bounds, the last N days
 * including today, or an inclusive custom date range. Each variant turns into LocalDateTime
 * bounds, where null means that side is open.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/** Окно дат для истории списаний. from/to=null — бэку «без границы». */
sealed interface ChargesWindow {
    val from: LocalDateTime?
    val to: LocalDateTime?

    data object All : ChargesWindow {
        override val from: LocalDateTime?
            get() = null
        override val to: LocalDateTime?
            get() = null
    }

    /** Последние N суток: сегодня и (N-1) предыдущих — от начала (N-1)-го дня. */
    data class LastDays(val days: Long) : ChargesWindow {
        /**
         * This is recomputed from the current date on every read; for example, LastDays(7) read on
         * the 10th starts at 00:00 on the 4th.
         */
        override val from: LocalDateTime
            get() = LocalDate.now().minusDays(days - 1).atStartOfDay()
        override val to: LocalDateTime?
            get() = null
    }

    data class Custom(val first: LocalDate, val last: LocalDate) : ChargesWindow {
        override val from: LocalDateTime
            get() = first.atStartOfDay()
        /**
         * Ends at 23:59:59 of last, so that day counts as part of the range.
         */
        override val to: LocalDateTime
            get() = last.atTime(LocalTime.of(23, 59, 59))
    }

    companion object {
        /**
         * Custom is not in this list because it is built from user-chosen dates.
         */
        val PRESETS: List<ChargesWindow> = listOf(All, LastDays(7), LastDays(30), LastDays(90))
    }
}
