/*
 * Date presets and a custom range, each giving from() as a start-of-day millisecond value and to()
 * as the start of the day after the last included day. Bounds are computed with DateUtils on every
 * call, so preset values follow the current date. Equality and hashing rest on an id plus, for
 * custom ranges, calendar millis.
 */
package ru.sylarix.express.view.model.database.filter

import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import ru.sylarix.express.utils.ext.DateUtils

sealed class DateRange {
    /**
     * Compared in equals and hashed; each case stamps it with System.currentTimeMillis.
     */
    protected abstract val id: Long

    data object Today : DateRange() {
        /**
         * Set once, when this object is first initialized, and kept for the rest of the process.
         */
        override val id: Long = System.currentTimeMillis()
        override fun from() = DateUtils.getTodayStartMS()
        /**
         * 86400000 ms is one day, so the end is the start of tomorrow and works as an exclusive
         * upper bound.
         */
        override fun to() = DateUtils.getTodayStartMS() + 86400000
    }

    data object Yesterday : DateRange() {
        override val id: Long = System.currentTimeMillis()
        override fun from() = DateUtils.getYesterdayStartMS()
        /**
         * Ends at today's start, so the range covers exactly the previous day.
         */
        override fun to() = DateUtils.getTodayStartMS()
    }

    data object Last7Days : DateRange() {
        override val id: Long = System.currentTimeMillis()
        /**
         * Runs from the start of that earlier day through the end of today.
         */
        override fun from() = DateUtils.getNDaysAgoStartMS(7)
        override fun to() = DateUtils.getTodayStartMS() + 86400000
    }

    data object Last30Days : DateRange() {
        override val id: Long = System.currentTimeMillis()
        override fun from() = DateUtils.getNDaysAgoStartMS(30)
        override fun to() = DateUtils.getTodayStartMS() + 86400000
    }

    data class CustomRange(
        val from: Calendar,
        val to: Calendar
    ) : DateRange() {

        /**
         * Creation time of this instance, so ranges with identical calendars built in different
         * milliseconds are unequal.
         */
        override val id: Long = System.currentTimeMillis()
        /**
         * Only the year, month and day are used, so the time of day on the from calendar is
         * dropped.
         */
        override fun from(): Long = DateUtils.getStartOfDayMs(
            from[YEAR],
            from[MONTH],
            from[DAY_OF_MONTH]
        )

        /**
         * Moves to the next calendar day with rollover, so 31 Dec becomes 1 Jan of the following
         * year, then returns that day's start.
         */
        override fun to(): Long {
            val toPlusDay = Calendar.getInstance().apply {
                set(YEAR, to[YEAR])
                set(MONTH, to[MONTH])
                set(DAY_OF_MONTH, to[DAY_OF_MONTH])
                add(DAY_OF_MONTH, 1)
            }
            return DateUtils.getStartOfDayMs(
                toPlusDay[YEAR],
                toPlusDay[MONTH],
                toPlusDay[DAY_OF_MONTH]
            )
        }

        /**
         * Raw millis of the stored to calendar, whereas to() moves one day past it.
         */
        fun toMinusDay() = to.timeInMillis
    }

    abstract fun from(): Long
    abstract fun to(): Long

    /**
     * Requires the same class and the same id. For CustomRange, calendar millis must also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DateRange
        if (id != other.id) return false

        if (this is CustomRange && other is CustomRange) {
            return this.from.timeInMillis == (other as CustomRange).from.timeInMillis
                    && this.to.timeInMillis == (other as CustomRange).from.timeInMillis
        }
        return true
    }

    /**
     * For CustomRange, folds both calendar millis into the id hash with a multiplier of 31.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        if (this is CustomRange) {
            result = 31 * result + from.timeInMillis.hashCode()
            result = 31 * result + to.timeInMillis.hashCode()
        }
        return result
    }
}
