/*
 * Inflates or binds the kf_mifare_plus layout and holds typed references to 29 of its views under
 * a LinearLayout root: hex entry fields, text input wrappers, a switch, buttons, a spinner and
 * warning rows. Both inflate overloads hand the inflated root to bind. bind looks up each view by
 * id in a fixed order and passes them all to the private constructor only when every lookup
 * succeeds. A failed lookup stops at the first missing id and throws, so a binding object exists
 * only with every field set. The instance keeps no other state.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * Final and implementing ViewBinding, so callers reach the views only through the public fields
 * and getRoot. Because the constructor is private, instances come only from the static inflate and
 * bind methods.
 */
@SuppressWarnings("all")
public final class KfMifarePlusBinding implements ViewBinding {
    /**
     * Root view of the layout, returned by getRoot; bind casts the view it is given to
     * LinearLayout before it is stored here.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public view field from here down is final and assigned once in the constructor, so it
     * keeps the view bind found for the matching R.id for the life of the binding.
     */
    @NonNull
    public final FixedHexInputEditText kfMfPlusAccessBits;

    @NonNull
    public final FixedHexInputEditText kfMfPlusAccessKeyA;

    @NonNull
    public final FixedHexInputEditText kfMfPlusAccessKeyB;

    @NonNull
    public final LinearLayout kfMfPlusAccessKeyLayout;

    @NonNull
    public final SwitchCompat kfMfPlusAuthenticSwitch;

    @NonNull
    public final RelativeLayout kfMfPlusAuthenticSwitchLayout;

    @NonNull
    public final LinearLayout kfMfPlusB0Warning;

    @NonNull
    public final ImageView kfMfPlusB0WarningIco;

    @NonNull
    public final EllipsizedTextView kfMfPlusB0WarningMessage;

    @NonNull
    public final FixedHexInputEditText kfMfPlusB3p1;

    @NonNull
    public final TextInputLayout kfMfPlusB3p1Til;

    @NonNull
    public final FixedHexInputEditText kfMfPlusB3p2;

    @NonNull
    public final TextInputLayout kfMfPlusB3p2Til;

    @NonNull
    public final NoRedLineTextInputEditText kfMfPlusCommentField;

    @NonNull
    public final FixedHexInputEditText kfMfPlusDump0;

    @NonNull
    public final TextInputLayout kfMfPlusDump0Til;

    @NonNull
    public final FixedHexInputEditText kfMfPlusDump1;

    @NonNull
    public final TextInputLayout kfMfPlusDump1Til;

    @NonNull
    public final FixedHexInputEditText kfMfPlusDump2;

    @NonNull
    public final TextInputLayout kfMfPlusDump2Til;

    @NonNull
    public final FixedHexInputEditText kfMfPlusKeyA;

    @NonNull
    public final FixedHexInputEditText kfMfPlusKeyB;

    @NonNull
    public final FixedHexInputEditText kfMfPlusKeycodeField;

    @NonNull
    public final Button kfMfPlusSectorEnd;

    @NonNull
    public final Spinner kfMfPlusSectorSpinner;

    @NonNull
    public final Button kfMfPlusSectorStart;

    @NonNull
    public final LinearLayout kfMfPlusServiceFieldsWarning;

    @NonNull
    public final ImageView kfMfPlusServiceFieldsWarningIco;

    @NonNull
    public final EllipsizedTextView kfMfPlusServiceFieldsWarningMessage;

