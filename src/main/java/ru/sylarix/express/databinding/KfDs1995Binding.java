/*
 * Binds the views of the kf_ds1995 layout to final public fields so calling code can reach them
 * without its own ID lookups. The root is a LinearLayout holding a comment field, a crc switch,
 * eight dump editors each with a TextInputLayout wrapper, a keycode field, two sector buttons and
 * a sector spinner. Both inflate overloads create the layout and hand its root to bind. bind looks
 * up every view by ID in a fixed order and then either calls the private constructor or throws an
 * error that names the first ID it could not find. Once built, the object only holds these
 * references.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * Holds one reference per view of the kf_ds1995 layout. Every field is final and set once in the
 * constructor, so a binding always points at the views of the single inflation it was built from.
 */
public final class KfDs1995Binding implements ViewBinding {
    /**
     * The inflated LinearLayout itself. It is kept private and exposed only through getRoot, so
     * callers add or remove the whole form as one view.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * Field order here matches both the lookup order in bind and the constructor's parameter
     * order. Keep all three in step when a view is added or removed.
     */
    @NonNull
    public final NoRedLineTextInputEditText kfDs1995CommentField;
    /**
     * Public so that calling code reads the switch and sets its listeners directly; the binding
     * attaches no listeners of its own.
     */
    @NonNull
    public final SwitchCompat kfDs1995CrcSwitch;
    /**
     * The eight dump editors, named 0000 through 0070, are each paired with a Til field of type
     * TextInputLayout. Editor and wrapper have separate IDs and are found by separate lookups, so
     * the layout must define both halves of every pair.
     */
    @NonNull
    public final FixedHexInputEditText kfDs1995Dump0000;
    @NonNull
    public final TextInputLayout kfDs1995Dump0000Til;
    @NonNull
    public final FixedHexInputEditText kfDs1995Dump0010;
    @NonNull
    public final TextInputLayout kfDs1995Dump0010Til;
    @NonNull
    public final FixedHexInputEditText kfDs1995Dump0020;
    @NonNull
    public final TextInputLayout kfDs1995Dump0020Til;
    @NonNull
    public final FixedHexInputEditText kfDs1995Dump0030;
    @NonNull
    public final TextInputLayout kfDs1995Dump0030Til;
    @NonNull
    public final FixedHexInputEditText kfDs1995Dump0040;
    @NonNull
    public final TextInputLayout kfDs1995Dump0040Til;
    @NonNull
    public final FixedHexInputEditText kfDs1995Dump0050;
    @NonNull
    public final TextInputLayout kfDs1995Dump0050Til;
    @NonNull
    public final FixedHexInputEditText kfDs1995Dump0060;
    @NonNull
    public final TextInputLayout kfDs1995Dump0060Til;
    @NonNull
    public final FixedHexInputEditText kfDs1995Dump0070;
    @NonNull
    public final TextInputLayout kfDs1995Dump0070Til;
    /**
     * Same editor type as the dump fields, but with no TextInputLayout field paired to it in this
     * binding.
     */
    @NonNull
    public final FixedHexInputEditText kfDs1995KeycodeField;
    /**
     * The sector end and start buttons are only exposed here; any click handling is set up by the
     * code that uses the binding.
     */
    @NonNull
    public final Button kfDs1995SectorEnd;
    @NonNull
    public final Spinner kfDs1995SectorSpinner;
    @NonNull
    public final Button kfDs1995SectorStart;

