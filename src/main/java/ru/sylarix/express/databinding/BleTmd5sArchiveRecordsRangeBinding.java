/*
 * Binds a record-range layout made of a range slider, start and end text fields, a tip label and
 * three buttons, exposing each as a final typed field. inflate builds the tree from the layout
 * resource and hands it to bind; bind resolves every required view and passes them to the private
 * constructor, or throws a NullPointerException naming the first missing id. The root
 * RelativeLayout is exposed twice, through getRoot and through bleTmd5sArchiveRecordsMain, and
 * both refer to one object. Because the fields are final, a binding stays tied to the tree it was
 * built from, and a new tree needs a new bind.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.TextInputEditText;

import ru.sylarix.express.R;

public final class BleTmd5sArchiveRecordsRangeBinding implements ViewBinding {
    /**
     * Same object as bleTmd5sArchiveRecordsMain; kept private and exposed through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button bleTmd5sArchiveRecordsLoadSelectedRecordsButton;

    /**
     * Holds the root itself rather than a child, so code reading this field and code calling
     * getRoot act on the same view.
     */
    @NonNull
    public final RelativeLayout bleTmd5sArchiveRecordsMain;

    @NonNull
    public final TextInputEditText bleTmd5sArchiveRecordsRangeEnd;

    /**
     * bind checks only that this slider exists; it sets no value range, values or listeners.
     */
    @NonNull
    public final RangeSlider bleTmd5sArchiveRecordsRangeSlider;

    @NonNull
    public final TextInputEditText bleTmd5sArchiveRecordsRangeStart;

    @NonNull
    public final TextView bleTmd5sArchiveRecordsRangeTipLabel;

    @NonNull
    public final Button bleTmd5sArchiveRecordsSelectAllRecordsButton;

    @NonNull
    public final Button bleTmd5sArchiveRecordsSelectLast10RecordsButton;

    private BleTmd5sArchiveRecordsRangeBinding(@NonNull RelativeLayout rootView,
            @NonNull Button bleTmd5sArchiveRecordsLoadSelectedRecordsButton,
            @NonNull RelativeLayout bleTmd5sArchiveRecordsMain,
            @NonNull TextInputEditText bleTmd5sArchiveRecordsRangeEnd,
            @NonNull RangeSlider bleTmd5sArchiveRecordsRangeSlider,
            @NonNull TextInputEditText bleTmd5sArchiveRecordsRangeStart,
            @NonNull TextView bleTmd5sArchiveRecordsRangeTipLabel,
            @NonNull Button bleTmd5sArchiveRecordsSelectAllRecordsButton,
            @NonNull Button bleTmd5sArchiveRecordsSelectLast10RecordsButton) {
        this.rootView = rootView;
        this.bleTmd5sArchiveRecordsLoadSelectedRecordsButton = bleTmd5sArchiveRecordsLoadSelectedRecordsButton;
        this.bleTmd5sArchiveRecordsMain = bleTmd5sArchiveRecordsMain;
        this.bleTmd5sArchiveRecordsRangeEnd = bleTmd5sArchiveRecordsRangeEnd;
        this.bleTmd5sArchiveRecordsRangeSlider = bleTmd5sArchiveRecordsRangeSlider;
        this.bleTmd5sArchiveRecordsRangeStart = bleTmd5sArchiveRecordsRangeStart;
        this.bleTmd5sArchiveRecordsRangeTipLabel = bleTmd5sArchiveRecordsRangeTipLabel;
        this.bleTmd5sArchiveRecordsSelectAllRecordsButton = bleTmd5sArchiveRecordsSelectAllRecordsButton;
        this.bleTmd5sArchiveRecordsSelectLast10RecordsButton = bleTmd5sArchiveRecordsSelectLast10RecordsButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BleTmd5sArchiveRecordsRangeBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Passes a null parent, so nothing is attached and the root carries no parent LayoutParams
        // until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BleTmd5sArchiveRecordsRangeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent lets the root's layout attributes resolve to the parent's
        // LayoutParams type, while attaching waits for the explicit addView below.
        View root = inflater.inflate(R.layout.ble_tmd5s_archive_records_range, parent, false);
        if (attachToParent) {
            // Runs before bind, so bind sees the same tree either way; a null parent with
            // attachToParent true throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BleTmd5sArchiveRecordsRangeBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Leaving this block by break skips the constructor and jumps to the error path with id
        // still set to the view that was not found.
        missingId: {
            id = R.id.ble_tmd5s_archive_records_load_selected_records_button;
            Button bleTmd5sArchiveRecordsLoadSelectedRecordsButton = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveRecordsLoadSelectedRecordsButton == null) {
                break missingId;
            }

            // ViewBindings.findChildViewById searches below the root, so the view that is the root
            // itself is taken by a cast instead of a lookup and needs no null check.
            RelativeLayout bleTmd5sArchiveRecordsMain = (RelativeLayout) rootView;

            id = R.id.ble_tmd5s_archive_records_range_end;
            TextInputEditText bleTmd5sArchiveRecordsRangeEnd = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveRecordsRangeEnd == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_archive_records_range_slider;
            RangeSlider bleTmd5sArchiveRecordsRangeSlider = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveRecordsRangeSlider == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_archive_records_range_start;
            TextInputEditText bleTmd5sArchiveRecordsRangeStart = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveRecordsRangeStart == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_archive_records_range_tip_label;
            TextView bleTmd5sArchiveRecordsRangeTipLabel = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveRecordsRangeTipLabel == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_archive_records_select_all_records_button;
            Button bleTmd5sArchiveRecordsSelectAllRecordsButton = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveRecordsSelectAllRecordsButton == null) {
                break missingId;
            }

            // Final required lookup; if every earlier one succeeded and this one fails, the error
            // names this id.
            id = R.id.ble_tmd5s_archive_records_select_last_10_records_button;
            Button bleTmd5sArchiveRecordsSelectLast10RecordsButton = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveRecordsSelectLast10RecordsButton == null) {
                break missingId;
            }

            // This cast repeats the one made for bleTmd5sArchiveRecordsMain, so both fields end up
            // holding one RelativeLayout.
            return new BleTmd5sArchiveRecordsRangeBinding((RelativeLayout) rootView,
                    bleTmd5sArchiveRecordsLoadSelectedRecordsButton, bleTmd5sArchiveRecordsMain,
                    bleTmd5sArchiveRecordsRangeEnd, bleTmd5sArchiveRecordsRangeSlider,
                    bleTmd5sArchiveRecordsRangeStart, bleTmd5sArchiveRecordsRangeTipLabel,
                    bleTmd5sArchiveRecordsSelectAllRecordsButton,
                    bleTmd5sArchiveRecordsSelectLast10RecordsButton);
        }
        // getResourceName turns the numeric id into "package:type/entry" form, for example
        // "ru.sylarix.express:id/ble_tmd5s_archive_records_range_slider".
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is an unchecked NullPointerException, so bind needs no throws clause and
        // either returns a complete binding or throws.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
