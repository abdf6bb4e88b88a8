package net.talsaren.ikey.hkb;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Input of hex text of any length: only hex digits are kept, in upper case.
 */
public class ArbitraryHexInputEditText extends TextInputEditText {

    /** Drops every character that is not a hex digit and upper-cases the rest. */
    public static final InputFilter HEX_FILTER = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.digit(c, 16) >= 0) kept.append(Character.toUpperCase(c));
        }
        if (kept.toString().equals(source.subSequence(start, end).toString())) return null;
        return kept;
    };

    public ArbitraryHexInputEditText(Context context) {
        super(context);
        init();
    }

    public ArbitraryHexInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArbitraryHexInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        setFilters(new InputFilter[]{HEX_FILTER});
    }
}