    /**
     * Private, so bind is the one caller. Parameters arrive in the same order bind looks the views
     * up, and many share the type FixedHexInputEditText, so a swapped argument would still compile
     * yet put a view in the wrong field.
     */
    private KfMifarePlusBinding(@NonNull LinearLayout rootView,
            @NonNull FixedHexInputEditText kfMfPlusAccessBits,
            @NonNull FixedHexInputEditText kfMfPlusAccessKeyA,
            @NonNull FixedHexInputEditText kfMfPlusAccessKeyB,
            @NonNull LinearLayout kfMfPlusAccessKeyLayout,
            @NonNull SwitchCompat kfMfPlusAuthenticSwitch,
            @NonNull RelativeLayout kfMfPlusAuthenticSwitchLayout,
            @NonNull LinearLayout kfMfPlusB0Warning, @NonNull ImageView kfMfPlusB0WarningIco,
            @NonNull EllipsizedTextView kfMfPlusB0WarningMessage,
            @NonNull FixedHexInputEditText kfMfPlusB3p1, @NonNull TextInputLayout kfMfPlusB3p1Til,
            @NonNull FixedHexInputEditText kfMfPlusB3p2, @NonNull TextInputLayout kfMfPlusB3p2Til,
            @NonNull NoRedLineTextInputEditText kfMfPlusCommentField,
            @NonNull FixedHexInputEditText kfMfPlusDump0,
            @NonNull TextInputLayout kfMfPlusDump0Til, @NonNull FixedHexInputEditText kfMfPlusDump1,
            @NonNull TextInputLayout kfMfPlusDump1Til, @NonNull FixedHexInputEditText kfMfPlusDump2,
            @NonNull TextInputLayout kfMfPlusDump2Til, @NonNull FixedHexInputEditText kfMfPlusKeyA,
            @NonNull FixedHexInputEditText kfMfPlusKeyB,
            @NonNull FixedHexInputEditText kfMfPlusKeycodeField, @NonNull Button kfMfPlusSectorEnd,
            @NonNull Spinner kfMfPlusSectorSpinner, @NonNull Button kfMfPlusSectorStart,
            @NonNull LinearLayout kfMfPlusServiceFieldsWarning,
            @NonNull ImageView kfMfPlusServiceFieldsWarningIco,
            @NonNull EllipsizedTextView kfMfPlusServiceFieldsWarningMessage) {
        this.rootView = rootView;
        this.kfMfPlusAccessBits = kfMfPlusAccessBits;
        this.kfMfPlusAccessKeyA = kfMfPlusAccessKeyA;
        this.kfMfPlusAccessKeyB = kfMfPlusAccessKeyB;
        this.kfMfPlusAccessKeyLayout = kfMfPlusAccessKeyLayout;
        this.kfMfPlusAuthenticSwitch = kfMfPlusAuthenticSwitch;
        this.kfMfPlusAuthenticSwitchLayout = kfMfPlusAuthenticSwitchLayout;
        this.kfMfPlusB0Warning = kfMfPlusB0Warning;
        this.kfMfPlusB0WarningIco = kfMfPlusB0WarningIco;
        this.kfMfPlusB0WarningMessage = kfMfPlusB0WarningMessage;
        this.kfMfPlusB3p1 = kfMfPlusB3p1;
        this.kfMfPlusB3p1Til = kfMfPlusB3p1Til;
        this.kfMfPlusB3p2 = kfMfPlusB3p2;
        this.kfMfPlusB3p2Til = kfMfPlusB3p2Til;
        this.kfMfPlusCommentField = kfMfPlusCommentField;
        this.kfMfPlusDump0 = kfMfPlusDump0;
        this.kfMfPlusDump0Til = kfMfPlusDump0Til;
        this.kfMfPlusDump1 = kfMfPlusDump1;
        this.kfMfPlusDump1Til = kfMfPlusDump1Til;
        this.kfMfPlusDump2 = kfMfPlusDump2;
        this.kfMfPlusDump2Til = kfMfPlusDump2Til;
        this.kfMfPlusKeyA = kfMfPlusKeyA;
        this.kfMfPlusKeyB = kfMfPlusKeyB;
        this.kfMfPlusKeycodeField = kfMfPlusKeycodeField;
        this.kfMfPlusSectorEnd = kfMfPlusSectorEnd;
        this.kfMfPlusSectorSpinner = kfMfPlusSectorSpinner;
        this.kfMfPlusSectorStart = kfMfPlusSectorStart;
        this.kfMfPlusServiceFieldsWarning = kfMfPlusServiceFieldsWarning;
        this.kfMfPlusServiceFieldsWarningIco = kfMfPlusServiceFieldsWarningIco;
        this.kfMfPlusServiceFieldsWarningMessage = kfMfPlusServiceFieldsWarningMessage;
    }

