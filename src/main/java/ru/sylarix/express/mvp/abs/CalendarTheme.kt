/*
 * Recolors the light theme of the PrimeDatePicker date picker so that its action bar, selection
 * bar, picked day, labels and go-to view use the app's color resources. Each override looks up one
 * color resource through getColor, which it inherits from LightThemeFactory.
 */
package ru.sylarix.express.mvp.abs

import android.util.SparseIntArray
import com.aminography.primedatepicker.picker.theme.LightThemeFactory
import java.util.Calendar
import ru.sylarix.express.R

class CalendarTheme : LightThemeFactory() {
    override fun getActionBarTodayTextColor(): Int = getColor(R.color.colorPrimaryDark)

    override fun getActionBarNegativeTextColor(): Int = getColor(R.color.colorPrimaryDark)

    override fun getActionBarPositiveTextColor(): Int = getColor(R.color.colorPrimaryDark)

    override fun getSelectionBarBackgroundColor(): Int = getColor(R.color.colorPrimaryDark)

    override fun getCalendarViewPickedDayBackgroundColor(): Int = getColor(R.color.colorAccent)

    override fun getCalendarViewTodayLabelTextColor(): Int = getColor(R.color.colorAccent)

    override fun getCalendarViewMonthLabelTextColor(): Int = getColor(R.color.colorPrimary)

    /**
     * Maps each java.util.Calendar day constant (SUNDAY is 1 through SATURDAY is 7) to the accent
     * color, so all seven week labels share one color, and the initial capacity of 7 covers
     * exactly those keys.
     */
    override fun getCalendarViewWeekLabelTextColors(): SparseIntArray = SparseIntArray(7).apply {
        val accentColor = getColor(R.color.colorAccent)
        put(Calendar.MONDAY, accentColor)
        put(Calendar.TUESDAY, accentColor)
        put(Calendar.WEDNESDAY, accentColor)
        put(Calendar.THURSDAY, accentColor)
        put(Calendar.FRIDAY, accentColor)
        put(Calendar.SATURDAY, accentColor)
        put(Calendar.SUNDAY, accentColor)
    }

    override fun getGotoViewBackgroundColor(): Int = getColor(R.color.colorPrimaryDark)

    /**
     * The go-to text and divider take their own light-theme color resources instead of the primary
     * and accent palette.
     */
    override fun getGotoViewTextColor(): Int = getColor(R.color.lightGotoTextColor)

    override fun getGotoViewDividerColor(): Int = getColor(R.color.lightGotoDividerColor)
}
