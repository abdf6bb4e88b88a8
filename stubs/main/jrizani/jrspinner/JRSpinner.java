// Stand-in for jrizani:JRSpinner (not served by any registry): a read-only text field that opens a
// list of its items on tap; the picked item's text is shown and its position goes to the listener.
package jrizani.jrspinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

public class JRSpinner extends TextInputEditText {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Object[] items = new Object[0];
    private boolean multiple = false;
    private int selected = -1;
    private OnItemClickListener onItemClickListener;

    public JRSpinner(Context context) {
        super(context);
        init();
    }

    public JRSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JRSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(false);
        setCursorVisible(false);
        setKeyListener(null);
        setOnClickListener(v -> showItems());
    }

    public void setItems(Object[] items) {
        this.items = items != null ? items : new Object[0];
    }

    /**
     * Only single choice is offered; the flag is kept as given.
     */
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Marks [position] as the chosen item in the list (the shown text is set by the caller).
     */
    public void setSelected(int position) {
        this.selected = position;
    }

    public int getSelectedPosition() {
        return selected;
    }

    private void showItems() {
        if (!isEnabled() || items.length == 0) return;
        CharSequence[] labels = new CharSequence[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = String.valueOf(items[i]);
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setSingleChoiceItems(labels, selected, (dialog, which) -> {
                    selected = which;
                    setText(labels[which]);
                    dialog.dismiss();
                    if (onItemClickListener != null) onItemClickListener.onItemClick(which);
                })
                .show();
    }
}
