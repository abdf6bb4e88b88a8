/*
 * Inflates or binds the kf_pack layout and holds its two views, a comment field and a hex keycode
 * field, under a LinearLayout root. The inflate overloads pass the new root to bind. bind finds
 * both views by id and builds the binding only when both exist; otherwise it throws, naming the
 * first missing id.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

@SuppressWarnings("all")
public final class KfPackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NoRedLineTextInputEditText kfPackCommentField;

    @NonNull
    public final FixedHexInputEditText kfPackKeycodeField;

    /**
     * Private, so every instance comes from bind with both fields already checked as non-null.
     */
    private KfPackBinding(@NonNull LinearLayout rootView,
            @NonNull NoRedLineTextInputEditText kfPackCommentField,
            @NonNull FixedHexInputEditText kfPackKeycodeField) {
        this.rootView = rootView;
        this.kfPackCommentField = kfPackCommentField;
        this.kfPackKeycodeField = kfPackKeycodeField;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KfPackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KfPackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout's own root rather than the
        // parent. As a result, attachToParent true needs a non-null parent for the addView call
        // below.
        View root = inflater.inflate(R.layout.kf_pack, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KfPackBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so the exception can name the missing view.
        int id;
        // The comment field is checked first, so when both views are absent the exception names
        // kf_pack_comment_field and the keycode lookup never runs.
        missingId: {
            id = R.id.kf_pack_comment_field;
            NoRedLineTextInputEditText kfPackCommentField = ViewBindings.findChildViewById(rootView, id);
            if (kfPackCommentField == null) {
                break missingId;
            }

            id = R.id.kf_pack_keycode_field;
            FixedHexInputEditText kfPackKeycodeField = ViewBindings.findChildViewById(rootView, id);
            if (kfPackKeycodeField == null) {
                break missingId;
            }

            // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
            return new KfPackBinding((LinearLayout) rootView, kfPackCommentField, kfPackKeycodeField);
        }
        // Reached only through a break, with id naming the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
