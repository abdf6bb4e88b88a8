// Stand-in for co.ceryle:RadioRealButton (not served by any registry): one option button of a
// RadioRealButtonGroup; the chosen one is shown selected.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class RadioRealButton extends AppCompatButton {
    public RadioRealButton(Context context) {
        super(context);
    }

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioRealButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
