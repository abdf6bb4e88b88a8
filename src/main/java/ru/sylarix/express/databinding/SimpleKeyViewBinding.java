/*
 * Binds the simple_key_view layout, rooted at a RelativeLayout, to typed fields for its button
 * row, container and two buttons. inflate builds the tree and hands the root to bind, which finds
 * the four children by id in a fixed order and throws a NullPointerException naming the first one
 * absent. The root is stored twice, as rootView and as simpleKeyViewMain, so both refer to one
 * view.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Bindable class for "simple_key_view" layout
 */
public final class SimpleKeyViewBinding implements ViewBinding {

    @NonNull
    public final LinearLayout simpleKeyViewButtonsLayout;

    @NonNull
    public final FrameLayout simpleKeyViewContainer;

    /**
     * Same object as rootView, set by cast in bind rather than by an id lookup.
     */
    @NonNull
    public final RelativeLayout simpleKeyViewMain;

    @NonNull
    public final Button simpleKeyViewSaveToDatabaseButton;

    @NonNull
    public final Button simpleKeyViewSendToDeviceButton;

    /**
     * Returned by getRoot; filled only through the private constructor called from bind.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public static SimpleKeyViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so the RelativeLayout root comes back; if attachToParent is true,
     * parent must be non-null because addView is called on it.
     */
    @NonNull
    public static SimpleKeyViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.simple_key_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SimpleKeyViewBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so a break leaves it naming the missing view.
        int id;
        missingId: {
            id = R.id.simple_key_view_buttons_layout;
            LinearLayout simpleKeyViewButtonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (simpleKeyViewButtonsLayout == null) {
                break missingId;
            }

            id = R.id.simple_key_view_container;
            FrameLayout simpleKeyViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (simpleKeyViewContainer == null) {
                break missingId;
            }

            // The root layout itself is the main key view
            RelativeLayout simpleKeyViewMain = (RelativeLayout) rootView;

            // The cast above runs before this lookup, so a root that is not a RelativeLayout
            // throws ClassCastException before the two buttons are checked.
            id = R.id.simple_key_view_save_to_database_button;
            Button simpleKeyViewSaveToDatabaseButton = ViewBindings.findChildViewById(rootView, id);
            if (simpleKeyViewSaveToDatabaseButton == null) {
                break missingId;
            }

            id = R.id.simple_key_view_send_to_device_button;
            Button simpleKeyViewSendToDeviceButton = ViewBindings.findChildViewById(rootView, id);
            if (simpleKeyViewSendToDeviceButton == null) {
                break missingId;
            }

            // The root appears as both the first and the fourth argument, once as itself and once
            // as simpleKeyViewMain.
            return new SimpleKeyViewBinding((RelativeLayout) rootView, simpleKeyViewButtonsLayout,
                    simpleKeyViewContainer, simpleKeyViewMain, simpleKeyViewSaveToDatabaseButton,
                    simpleKeyViewSendToDeviceButton);
        }
        // Reached only by a break; id is, for example, simple_key_view_send_to_device_button when
        // that button alone is missing and the three earlier checks passed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Private, so an instance exists only after all four lookups in bind succeed.
     */
    private SimpleKeyViewBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout simpleKeyViewButtonsLayout, @NonNull FrameLayout simpleKeyViewContainer, @NonNull RelativeLayout simpleKeyViewMain,
            @NonNull Button simpleKeyViewSaveToDatabaseButton, @NonNull Button simpleKeyViewSendToDeviceButton) {
        this.rootView = rootView;
        this.simpleKeyViewButtonsLayout = simpleKeyViewButtonsLayout;
        this.simpleKeyViewContainer = simpleKeyViewContainer;
        this.simpleKeyViewMain = simpleKeyViewMain;
        this.simpleKeyViewSaveToDatabaseButton = simpleKeyViewSaveToDatabaseButton;
        this.simpleKeyViewSendToDeviceButton = simpleKeyViewSendToDeviceButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
