/*
 * Binds a layout of two CardView sections, option and warning icons, a warning text, a result
 * label, an options LinearLayout, a hex input field and two buttons, giving callers a final typed
 * field for each. Control runs from inflate to bind to the private constructor: inflate builds the
 * tree from the layout resource, bind resolves the ten required child views one by one, and only
 * when all ten are present is the binding constructed. A missing view stops the checks at that
 * point and raises a NullPointerException built from its resource name.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;

public final class BleTmd5sMagicBinding implements ViewBinding {
    /**
     * The root LinearLayout; bleTmd5sMagicOptions is a separate LinearLayout found below it, not
     * the root.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CardView bleTmd5sMagicKeyLayout;

    @NonNull
    public final TextView bleTmd5sMagicKeyResult;

    @NonNull
    public final Button bleTmd5sMagicLoadData;

    @NonNull
    public final ImageView bleTmd5sMagicOptionIcon;

    /**
     * A nested LinearLayout resolved by id, unlike the root, so its absence makes bind fail.
     */
    @NonNull
    public final LinearLayout bleTmd5sMagicOptions;

    @NonNull
    public final Button bleTmd5sMagicSetUid;

    /**
     * The view declared in the layout under this id must be this class or a subclass, otherwise
     * assigning the lookup result in bind throws ClassCastException.
     */
    @NonNull
    public final FixedHexInputEditText bleTmd5sMagicUid;

    @NonNull
    public final ImageView bleTmd5sMagicWarningIcon;

    @NonNull
    public final CardView bleTmd5sMagicWarningLayout;

    @NonNull
    public final TextView bleTmd5sMagicWarningText;

    private BleTmd5sMagicBinding(@NonNull LinearLayout rootView,
            @NonNull CardView bleTmd5sMagicKeyLayout, @NonNull TextView bleTmd5sMagicKeyResult,
            @NonNull Button bleTmd5sMagicLoadData, @NonNull ImageView bleTmd5sMagicOptionIcon,
            @NonNull LinearLayout bleTmd5sMagicOptions, @NonNull Button bleTmd5sMagicSetUid,
            @NonNull FixedHexInputEditText bleTmd5sMagicUid,
            @NonNull ImageView bleTmd5sMagicWarningIcon,
            @NonNull CardView bleTmd5sMagicWarningLayout, @NonNull TextView bleTmd5sMagicWarningText) {
        this.rootView = rootView;
        this.bleTmd5sMagicKeyLayout = bleTmd5sMagicKeyLayout;
        this.bleTmd5sMagicKeyResult = bleTmd5sMagicKeyResult;
        this.bleTmd5sMagicLoadData = bleTmd5sMagicLoadData;
        this.bleTmd5sMagicOptionIcon = bleTmd5sMagicOptionIcon;
        this.bleTmd5sMagicOptions = bleTmd5sMagicOptions;
        this.bleTmd5sMagicSetUid = bleTmd5sMagicSetUid;
        this.bleTmd5sMagicUid = bleTmd5sMagicUid;
        this.bleTmd5sMagicWarningIcon = bleTmd5sMagicWarningIcon;
        this.bleTmd5sMagicWarningLayout = bleTmd5sMagicWarningLayout;
        this.bleTmd5sMagicWarningText = bleTmd5sMagicWarningText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BleTmd5sMagicBinding inflate(@NonNull LayoutInflater inflater) {
        // Short form for a detached tree: no parent and nothing attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BleTmd5sMagicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false here and applied below; the parent still shapes the
        // root's LayoutParams during inflation.
        View root = inflater.inflate(R.layout.ble_tmd5s_magic, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; the added root is then bound
            // exactly like a detached one.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BleTmd5sMagicBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Lookups run in a fixed order; if both bleTmd5sMagicUid and bleTmd5sMagicWarningText are
        // missing, for example, the break happens at the uid lookup and the error names that id
        // only.
        missingId: {
            id = R.id.ble_tmd5s_magic_key_layout;
            CardView bleTmd5sMagicKeyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMagicKeyLayout == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_magic_key_result;
            TextView bleTmd5sMagicKeyResult = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMagicKeyResult == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_magic_load_data;
            Button bleTmd5sMagicLoadData = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMagicLoadData == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_magic_option_icon;
            ImageView bleTmd5sMagicOptionIcon = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMagicOptionIcon == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_magic_options;
            LinearLayout bleTmd5sMagicOptions = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMagicOptions == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_magic_set_uid;
            Button bleTmd5sMagicSetUid = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMagicSetUid == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_magic_uid;
            // The generic result of findChildViewById is cast to the declared type, so a view of
            // another class under this id fails here rather than at first use.
            FixedHexInputEditText bleTmd5sMagicUid = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMagicUid == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_magic_warning_icon;
            ImageView bleTmd5sMagicWarningIcon = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMagicWarningIcon == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_magic_warning_layout;
            CardView bleTmd5sMagicWarningLayout = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMagicWarningLayout == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_magic_warning_text;
            TextView bleTmd5sMagicWarningText = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sMagicWarningText == null) {
                break missingId;
            }

            // Reached only after all ten checks passed, so no field of the new binding is null.
            return new BleTmd5sMagicBinding((LinearLayout) rootView, bleTmd5sMagicKeyLayout,
                    bleTmd5sMagicKeyResult, bleTmd5sMagicLoadData, bleTmd5sMagicOptionIcon,
                    bleTmd5sMagicOptions, bleTmd5sMagicSetUid, bleTmd5sMagicUid,
                    bleTmd5sMagicWarningIcon, bleTmd5sMagicWarningLayout, bleTmd5sMagicWarningText);
        }
        // Example message: "Missing required view with ID:
        // ru.sylarix.express:id/ble_tmd5s_magic_uid".
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName runs only after a failed lookup, so the success path never touches
        // resource names.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
