/*
 * Binds a layout whose RelativeLayout root holds a check box, a button and a
 * FragmentContainerView, exposing each as a final typed field. inflate builds the tree and passes
 * its root to bind, which resolves the three children in order and constructs the binding only
 * when all are found. The binding holds the container view only; any fragment placed in it is
 * handled by a FragmentManager elsewhere.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class BleTmd5sPlusDisclaimerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CheckBox bltTmd5sDscCheckbox;

    @NonNull
    public final Button bltTmd5sDscDoNotShowButton;

    /**
     * The field is a FragmentContainerView; the binding does not reach into whatever fragment it
     * hosts.
     */
    @NonNull
    public final FragmentContainerView bltTmd5sDscWebView;

    private BleTmd5sPlusDisclaimerBinding(@NonNull RelativeLayout rootView,
            @NonNull CheckBox bltTmd5sDscCheckbox, @NonNull Button bltTmd5sDscDoNotShowButton,
            @NonNull FragmentContainerView bltTmd5sDscWebView) {
        this.rootView = rootView;
        this.bltTmd5sDscCheckbox = bltTmd5sDscCheckbox;
        this.bltTmd5sDscDoNotShowButton = bltTmd5sDscDoNotShowButton;
        this.bltTmd5sDscWebView = bltTmd5sDscWebView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BleTmd5sPlusDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BleTmd5sPlusDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for the root's LayoutParams only; attaching happens next and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.ble_tmd5s_plus_disclaimer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BleTmd5sPlusDisclaimerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // On a failed lookup, id keeps that view's id and the break skips straight to building the
        // error message.
        missingId: {
            id = R.id.blt_tmd5s_dsc_checkbox;
            CheckBox bltTmd5sDscCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (bltTmd5sDscCheckbox == null) {
                break missingId;
            }

            id = R.id.blt_tmd5s_dsc_do_not_show_button;
            Button bltTmd5sDscDoNotShowButton = ViewBindings.findChildViewById(rootView, id);
            if (bltTmd5sDscDoNotShowButton == null) {
                break missingId;
            }

            id = R.id.blt_tmd5s_dsc_web_view;
            FragmentContainerView bltTmd5sDscWebView = ViewBindings.findChildViewById(rootView, id);
            if (bltTmd5sDscWebView == null) {
                break missingId;
            }

            // Casting rootView assumes the layout's root is a RelativeLayout; a root of any other
            // class throws ClassCastException.
            return new BleTmd5sPlusDisclaimerBinding((RelativeLayout) rootView, bltTmd5sDscCheckbox,
                    bltTmd5sDscDoNotShowButton, bltTmd5sDscWebView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException carrying the resource name returned
        // by getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
