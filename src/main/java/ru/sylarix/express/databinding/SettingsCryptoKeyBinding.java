/*
 * Wraps the settings_crypto_key layout, whose whole content is a single FixedHexInputEditText, so
 * no child lookups are needed. bind only checks that a view was given and casts it, and the one
 * public field and getRoot return that same view.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;

/**
 * Bindable class for "settings_crypto_key" layout
 */
public final class SettingsCryptoKeyBinding implements ViewBinding {

    /**
     * Same object as rootView; the constructor assigns both from one argument.
     */
    @NonNull
    public final FixedHexInputEditText setCloseMifareClassicSectorsOnWriteWithPredefinedKeyEditText;

    @NonNull
    private final FixedHexInputEditText rootView;

    @NonNull
    public static SettingsCryptoKeyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsCryptoKeyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.settings_crypto_key, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SettingsCryptoKeyBinding bind(@NonNull View rootView) {
        // Guards the cast below: a null root fails here with a NullPointerException whose message
        // is "rootView", while a root of any other type fails the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        final FixedHexInputEditText thiz = (FixedHexInputEditText) rootView;
        return new SettingsCryptoKeyBinding(thiz);
    }

    private SettingsCryptoKeyBinding(@NonNull FixedHexInputEditText rootView) {
        this.rootView = rootView;
        this.setCloseMifareClassicSectorsOnWriteWithPredefinedKeyEditText = rootView;
    }

    @Override
    @NonNull
    public FixedHexInputEditText getRoot() {
        return rootView;
    }
}
