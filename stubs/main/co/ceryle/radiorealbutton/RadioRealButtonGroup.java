// Stand-in for co.ceryle:RadioRealButton (not served by any registry): a row of RadioRealButtons of
// which one is chosen. A tap on a button asks the listener; when it accepts (returns true) the
// tapped button becomes the chosen one.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RadioRealButtonGroup extends LinearLayout {

    public interface OnClickedButtonListener {
        boolean onClickedButton(RadioRealButton button, int position);
    }

    private OnClickedButtonListener onClickedButtonListener;
    private int position = 0;

    public RadioRealButtonGroup(Context context) {
        super(context);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        this.onClickedButtonListener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioRealButton) {
                child.setSelected(index == position);
                index++;
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RadioRealButton) {
            final RadioRealButton button = (RadioRealButton) child;
            button.setOnClickListener(v -> onButtonClicked(button));
            setPosition(position);
        }
    }

    private void onButtonClicked(RadioRealButton button) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == button) break;
            if (child instanceof RadioRealButton) index++;
        }
        boolean accepted = onClickedButtonListener == null || onClickedButtonListener.onClickedButton(button, index);
        if (accepted) setPosition(index);
    }
}
