// Stand-in for com.aminography:primedatepicker (not served by any registry): a bottom sheet with
// Android's own date picker. A single-day picker has one date; a range picker has a start and an
// end date (the end is never before the start). The minimum and maximum dates bound both; the
// theme gives the colours of the title bar and the buttons.
package com.aminography.primedatepicker.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aminography.primecalendar.PrimeCalendar;
import com.aminography.primecalendar.civil.CivilCalendar;
import com.aminography.primedatepicker.picker.callback.RangeDaysPickCallback;
import com.aminography.primedatepicker.picker.callback.SingleDayPickCallback;
import com.aminography.primedatepicker.picker.theme.LightThemeFactory;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PrimeDatePicker extends BottomSheetDialogFragment {

    private PrimeCalendar initial;
    private PrimeCalendar min;
    private PrimeCalendar max;
    private SingleDayPickCallback singleCallback;
    private RangeDaysPickCallback rangeCallback;
    private LightThemeFactory theme = new LightThemeFactory();

    public static Builder bottomSheetWith(PrimeCalendar initialDate) {
        return new Builder(initialDate);
    }

    public static class Builder {
        private final PrimeDatePicker picker = new PrimeDatePicker();

        Builder(PrimeCalendar initialDate) {
            picker.initial = initialDate;
        }

        public Builder pickSingleDay(SingleDayPickCallback callback) {
            picker.singleCallback = callback;
            picker.rangeCallback = null;
            return this;
        }

        public Builder pickRangeDays(RangeDaysPickCallback callback) {
            picker.rangeCallback = callback;
            picker.singleCallback = null;
            return this;
        }

        public Builder minPossibleDate(PrimeCalendar date) {
            picker.min = date;
            return this;
        }

        public Builder maxPossibleDate(PrimeCalendar date) {
            picker.max = date;
            return this;
        }

        public Builder applyTheme(LightThemeFactory theme) {
            picker.theme = theme;
            return this;
        }

        public PrimeDatePicker build() {
            return picker;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Context context = requireContext();
        theme.setContext(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView bar = new TextView(context);
        bar.setBackgroundColor(theme.getSelectionBarBackgroundColor());
        bar.setTextColor(theme.getGotoViewTextColor());
        bar.setPadding(32, 24, 32, 24);
        root.addView(bar);

        final DatePicker first = newPicker(context);
        root.addView(first);
        final DatePicker second = rangeCallback != null ? newPicker(context) : null;
        if (second != null) {
            root.addView(second);
            first.setOnDateChangedListener((v, y, m, d) -> second.setMinDate(toMillis(first)));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context, null, android.R.attr.borderlessButtonStyle);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(theme.getActionBarNegativeTextColor());
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(context, null, android.R.attr.borderlessButtonStyle);
        ok.setText(android.R.string.ok);
        ok.setTextColor(theme.getActionBarPositiveTextColor());
        ok.setOnClickListener(v -> {
            PrimeCalendar start = fromPicker(first);
            if (second != null) {
                if (rangeCallback != null) rangeCallback.onRangeDaysPicked(start, fromPicker(second));
            } else if (singleCallback != null) {
                singleCallback.onSingleDayPicked(start);
            }
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        return dialog;
    }

    private DatePicker newPicker(Context context) {
        DatePicker picker = new DatePicker(context);
        if (min != null) picker.setMinDate(min.getTimeInMillis());
        if (max != null) picker.setMaxDate(max.getTimeInMillis());
        if (initial != null) picker.updateDate(initial.getYear(), initial.getMonth(), initial.getDayOfMonth());
        return picker;
    }

    private static long toMillis(DatePicker picker) {
        return fromPicker(picker).getTimeInMillis();
    }

    private static PrimeCalendar fromPicker(DatePicker picker) {
        CivilCalendar c = new CivilCalendar();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        c.setTimeInMillis(cal.getTimeInMillis());
        return c;
    }
}
