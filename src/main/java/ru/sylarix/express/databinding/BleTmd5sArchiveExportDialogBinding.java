/*
 * Wraps a dialog layout with a label, a progress bar and two buttons, so callers reach each view
 * through a typed field instead of repeated lookups. Callers either inflate, which builds the view
 * tree from the layout resource and then binds it, or call bind on a tree that already exists.
 * bind resolves each required view under the root and passes them all to the private constructor,
 * so a binding is never built with a view missing. After construction the fields are final and
 * point into the same tree that getRoot returns.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class BleTmd5sArchiveExportDialogBinding implements ViewBinding {
    /**
     * Typed as LinearLayout because bind casts the root to that class; getRoot hands back this
     * same object without a cast at the call site.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button bleTmd5sArchiveExportDialogCloseButton;

    @NonNull
    public final TextView bleTmd5sArchiveExportDialogLabel;

    @NonNull
    public final ProgressBar bleTmd5sArchiveExportDialogProgressBar;

    @NonNull
    public final Button bleTmd5sArchiveExportDialogShareButton;

    private BleTmd5sArchiveExportDialogBinding(@NonNull LinearLayout rootView,
            @NonNull Button bleTmd5sArchiveExportDialogCloseButton,
            @NonNull TextView bleTmd5sArchiveExportDialogLabel,
            @NonNull ProgressBar bleTmd5sArchiveExportDialogProgressBar,
            @NonNull Button bleTmd5sArchiveExportDialogShareButton) {
        this.rootView = rootView;
        this.bleTmd5sArchiveExportDialogCloseButton = bleTmd5sArchiveExportDialogCloseButton;
        this.bleTmd5sArchiveExportDialogLabel = bleTmd5sArchiveExportDialogLabel;
        this.bleTmd5sArchiveExportDialogProgressBar = bleTmd5sArchiveExportDialogProgressBar;
        this.bleTmd5sArchiveExportDialogShareButton = bleTmd5sArchiveExportDialogShareButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BleTmd5sArchiveExportDialogBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent LayoutParams to apply, so the root's
        // layout_ attributes are dropped and the caller must supply params when adding the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BleTmd5sArchiveExportDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout attributes turn into LayoutParams of the
        // parent's type; attaching is left to the next step, so attachToParent true with a null
        // parent fails on addView.
        View root = inflater.inflate(R.layout.ble_tmd5s_archive_export_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the root whether or not it was attached, so both paths yield the same set
        // of fields.
        return bind(root);
    }

    @NonNull
    public static BleTmd5sArchiveExportDialogBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each lookup stores its id before testing the result, so breaking out leaves id naming
        // the first view not found, in the order checked here.
        missingId: {
            id = R.id.ble_tmd5s_archive_export_dialog_close_button;
            Button bleTmd5sArchiveExportDialogCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveExportDialogCloseButton == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_archive_export_dialog_label;
            TextView bleTmd5sArchiveExportDialogLabel = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveExportDialogLabel == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_archive_export_dialog_progress_bar;
            ProgressBar bleTmd5sArchiveExportDialogProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveExportDialogProgressBar == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_archive_export_dialog_share_button;
            Button bleTmd5sArchiveExportDialogShareButton = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sArchiveExportDialogShareButton == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; a root of another class throws
            // ClassCastException here.
            return new BleTmd5sArchiveExportDialogBinding((LinearLayout) rootView,
                    bleTmd5sArchiveExportDialogCloseButton, bleTmd5sArchiveExportDialogLabel,
                    bleTmd5sArchiveExportDialogProgressBar, bleTmd5sArchiveExportDialogShareButton);
        }
        // Example message: "Missing required view with ID:
        // ru.sylarix.express:id/ble_tmd5s_archive_export_dialog_label".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
