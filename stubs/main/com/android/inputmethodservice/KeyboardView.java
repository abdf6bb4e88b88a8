// Stand-in for the app's keyboard view library (com.android.inputmethodservice, not served by any
// registry): an on-screen keyboard view created in code with a theme's attributes. The platform's
// keyboard view draws the keys (in the platform's key style) and turns touches into key codes for
// the listener; the attributes are kept for the theme's owner.
package com.android.inputmethodservice;

import android.content.Context;

@SuppressWarnings("deprecation")
public class KeyboardView extends android.inputmethodservice.KeyboardView {

    public interface OnKeyboardActionListener extends android.inputmethodservice.KeyboardView.OnKeyboardActionListener {
    }

    private final KeyboardViewAttributes attributes;

    public KeyboardView(Context context, KeyboardViewAttributes attributes) {
        super(context, null);
        this.attributes = attributes;
        setPreviewEnabled(false);
    }

    public KeyboardViewAttributes getAttributes() {
        return attributes;
    }
}
