// Stand-in for com.aminography:primedatepicker (not served by any registry).
package com.aminography.primedatepicker.picker.callback;

import com.aminography.primecalendar.PrimeCalendar;

public interface SingleDayPickCallback {
    void onSingleDayPicked(PrimeCalendar singleDay);
}
