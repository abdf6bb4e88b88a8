// Stand-in for the app's keyboard view library (com.android.inputmethodservice, not served by any
// registry): a key layout read from an xml keyboard resource. The platform's keyboard model does
// the reading.
package com.android.inputmethodservice;

import android.content.Context;

@SuppressWarnings("deprecation")
public class Keyboard extends android.inputmethodservice.Keyboard {
    public Keyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }
}