    /**
     * Private, so the only way to get an instance is through bind. bind reaches this call only
     * after all twenty-two lookups have returned non-null views.
     */
    private KfDs1995Binding(@NonNull LinearLayout rootView, @NonNull NoRedLineTextInputEditText kfDs1995CommentField,
            @NonNull SwitchCompat kfDs1995CrcSwitch, @NonNull FixedHexInputEditText kfDs1995Dump0000,
            @NonNull TextInputLayout kfDs1995Dump0000Til, @NonNull FixedHexInputEditText kfDs1995Dump0010,
            @NonNull TextInputLayout kfDs1995Dump0010Til, @NonNull FixedHexInputEditText kfDs1995Dump0020,
            @NonNull TextInputLayout kfDs1995Dump0020Til, @NonNull FixedHexInputEditText kfDs1995Dump0030,
            @NonNull TextInputLayout kfDs1995Dump0030Til, @NonNull FixedHexInputEditText kfDs1995Dump0040,
            @NonNull TextInputLayout kfDs1995Dump0040Til, @NonNull FixedHexInputEditText kfDs1995Dump0050,
            @NonNull TextInputLayout kfDs1995Dump0050Til, @NonNull FixedHexInputEditText kfDs1995Dump0060,
            @NonNull TextInputLayout kfDs1995Dump0060Til, @NonNull FixedHexInputEditText kfDs1995Dump0070,
            @NonNull TextInputLayout kfDs1995Dump0070Til, @NonNull FixedHexInputEditText kfDs1995KeycodeField,
            @NonNull Button kfDs1995SectorEnd, @NonNull Spinner kfDs1995SectorSpinner,
            @NonNull Button kfDs1995SectorStart) {
        // Plain assignments with no null checks, because bind has already rejected every missing
        // view before calling here.
        this.rootView = rootView;
        this.kfDs1995CommentField = kfDs1995CommentField;
        this.kfDs1995CrcSwitch = kfDs1995CrcSwitch;
        this.kfDs1995Dump0000 = kfDs1995Dump0000;
        this.kfDs1995Dump0000Til = kfDs1995Dump0000Til;
        this.kfDs1995Dump0010 = kfDs1995Dump0010;
        this.kfDs1995Dump0010Til = kfDs1995Dump0010Til;
        this.kfDs1995Dump0020 = kfDs1995Dump0020;
        this.kfDs1995Dump0020Til = kfDs1995Dump0020Til;
        this.kfDs1995Dump0030 = kfDs1995Dump0030;
        this.kfDs1995Dump0030Til = kfDs1995Dump0030Til;
        this.kfDs1995Dump0040 = kfDs1995Dump0040;
        this.kfDs1995Dump0040Til = kfDs1995Dump0040Til;
        this.kfDs1995Dump0050 = kfDs1995Dump0050;
        this.kfDs1995Dump0050Til = kfDs1995Dump0050Til;
        this.kfDs1995Dump0060 = kfDs1995Dump0060;
        this.kfDs1995Dump0060Til = kfDs1995Dump0060Til;
        this.kfDs1995Dump0070 = kfDs1995Dump0070;
        this.kfDs1995Dump0070Til = kfDs1995Dump0070Til;
        this.kfDs1995KeycodeField = kfDs1995KeycodeField;
        this.kfDs1995SectorEnd = kfDs1995SectorEnd;
        this.kfDs1995SectorSpinner = kfDs1995SectorSpinner;
        this.kfDs1995SectorStart = kfDs1995SectorStart;
    }

