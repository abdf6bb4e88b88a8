// Stand-in for com.aminography:primecalendar (not served by any registry): a calendar date as the
// date picker stand-in passes it around. Only the Gregorian (civil) calendar is offered.
package com.aminography.primecalendar;

import java.util.Calendar;
import java.util.Date;

public abstract class PrimeCalendar {
    protected final Calendar calendar;

    protected PrimeCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Date getTime() {
        return calendar.getTime();
    }

    public void setTime(Date date) {
        calendar.setTime(date);
    }

    public long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    public void setTimeInMillis(long millis) {
        calendar.setTimeInMillis(millis);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Month from 0, as in java.util.Calendar.
     */
    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
