/*
 * Holds typed references to the views of the nfc_tag_read layout, so callers reach them without
 * their own findViewById calls. A caller gets an instance from one of the inflate methods, which
 * build the view tree and hand it to bind, or calls bind directly on a tree inflated elsewhere.
 * bind looks up each required child by its resource id and throws a NullPointerException naming
 * the first one that is absent, so every field of a constructed binding is filled. The root
 * LinearLayout also serves as nfcTagDataLayout, so those two references point to the same view.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Bindable class for "nfc_tag_read" layout
 */
public final class NfcTagReadBinding implements ViewBinding {
    /**
     * Top of the inflated tree, returned by getRoot; it is the same object as nfcTagDataLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout nfcTagDataLayout;

    @NonNull
    public final LinearLayout nfcTdLayoutMain;

    @NonNull
    public final RelativeLayout nfcTgIdLayout;

    @NonNull
    public final View nfcTgInfoDivider;

    @NonNull
    public final TextView nfcTgInfoLabel;

    @NonNull
    public final TextView nfcTgInfoTagId;

    @NonNull
    public final TextView nfcTgInfoTagIdPrefix;

    @NonNull
    public final TextView nfcTgInfoTagType;

    @NonNull
    public final LinearLayout nfcTgSaveControls;

    @NonNull
    public final Button nfcTgSaveToDatabaseButton;

    @NonNull
    public final LinearLayout nfcTgViewRawData;

    @NonNull
    public final ImageView nfcTgViewRawDataIcon;

    /**
     * Private, so instances come only from bind after every view has been found; it just stores
     * the references.
     */
    private NfcTagReadBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout nfcTagDataLayout,
            @NonNull LinearLayout nfcTdLayoutMain, @NonNull RelativeLayout nfcTgIdLayout,
            @NonNull View nfcTgInfoDivider, @NonNull TextView nfcTgInfoLabel,
            @NonNull TextView nfcTgInfoTagId, @NonNull TextView nfcTgInfoTagIdPrefix,
            @NonNull TextView nfcTgInfoTagType, @NonNull LinearLayout nfcTgSaveControls,
            @NonNull Button nfcTgSaveToDatabaseButton, @NonNull LinearLayout nfcTgViewRawData,
            @NonNull ImageView nfcTgViewRawDataIcon) {
        this.rootView = rootView;
        this.nfcTagDataLayout = nfcTagDataLayout;
        this.nfcTdLayoutMain = nfcTdLayoutMain;
        this.nfcTgIdLayout = nfcTgIdLayout;
        this.nfcTgInfoDivider = nfcTgInfoDivider;
        this.nfcTgInfoLabel = nfcTgInfoLabel;
        this.nfcTgInfoTagId = nfcTgInfoTagId;
        this.nfcTgInfoTagIdPrefix = nfcTgInfoTagIdPrefix;
        this.nfcTgInfoTagType = nfcTgInfoTagType;
        this.nfcTgSaveControls = nfcTgSaveControls;
        this.nfcTgSaveToDatabaseButton = nfcTgSaveToDatabaseButton;
        this.nfcTgViewRawData = nfcTgViewRawData;
        this.nfcTgViewRawDataIcon = nfcTgViewRawDataIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and stays
     * detached.
     */
    @NonNull
    public static NfcTagReadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so it returns the layout's own root rather than
     * parent, and parent only supplies layout params; attaching is then done by hand with addView.
     * When attachToParent is true, parent must not be null, because addView is called on it.
     */
    @NonNull
    public static NfcTagReadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nfc_tag_read, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds the binding from an already inflated tree whose root must be a LinearLayout,
     * otherwise the cast below throws ClassCastException.
     */
    @NonNull
    public static NfcTagReadBinding bind(@NonNull View rootView) {
        // id always holds the resource id of the lookup in progress, so when a lookup fails and
        // the block is left, the error below can name that exact view.
        int id;
        // Each failed lookup breaks out of this labeled block; the return inside it runs only if
        // all eleven children are found.
        missingId: {
            // The root is taken as nfcTagDataLayout by cast, with no lookup, so it needs no id
            // check.
            LinearLayout nfcTagDataLayout = (LinearLayout) rootView;
            id = R.id.nfc_td_layout_main;
            // findChildViewById searches the views beneath rootView and returns null when the id
            // is absent, which is checked right after.
            LinearLayout nfcTdLayoutMain = ViewBindings.findChildViewById(rootView, id);
            if (nfcTdLayoutMain == null) {
                break missingId;
            }
            id = R.id.nfc_tg_id_layout;
            RelativeLayout nfcTgIdLayout = ViewBindings.findChildViewById(rootView, id);
            if (nfcTgIdLayout == null) {
                break missingId;
            }
            id = R.id.nfc_tg_info_divider;
            View nfcTgInfoDivider = ViewBindings.findChildViewById(rootView, id);
            if (nfcTgInfoDivider == null) {
                break missingId;
            }
            id = R.id.nfc_tg_info_label;
            TextView nfcTgInfoLabel = ViewBindings.findChildViewById(rootView, id);
            if (nfcTgInfoLabel == null) {
                break missingId;
            }
            id = R.id.nfc_tg_info_tag_id;
            TextView nfcTgInfoTagId = ViewBindings.findChildViewById(rootView, id);
            if (nfcTgInfoTagId == null) {
                break missingId;
            }
            id = R.id.nfc_tg_info_tag_id_prefix;
            TextView nfcTgInfoTagIdPrefix = ViewBindings.findChildViewById(rootView, id);
            if (nfcTgInfoTagIdPrefix == null) {
                break missingId;
            }
            id = R.id.nfc_tg_info_tag_type;
            TextView nfcTgInfoTagType = ViewBindings.findChildViewById(rootView, id);
            if (nfcTgInfoTagType == null) {
                break missingId;
            }
            id = R.id.nfc_tg_save_controls;
            LinearLayout nfcTgSaveControls = ViewBindings.findChildViewById(rootView, id);
            if (nfcTgSaveControls == null) {
                break missingId;
            }
            id = R.id.nfc_tg_save_to_database_button;
            Button nfcTgSaveToDatabaseButton = ViewBindings.findChildViewById(rootView, id);
            if (nfcTgSaveToDatabaseButton == null) {
                break missingId;
            }
            id = R.id.nfc_tg_view_raw_data;
            LinearLayout nfcTgViewRawData = ViewBindings.findChildViewById(rootView, id);
            if (nfcTgViewRawData == null) {
                break missingId;
            }
            id = R.id.nfc_tg_view_raw_data_icon;
            ImageView nfcTgViewRawDataIcon = ViewBindings.findChildViewById(rootView, id);
            if (nfcTgViewRawDataIcon == null) {
                break missingId;
            }

            // rootView is passed twice, once as the root and once, through the earlier cast, as
            // nfcTagDataLayout.
            return new NfcTagReadBinding((LinearLayout) rootView, nfcTagDataLayout, nfcTdLayoutMain,
                    nfcTgIdLayout, nfcTgInfoDivider, nfcTgInfoLabel, nfcTgInfoTagId,
                    nfcTgInfoTagIdPrefix, nfcTgInfoTagType, nfcTgSaveControls,
                    nfcTgSaveToDatabaseButton, nfcTgViewRawData, nfcTgViewRawDataIcon);
        }
        // getResourceName turns the int id into its full name, so a missing label gives a message
        // ending in ru.sylarix.express:id/nfc_tg_info_label and a layout mismatch is easy to find.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
