package ru.sylarix.express.utils.ext

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Day boundaries and date texts, in the device's time zone.
 */
object DateUtils {


    /**
     * Start of today in milliseconds.
     */
    @get:JvmName("todayStartMSValue")
    val todayStartMS: Long
        get() = getTodayStartMS()

    @JvmStatic
    fun getTodayStartMS(): Long = startOfDay(Calendar.getInstance())

    @JvmStatic
    fun getYesterdayStartMS(): Long = getNDaysAgoStartMS(1)

    /**
     * Start of the day [days] days before today.
     */
    @JvmStatic
    fun getNDaysAgoStartMS(days: Int): Long =
        startOfDay(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -days) })

    /**
     * Start of the given day; [month] counts from 0 as in [Calendar].
     */
    @JvmStatic
    fun getStartOfDayMs(year: Int, month: Int, day: Int): Long =
        startOfDay(Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, day)
        })

    private fun startOfDay(c: Calendar): Long {
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }

    /**
     * Date and time as "dd.MM.yyyy HH:mm:ss".
     */
    @JvmStatic
    fun timestampToFullDateAndTime(timestamp: Long): String =
        SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(Date(timestamp))

    @JvmName("timestampToFullDateAndTimeExt")
    fun Long.timestampToFullDateAndTime(): String = timestampToFullDateAndTime(this)

    /**
     * Date in the locale's medium form, e.g. "12 янв. 2025 г.".
     */
    @JvmStatic
    fun timestampToMediumLocalizedDate(timestamp: Long): String =
        DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(Date(timestamp))

    /**
     * Date with the month in words, e.g. "12 января 2025 г.".
     */
    @JvmStatic
    fun timestampToWordlyLocalizedDate(timestamp: Long): String =
        DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(Date(timestamp))

}