    /**
     * Returns the same LinearLayout that was passed to bind; when the binding came from inflate,
     * that is the freshly inflated root.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent with no attaching. Without a parent, LayoutInflater does not build
     * layout params from the root element's layout_ attributes, so the caller must supply params
     * when adding the view.
     */
    @NonNull
    public static KfDs1995Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KfDs1995Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets layout params that fit it, but attachToRoot stays
        // false. With true, LayoutInflater returns the parent rather than the inflated view, and
        // bind would then search the wrong view.
        View root = inflater.inflate(R.layout.kf_ds1995, parent, false);
        // Precondition: attachToParent true requires a non-null parent, otherwise addView is
        // called on null and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // The view is attached before bind runs, so if bind throws, the parent still holds the
        // half-used view.
        return bind(root);
    }

    /**
     * Validates the whole layout in one pass. It returns a binding only if every required ID is
     * found under rootView with the expected type; otherwise it throws and returns nothing.
     */
    @NonNull
    public static KfDs1995Binding bind(@NonNull View rootView) {
        // Each lookup records its ID so that the first missing view can be reported by name.
        int id;
        // A labeled block stands in for early returns. Each break skips the constructor call and
        // lands just past the block, where id still holds the ID of the lookup that failed.
        missingId: {
            id = R.id.kf_ds1995_comment_field;
            // findChildViewById searches the descendants of rootView and returns null when the ID
            // is absent. A view that exists but has a different class fails at this cast with
            // ClassCastException instead of taking the break.
            NoRedLineTextInputEditText kfDs1995CommentField = (NoRedLineTextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995CommentField == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_crc_switch;
            SwitchCompat kfDs1995CrcSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995CrcSwitch == null) {
                break missingId;
            }

            // Example: if only this editor is missing, the two lookups above succeed, id is set to
            // kf_ds1995_dump_0000, the null check breaks, and the error names dump_0000. Any later
            // missing views go unreported until this one is fixed.
            id = R.id.kf_ds1995_dump_0000;
            FixedHexInputEditText kfDs1995Dump0000 = (FixedHexInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0000 == null) {
                break missingId;
            }

            // The wrapper is looked up by its own ID, not taken from the editor's parent, so the
            // layout decides how the two are nested.
            id = R.id.kf_ds1995_dump_0000_til;
            TextInputLayout kfDs1995Dump0000Til = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0000Til == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0010;
            FixedHexInputEditText kfDs1995Dump0010 = (FixedHexInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0010 == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0010_til;
            TextInputLayout kfDs1995Dump0010Til = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0010Til == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0020;
            FixedHexInputEditText kfDs1995Dump0020 = (FixedHexInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0020 == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0020_til;
            TextInputLayout kfDs1995Dump0020Til = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0020Til == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0030;
            FixedHexInputEditText kfDs1995Dump0030 = (FixedHexInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0030 == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0030_til;
            TextInputLayout kfDs1995Dump0030Til = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0030Til == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0040;
            FixedHexInputEditText kfDs1995Dump0040 = (FixedHexInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0040 == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0040_til;
            TextInputLayout kfDs1995Dump0040Til = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0040Til == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0050;
            FixedHexInputEditText kfDs1995Dump0050 = (FixedHexInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0050 == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0050_til;
            TextInputLayout kfDs1995Dump0050Til = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0050Til == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0060;
            FixedHexInputEditText kfDs1995Dump0060 = (FixedHexInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0060 == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0060_til;
            TextInputLayout kfDs1995Dump0060Til = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0060Til == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0070;
            FixedHexInputEditText kfDs1995Dump0070 = (FixedHexInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0070 == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_dump_0070_til;
            TextInputLayout kfDs1995Dump0070Til = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995Dump0070Til == null) {
                break missingId;
            }

            // The keycode field is checked after all sixteen dump views, so a layout missing both
            // a dump view and the keycode reports the dump view.
            id = R.id.kf_ds1995_keycode_field;
            FixedHexInputEditText kfDs1995KeycodeField = (FixedHexInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995KeycodeField == null) {
                break missingId;
            }

            id = R.id.kf_ds1995_sector_end;
            Button kfDs1995SectorEnd = (Button) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995SectorEnd == null) {
                break missingId;
            }

            // Cast to Spinner, so any Spinner subclass declared in the layout passes the check.
            id = R.id.kf_ds1995_sector_spinner;
            Spinner kfDs1995SectorSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995SectorSpinner == null) {
                break missingId;
            }

            // Last lookup; once it succeeds, every local below holds a non-null view.
            id = R.id.kf_ds1995_sector_start;
            Button kfDs1995SectorStart = (Button) ViewBindings.findChildViewById(rootView, id);
            if (kfDs1995SectorStart == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout here, so a layout whose root element is another
            // ViewGroup fails with ClassCastException even when all child IDs are present.
            return new KfDs1995Binding((LinearLayout) rootView, kfDs1995CommentField, kfDs1995CrcSwitch,
                    kfDs1995Dump0000, kfDs1995Dump0000Til, kfDs1995Dump0010, kfDs1995Dump0010Til, kfDs1995Dump0020,
                    kfDs1995Dump0020Til, kfDs1995Dump0030, kfDs1995Dump0030Til, kfDs1995Dump0040, kfDs1995Dump0040Til,
                    kfDs1995Dump0050, kfDs1995Dump0050Til, kfDs1995Dump0060, kfDs1995Dump0060Til, kfDs1995Dump0070,
                    kfDs1995Dump0070Til, kfDs1995KeycodeField, kfDs1995SectorEnd, kfDs1995SectorSpinner,
                    kfDs1995SectorStart);
        }
        // Reached only through a break. getResourceName turns the int into the package:type/entry
        // form, for example ru.sylarix.express:id/kf_ds1995_sector_start, which is more useful in
        // a crash log than the raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, so the @NonNull result of bind and both inflate
        // overloads always holds.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
