// Stand-in for com.aminography:primecalendar (not served by any registry): the Gregorian calendar,
// set to now when created.
package com.aminography.primecalendar.civil;

import com.aminography.primecalendar.PrimeCalendar;

import java.util.GregorianCalendar;

public class CivilCalendar extends PrimeCalendar {
    public CivilCalendar() {
        super(new GregorianCalendar());
    }
}