    /**
     * Returns the same root view on every call, the one bind received, without any new lookup.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the layout is inflated detached. With no parent,
     * LayoutInflater does not apply the root element's layout_ attributes, so the caller has to
     * supply layout parameters when adding the view somewhere.
     */
    @NonNull
    public static KfMifarePlusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KfMifarePlusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, even when a parent is given. The parent still
        // lets the inflater build matching layout parameters, while attaching here would make
        // inflate return the parent instead of the layout's own root, which bind needs.
        View root = inflater.inflate(R.layout.kf_mifare_plus, parent, false);
        // Attaching is done by hand, so attachToParent true needs a non-null parent; with a null
        // parent the addView call throws a NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any id absent from the inflated layout makes bind throw, so an inflate call either
        // returns a complete binding or fails.
        return bind(root);
    }

    /**
     * Looks up all 29 views below rootView in a fixed order, stopping at the first one that is
     * absent; rootView itself must also be a LinearLayout for the final cast to succeed.
     */
    @NonNull
    public static KfMifarePlusBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so the exception can name the missing view.
        int id;
        // The labeled block serves as the failure path. Success returns from inside it, so the
        // statements after the block run only after a break, and by then id still holds the id of
        // the lookup that failed.
        missingId: {
            id = R.id.kf_mf_plus_access_bits;
            // ViewBindings.findChildViewById returns null rather than throwing when no view with
            // the id exists under rootView, and every null check that follows relies on that.
            FixedHexInputEditText kfMfPlusAccessBits = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusAccessBits == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_access_key_a;
            FixedHexInputEditText kfMfPlusAccessKeyA = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusAccessKeyA == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_access_key_b;
            FixedHexInputEditText kfMfPlusAccessKeyB = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusAccessKeyB == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_access_key_layout;
            LinearLayout kfMfPlusAccessKeyLayout = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusAccessKeyLayout == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_authentic_switch;
            // The generic result is assigned straight to the declared type, so a view with this id
            // but a different class fails with ClassCastException here rather than reaching the
            // null check.
            SwitchCompat kfMfPlusAuthenticSwitch = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusAuthenticSwitch == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_authentic_switch_layout;
            RelativeLayout kfMfPlusAuthenticSwitchLayout = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusAuthenticSwitchLayout == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_b0_warning;
            LinearLayout kfMfPlusB0Warning = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusB0Warning == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_b0_warning_ico;
            ImageView kfMfPlusB0WarningIco = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusB0WarningIco == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_b0_warning_message;
            EllipsizedTextView kfMfPlusB0WarningMessage = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusB0WarningMessage == null) {
                break missingId;
            }

            // Worked example: if kf_mf_plus_b3p1 is absent but the nine ids before it are present,
            // this tenth lookup returns null and id stays R.id.kf_mf_plus_b3p1. The break then
            // skips the remaining lookups, and the exception names that id.
            id = R.id.kf_mf_plus_b3p1;
            FixedHexInputEditText kfMfPlusB3p1 = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusB3p1 == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_b3p1_til;
            TextInputLayout kfMfPlusB3p1Til = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusB3p1Til == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_b3p2;
            FixedHexInputEditText kfMfPlusB3p2 = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusB3p2 == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_b3p2_til;
            TextInputLayout kfMfPlusB3p2Til = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusB3p2Til == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_comment_field;
            NoRedLineTextInputEditText kfMfPlusCommentField = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusCommentField == null) {
                break missingId;
            }

            // Each of the three dump fields is followed by the TextInputLayout looked up right
            // after it, like the B3p1 and B3p2 pairs above. The order of these lookups decides
            // which id is reported when several are absent.
            id = R.id.kf_mf_plus_dump_0;
            FixedHexInputEditText kfMfPlusDump0 = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusDump0 == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_dump_0_til;
            TextInputLayout kfMfPlusDump0Til = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusDump0Til == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_dump_1;
            FixedHexInputEditText kfMfPlusDump1 = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusDump1 == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_dump_1_til;
            TextInputLayout kfMfPlusDump1Til = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusDump1Til == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_dump_2;
            FixedHexInputEditText kfMfPlusDump2 = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusDump2 == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_dump_2_til;
            TextInputLayout kfMfPlusDump2Til = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusDump2Til == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_key_a;
            FixedHexInputEditText kfMfPlusKeyA = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusKeyA == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_key_b;
            FixedHexInputEditText kfMfPlusKeyB = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusKeyB == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_keycode_field;
            FixedHexInputEditText kfMfPlusKeycodeField = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusKeycodeField == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_sector_end;
            Button kfMfPlusSectorEnd = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusSectorEnd == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_sector_spinner;
            Spinner kfMfPlusSectorSpinner = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusSectorSpinner == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_sector_start;
            Button kfMfPlusSectorStart = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusSectorStart == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_service_fields_warning;
            LinearLayout kfMfPlusServiceFieldsWarning = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusServiceFieldsWarning == null) {
                break missingId;
            }

            id = R.id.kf_mf_plus_service_fields_warning_ico;
            ImageView kfMfPlusServiceFieldsWarningIco = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusServiceFieldsWarningIco == null) {
                break missingId;
            }

            // Last lookup: passing this check means all 29 views were found, so the return below
            // receives only non-null arguments.
            id = R.id.kf_mf_plus_service_fields_warning_message;
            EllipsizedTextView kfMfPlusServiceFieldsWarningMessage = ViewBindings.findChildViewById(rootView, id);
            if (kfMfPlusServiceFieldsWarningMessage == null) {
                break missingId;
            }

            // The lookups above never check the root's own class, so a root of any other type
            // throws ClassCastException at this cast even after every child was found.
            return new KfMifarePlusBinding((LinearLayout) rootView, kfMfPlusAccessBits,
                    kfMfPlusAccessKeyA, kfMfPlusAccessKeyB, kfMfPlusAccessKeyLayout,
                    kfMfPlusAuthenticSwitch, kfMfPlusAuthenticSwitchLayout, kfMfPlusB0Warning,
                    kfMfPlusB0WarningIco, kfMfPlusB0WarningMessage, kfMfPlusB3p1, kfMfPlusB3p1Til,
                    kfMfPlusB3p2, kfMfPlusB3p2Til, kfMfPlusCommentField, kfMfPlusDump0,
                    kfMfPlusDump0Til, kfMfPlusDump1, kfMfPlusDump1Til, kfMfPlusDump2,
                    kfMfPlusDump2Til, kfMfPlusKeyA, kfMfPlusKeyB, kfMfPlusKeycodeField,
                    kfMfPlusSectorEnd, kfMfPlusSectorSpinner, kfMfPlusSectorStart,
                    kfMfPlusServiceFieldsWarning, kfMfPlusServiceFieldsWarningIco,
                    kfMfPlusServiceFieldsWarningMessage);
        }
        // getResourceName turns the numeric id back into its package:type/entry name so the
        // message is readable; it runs only on the failure path.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws NullPointerException instead of returning null, so no caller ever holds a binding
        // with a missing field. The message is the fixed prefix followed by that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
