/*
 * Binds a LinearLayout layout holding an icon, a text view and a warning message view of the app's
 * EllipsizedTextView class, giving callers final typed fields. bind takes the root directly as
 * bleTmd5sFeaturePlusWarnLayout, then resolves the other three views below it and constructs the
 * binding only when all are present. inflate builds the tree from the layout resource and ends in
 * the same bind call.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;

public final class BleTmd5sPlusWarningBinding implements ViewBinding {
    /**
     * Same object as bleTmd5sFeaturePlusWarnLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Refers to the root itself, so changing its visibility or layout affects the whole inflated
     * tree.
     */
    @NonNull
    public final LinearLayout bleTmd5sFeaturePlusWarnLayout;

    @NonNull
    public final TextView bleTmd5sFeaturePlusWarnLayoutKnowMore;

    /**
     * Must be an EllipsizedTextView in the layout; bind checks its class only through the implicit
     * cast on assignment.
     */
    @NonNull
    public final EllipsizedTextView bleTmd5sFeaturePlusWarnLayoutWarningMessage;

    @NonNull
    public final ImageView bleTmd5sPlusWarnLayoutIco;

    private BleTmd5sPlusWarningBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bleTmd5sFeaturePlusWarnLayout,
            @NonNull TextView bleTmd5sFeaturePlusWarnLayoutKnowMore,
            @NonNull EllipsizedTextView bleTmd5sFeaturePlusWarnLayoutWarningMessage,
            @NonNull ImageView bleTmd5sPlusWarnLayoutIco) {
        this.rootView = rootView;
        this.bleTmd5sFeaturePlusWarnLayout = bleTmd5sFeaturePlusWarnLayout;
        this.bleTmd5sFeaturePlusWarnLayoutKnowMore = bleTmd5sFeaturePlusWarnLayoutKnowMore;
        this.bleTmd5sFeaturePlusWarnLayoutWarningMessage = bleTmd5sFeaturePlusWarnLayoutWarningMessage;
        this.bleTmd5sPlusWarnLayoutIco = bleTmd5sPlusWarnLayoutIco;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BleTmd5sPlusWarningBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BleTmd5sPlusWarningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with the parent for LayoutParams but without attaching; attachment, when
        // requested, is the explicit addView that follows.
        View root = inflater.inflate(R.layout.ble_tmd5s_plus_warning, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BleTmd5sPlusWarningBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            // The root cannot be found by a child lookup, so it is cast here, before any id is
            // assigned; a root that is not a LinearLayout throws ClassCastException at this point.
            LinearLayout bleTmd5sFeaturePlusWarnLayout = (LinearLayout) rootView;

            // From here on, each failed lookup breaks out with id holding the missing view's id.
            id = R.id.ble_tmd5s_feature_plus_warn_layout_know_more;
            TextView bleTmd5sFeaturePlusWarnLayoutKnowMore = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sFeaturePlusWarnLayoutKnowMore == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_feature_plus_warn_layout_warning_message;
            EllipsizedTextView bleTmd5sFeaturePlusWarnLayoutWarningMessage = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sFeaturePlusWarnLayoutWarningMessage == null) {
                break missingId;
            }

            id = R.id.ble_tmd5s_plus_warn_layout_ico;
            ImageView bleTmd5sPlusWarnLayoutIco = ViewBindings.findChildViewById(rootView, id);
            if (bleTmd5sPlusWarnLayoutIco == null) {
                break missingId;
            }

            return new BleTmd5sPlusWarningBinding((LinearLayout) rootView,
                    bleTmd5sFeaturePlusWarnLayout, bleTmd5sFeaturePlusWarnLayoutKnowMore,
                    bleTmd5sFeaturePlusWarnLayoutWarningMessage, bleTmd5sPlusWarnLayoutIco);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the full resource name, made of package,
        // resource type and entry name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
