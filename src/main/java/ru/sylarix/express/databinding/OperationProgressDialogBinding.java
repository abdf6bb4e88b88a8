/*
 * Binds the operation_progress_dialog layout, rooted at a ConstraintLayout, to typed fields for
 * its buttons, icon, title, message, scroll area and progress views. The inflate methods build the
 * tree and pass its root to bind, which looks up each of thirteen children by resource id and
 * stops at the first absent one with a NullPointerException naming it. The private constructor
 * runs only when every lookup succeeds, so all fields of an instance are non-null. The root also
 * fills opdConstrainedContainer, so that field and getRoot return the same view.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Bindable class for "operation_progress_dialog" layout
 */
public final class OperationProgressDialogBinding implements ViewBinding {
    /**
     * Root returned by getRoot, shared with opdConstrainedContainer.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button opdButton;

    @NonNull
    public final Button opdButtonRepeat;

    @NonNull
    public final Button opdButtonStartImfWriteWithCustomKey;

    /**
     * Not found by a child lookup: bind sets it from the root view by cast, so it is the same
     * object as rootView.
     */
    @NonNull
    public final ConstraintLayout opdConstrainedContainer;

    @NonNull
    public final ImageView opdIcon;

    @NonNull
    public final TextView opdMessage;

    @NonNull
    public final ConstraintLayout opdMessageContainer;

    @NonNull
    public final ProgressBar opdProgressBar;

    @NonNull
    public final RelativeLayout opdProgressBlock;

    @NonNull
    public final TextView opdProgressCounter;

    @NonNull
    public final TextView opdProgressPercentage;

    @NonNull
    public final NestedScrollView opdScroll;

    @NonNull
    public final TextView opdTitle;

    @NonNull
    public final LinearLayout opdTitleBlock;

    /**
     * Private, so instances come only from bind; it stores the fifteen references as given,
     * rootView first.
     */
    private OperationProgressDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button opdButton, @NonNull Button opdButtonRepeat,
            @NonNull Button opdButtonStartImfWriteWithCustomKey,
            @NonNull ConstraintLayout opdConstrainedContainer, @NonNull ImageView opdIcon,
            @NonNull TextView opdMessage, @NonNull ConstraintLayout opdMessageContainer,
            @NonNull ProgressBar opdProgressBar, @NonNull RelativeLayout opdProgressBlock,
            @NonNull TextView opdProgressCounter, @NonNull TextView opdProgressPercentage,
            @NonNull NestedScrollView opdScroll, @NonNull TextView opdTitle,
            @NonNull LinearLayout opdTitleBlock) {
        this.rootView = rootView;
        this.opdButton = opdButton;
        this.opdButtonRepeat = opdButtonRepeat;
        this.opdButtonStartImfWriteWithCustomKey = opdButtonStartImfWriteWithCustomKey;
        this.opdConstrainedContainer = opdConstrainedContainer;
        this.opdIcon = opdIcon;
        this.opdMessage = opdMessage;
        this.opdMessageContainer = opdMessageContainer;
        this.opdProgressBar = opdProgressBar;
        this.opdProgressBlock = opdProgressBlock;
        this.opdProgressCounter = opdProgressCounter;
        this.opdProgressPercentage = opdProgressPercentage;
        this.opdScroll = opdScroll;
        this.opdTitle = opdTitle;
        this.opdTitleBlock = opdTitleBlock;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OperationProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach so that it returns the dialog's root rather than parent;
     * parent still supplies layout params, and when attachToParent is true it must be non-null
     * because addView is then called on it.
     */
    @NonNull
    public static OperationProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.operation_progress_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OperationProgressDialogBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the error after the block can name the view that
        // failed.
        int id;
        missingId: {
            id = R.id.opd_button;
            Button opdButton = ViewBindings.findChildViewById(rootView, id);
            if (opdButton == null) {
                break missingId;
            }
            id = R.id.opd_button_repeat;
            Button opdButtonRepeat = ViewBindings.findChildViewById(rootView, id);
            if (opdButtonRepeat == null) {
                break missingId;
            }
            id = R.id.opd_button_start_imf_write_with_custom_key;
            Button opdButtonStartImfWriteWithCustomKey = ViewBindings.findChildViewById(rootView, id);
            if (opdButtonStartImfWriteWithCustomKey == null) {
                break missingId;
            }

            // Cast rather than looked up, so there is no id to set and no null check; a root of
            // another type throws ClassCastException here, after the three buttons have already
            // been found.
            ConstraintLayout opdConstrainedContainer = (ConstraintLayout) rootView;

            id = R.id.opd_icon;
            ImageView opdIcon = ViewBindings.findChildViewById(rootView, id);
            if (opdIcon == null) {
                break missingId;
            }
            id = R.id.opd_message;
            TextView opdMessage = ViewBindings.findChildViewById(rootView, id);
            if (opdMessage == null) {
                break missingId;
            }
            id = R.id.opd_message_container;
            // A separate ConstraintLayout found beneath the root, distinct from
            // opdConstrainedContainer.
            ConstraintLayout opdMessageContainer = ViewBindings.findChildViewById(rootView, id);
            if (opdMessageContainer == null) {
                break missingId;
            }
            id = R.id.opd_progress_bar;
            ProgressBar opdProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (opdProgressBar == null) {
                break missingId;
            }
            id = R.id.opd_progress_block;
            RelativeLayout opdProgressBlock = ViewBindings.findChildViewById(rootView, id);
            if (opdProgressBlock == null) {
                break missingId;
            }
            id = R.id.opd_progress_counter;
            TextView opdProgressCounter = ViewBindings.findChildViewById(rootView, id);
            if (opdProgressCounter == null) {
                break missingId;
            }
            id = R.id.opd_progress_percentage;
            TextView opdProgressPercentage = ViewBindings.findChildViewById(rootView, id);
            if (opdProgressPercentage == null) {
                break missingId;
            }
            id = R.id.opd_scroll;
            NestedScrollView opdScroll = ViewBindings.findChildViewById(rootView, id);
            if (opdScroll == null) {
                break missingId;
            }
            id = R.id.opd_title;
            TextView opdTitle = ViewBindings.findChildViewById(rootView, id);
            if (opdTitle == null) {
                break missingId;
            }
            id = R.id.opd_title_block;
            LinearLayout opdTitleBlock = ViewBindings.findChildViewById(rootView, id);
            if (opdTitleBlock == null) {
                break missingId;
            }

            // The root is passed twice, directly and as opdConstrainedContainer, matching the
            // constructor's parameter order.
            return new OperationProgressDialogBinding((ConstraintLayout) rootView, opdButton, opdButtonRepeat, opdButtonStartImfWriteWithCustomKey,
                    opdConstrainedContainer, opdIcon, opdMessage, opdMessageContainer,
                    opdProgressBar, opdProgressBlock, opdProgressCounter, opdProgressPercentage,
                    opdScroll, opdTitle, opdTitleBlock);
        }
        // For example, if opd_progress_percentage is absent, every earlier lookup succeeded, id
        // still holds that value here, and the message names the progress percentage view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
