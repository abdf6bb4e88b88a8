/*
 * Wraps the usb_tmd5_proto_status layout, whose root is a LinearLayout, and exposes its card and
 * device label as typed fields. inflate builds the views and passes the root to bind. bind looks
 * up the two children by id in turn and throws a NullPointerException naming the first one
 * missing, so a returned binding always holds both views.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class UsbTmd5ProtoStatusBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CardView cdcCard;

    @NonNull
    public final TextView usbTmd5rStatusDeviceLabel;

    /**
     * Private, so instances come only from bind, which has already checked both views for null.
     */
    private UsbTmd5ProtoStatusBinding(@NonNull LinearLayout rootView, @NonNull CardView cdcCard,
            @NonNull TextView usbTmd5rStatusDeviceLabel) {
        this.rootView = rootView;
        this.cdcCard = cdcCard;
        this.usbTmd5rStatusDeviceLabel = usbTmd5rStatusDeviceLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UsbTmd5ProtoStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UsbTmd5ProtoStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, so the value returned is the layout root that bind
        // needs, not the parent.
        View root = inflater.inflate(R.layout.usb_tmd5_proto_status, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UsbTmd5ProtoStatusBinding bind(@NonNull View rootView) {
        // Each id is checked right after its lookup and throws at once, so the card is reported
        // even if the label is also missing.
        int id = R.id.cdc_card;
        CardView cdcCard = ViewBindings.findChildViewById(rootView, id);
        if (cdcCard == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.usb_tmd5r_status_device_label;
        TextView usbTmd5rStatusDeviceLabel = ViewBindings.findChildViewById(rootView, id);
        if (usbTmd5rStatusDeviceLabel == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires rootView to be a LinearLayout; any other root throws a
        // ClassCastException after both lookups succeed.
        return new UsbTmd5ProtoStatusBinding((LinearLayout) rootView, cdcCard,
                usbTmd5rStatusDeviceLabel);
    }
}
