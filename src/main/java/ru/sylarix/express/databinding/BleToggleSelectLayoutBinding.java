/*
 * Binds a layout whose whole content is a single SquareToggleButton root, so the binding holds no
 * child fields and getRoot returns the only view. inflate builds it from the layout resource and
 * passes it to bind, which checks for null and casts.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylarix.express.R;
import ru.sylarix.express.view.SquareToggleButton;

public final class BleToggleSelectLayoutBinding implements ViewBinding {
    @NonNull
    private final SquareToggleButton rootView;

    private BleToggleSelectLayoutBinding(@NonNull SquareToggleButton rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public SquareToggleButton getRoot() {
        return rootView;
    }

    @NonNull
    public static BleToggleSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BleToggleSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ble_toggle_select_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BleToggleSelectLayoutBinding bind(@NonNull View rootView) {
        // With no child lookups that could fail, this explicit check is the only guard against a
        // null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other class throws ClassCastException here.
        return new BleToggleSelectLayoutBinding((SquareToggleButton) rootView);
    }
}
