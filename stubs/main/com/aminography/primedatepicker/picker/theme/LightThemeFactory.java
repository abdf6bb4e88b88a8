// Stand-in for com.aminography:primedatepicker (not served by any registry): the colours of the
// date picker stand-in. The picker sets the context before it reads a colour.
package com.aminography.primedatepicker.picker.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

public class LightThemeFactory {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public int getActionBarTodayTextColor() {
        return Color.parseColor("#616161");
    }

    public int getActionBarNegativeTextColor() {
        return Color.parseColor("#616161");
    }

    public int getActionBarPositiveTextColor() {
        return Color.parseColor("#616161");
    }

    public int getSelectionBarBackgroundColor() {
        return Color.parseColor("#616161");
    }

    public int getCalendarViewPickedDayBackgroundColor() {
        return Color.parseColor("#FF5722");
    }

    public int getCalendarViewTodayLabelTextColor() {
        return Color.parseColor("#FF5722");
    }

    public int getCalendarViewMonthLabelTextColor() {
        return Color.parseColor("#212121");
    }

    public SparseIntArray getCalendarViewWeekLabelTextColors() {
        return new SparseIntArray();
    }

    public int getGotoViewBackgroundColor() {
        return Color.parseColor("#616161");
    }

    public int getGotoViewTextColor() {
        return Color.WHITE;
    }

    public int getGotoViewDividerColor() {
        return Color.parseColor("#9E9E9E");
    }
}
