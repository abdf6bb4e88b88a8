package net.talsaren.ikey.hkb;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Hex input whose entered digits go through a post processor and are shown through a decorator,
 * when they are set.
 */
public class FixedHexInputEditText extends ArbitraryHexInputEditText {

    private Util.FixedHexDecorator decorator;
    private Util.FixedHexPostProcessor postProcessor;
    private boolean updating = false;

    public FixedHexInputEditText(Context context) {
        super(context);
        init();
    }

    public FixedHexInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedHexInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating && s != null) refresh(s.toString());
            }
        });
    }

    private void refresh(String raw) {
        if (decorator == null && postProcessor == null) return;
        String processed = postProcessor != null ? postProcessor.postProcess(raw) : raw;
        CharSequence shown = decorator != null ? decorator.decorate(processed) : processed;
        if (decorator == null && shown.toString().equals(raw)) return;
        int cursor = Math.max(0, Math.min(getSelectionStart(), shown.length()));
        updating = true;
        try {
            setText(shown);
            setSelection(cursor);
        } finally {
            updating = false;
        }
    }

    private String currentText() {
        return getText() == null ? "" : getText().toString();
    }

    public Util.FixedHexDecorator getDecorator() {
        return decorator;
    }

    public void setDecorator(Util.FixedHexDecorator decorator) {
        this.decorator = decorator;
        refresh(currentText());
    }

    public Util.FixedHexPostProcessor getPostProcessor() {
        return postProcessor;
    }

    public void setPostProcessor(Util.FixedHexPostProcessor postProcessor) {
        this.postProcessor = postProcessor;
        refresh(currentText());
    }
}
