/*
 * Binds the views of the updates_manager layout to typed public fields so callers can reach each
 * one without its own lookup. A caller either inflates the layout through one of the inflate
 * overloads, which hand the new root to bind, or calls bind on a tree already inflated from that
 * layout. bind looks up every required child by its id and throws a NullPointerException naming
 * the first id it cannot find. Only when all lookups succeed does it pass the views to the private
 * constructor. The resulting object only holds these references and keeps no other state.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * ViewBinding implementation for {@code updates_manager}.
 */
public final class UpdatesManagerBinding implements ViewBinding {

    /**
     * Root of the bound tree, returned by getRoot. bind passes the same object here and to
     * umRootLayout, so both fields refer to one ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * Every public view field is final and set once by the constructor. bind reaches the
     * constructor only after finding each view, so none of these fields is null on a binding that
     * bind returned.
     */
    public final Button umAppActionButton;
    public final CardView umAppCard;
    public final TextView umAppChangelog;
    public final LinearLayout umAppContent;
    public final View umAppHeaderBg;
    public final TextView umAppHeaderTitle;
    public final ImageView umAppIcon;
    public final LinearLayout umAppStatus;
    public final TextView umAppStatusAction;
    public final FrameLayout umAppStatusClose;
    public final TextView umAppStatusMessage;
    public final ProgressBar umAppStatusSpinner;
    public final TextView umAppTitle;

    public final LinearLayout umAppUpdateBadge;
    public final ImageView umAppUpdateIcon;
    public final TextView umAppUpdateText;

    public final LinearLayout umAutoconLayout;
    public final TextView umAutoconMessage;
    public final TextView umAutoconTitle;

    /**
     * A Barrier is a ConstraintLayout helper that draws nothing, but it still has an id in the
     * tree and is required like any other child, so bind fails if the layout no longer declares
     * it.
     */
    public final Barrier umBadgeBarrier;

    public final Button umDeviceActionButton;
    public final CardView umDeviceCard;
    public final TextView umDeviceChangelog;
    public final LinearLayout umDeviceContent;
    public final Button umDeviceFromBootloaderButton;
    public final Button umDeviceFromFileButton;
    public final View umDeviceHeaderBg;
    public final TextView umDeviceHeaderTitle;
    public final ImageView umDeviceIcon;
    public final LinearLayout umDeviceStatus;
    public final TextView umDeviceStatusAction;
    public final FrameLayout umDeviceStatusClose;
    public final TextView umDeviceStatusMessage;
    public final ProgressBar umDeviceStatusSpinner;
    public final TextView umDeviceTitle;

    public final LinearLayout umDeviceUpdateBadge;
    public final ImageView umDeviceUpdateIcon;
    public final TextView umDeviceUpdateText;

    public final LinearLayout umErrorLayout;
    public final ImageView umErrorLayoutIcon;
    public final TextView umErrorMessage;
    public final TextView umErrorTitle;

    /**
     * Holds the same instance as rootView. The root is exposed under its layout id as well as
     * through getRoot.
     */
    public final ConstraintLayout umRootLayout;

    /**
     * Private, so instances come only from bind, which guarantees every argument was found. The
     * argument order must match the call in bind exactly, because many parameters share a type.
     * For example, swapping two TextView arguments there would still compile and would silently
     * bind each field to the other view.
     */
    private UpdatesManagerBinding(
            ConstraintLayout rootView,
            Button umAppActionButton,
            CardView umAppCard,
            TextView umAppChangelog,
            LinearLayout umAppContent,
            View umAppHeaderBg,
            TextView umAppHeaderTitle,
            ImageView umAppIcon,
            LinearLayout umAppStatus,
            TextView umAppStatusAction,
            FrameLayout umAppStatusClose,
            TextView umAppStatusMessage,
            ProgressBar umAppStatusSpinner,
            TextView umAppTitle,
            LinearLayout umAppUpdateBadge,
            ImageView umAppUpdateIcon,
            TextView umAppUpdateText,
            LinearLayout umAutoconLayout,
            TextView umAutoconMessage,
            TextView umAutoconTitle,
            Barrier umBadgeBarrier,
            Button umDeviceActionButton,
            CardView umDeviceCard,
            TextView umDeviceChangelog,
            LinearLayout umDeviceContent,
            Button umDeviceFromBootloaderButton,
            Button umDeviceFromFileButton,
            View umDeviceHeaderBg,
            TextView umDeviceHeaderTitle,
            ImageView umDeviceIcon,
            LinearLayout umDeviceStatus,
            TextView umDeviceStatusAction,
            FrameLayout umDeviceStatusClose,
            TextView umDeviceStatusMessage,
            ProgressBar umDeviceStatusSpinner,
            TextView umDeviceTitle,
            LinearLayout umDeviceUpdateBadge,
            ImageView umDeviceUpdateIcon,
            TextView umDeviceUpdateText,
            LinearLayout umErrorLayout,
            ImageView umErrorLayoutIcon,
            TextView umErrorMessage,
            TextView umErrorTitle,
            ConstraintLayout umRootLayout
    ) {
        // bind passes umRootLayout as both the first and the last argument, so this assignment and
        // the one for umRootLayout store the same object.
        this.rootView = rootView;

        this.umAppActionButton = umAppActionButton;
        this.umAppCard = umAppCard;
        this.umAppChangelog = umAppChangelog;
        this.umAppContent = umAppContent;
        this.umAppHeaderBg = umAppHeaderBg;
        this.umAppHeaderTitle = umAppHeaderTitle;
        this.umAppIcon = umAppIcon;
        this.umAppStatus = umAppStatus;
        this.umAppStatusAction = umAppStatusAction;
        this.umAppStatusClose = umAppStatusClose;
        this.umAppStatusMessage = umAppStatusMessage;
        this.umAppStatusSpinner = umAppStatusSpinner;
        this.umAppTitle = umAppTitle;

        this.umAppUpdateBadge = umAppUpdateBadge;
        this.umAppUpdateIcon = umAppUpdateIcon;
        this.umAppUpdateText = umAppUpdateText;

        this.umAutoconLayout = umAutoconLayout;
        this.umAutoconMessage = umAutoconMessage;
        this.umAutoconTitle = umAutoconTitle;

        this.umBadgeBarrier = umBadgeBarrier;

        this.umDeviceActionButton = umDeviceActionButton;
        this.umDeviceCard = umDeviceCard;
        this.umDeviceChangelog = umDeviceChangelog;
        this.umDeviceContent = umDeviceContent;
        this.umDeviceFromBootloaderButton = umDeviceFromBootloaderButton;
        this.umDeviceFromFileButton = umDeviceFromFileButton;
        this.umDeviceHeaderBg = umDeviceHeaderBg;
        this.umDeviceHeaderTitle = umDeviceHeaderTitle;
        this.umDeviceIcon = umDeviceIcon;
        this.umDeviceStatus = umDeviceStatus;
        this.umDeviceStatusAction = umDeviceStatusAction;
        this.umDeviceStatusClose = umDeviceStatusClose;
        this.umDeviceStatusMessage = umDeviceStatusMessage;
        this.umDeviceStatusSpinner = umDeviceStatusSpinner;
        this.umDeviceTitle = umDeviceTitle;

        this.umDeviceUpdateBadge = umDeviceUpdateBadge;
        this.umDeviceUpdateIcon = umDeviceUpdateIcon;
        this.umDeviceUpdateText = umDeviceUpdateText;

        this.umErrorLayout = umErrorLayout;
        this.umErrorLayoutIcon = umErrorLayoutIcon;
        this.umErrorMessage = umErrorMessage;
        this.umErrorTitle = umErrorTitle;

        this.umRootLayout = umRootLayout;
    }

    /**
     * Satisfies ViewBinding and returns the top of the inflated tree, which the caller attaches or
     * displays. The child views are reached through the public fields instead.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UpdatesManagerBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root element's layout_ attributes have nothing to build
        // LayoutParams from. The caller attaches the returned root itself.
        return inflate(layoutInflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because the true branch calls
     * parent.addView with no null check.
     */
    @NonNull
    public static UpdatesManagerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater use the parent only to create
        // LayoutParams for the new root. The return value is then the layout root itself rather
        // than the parent, which is what bind must receive. Attaching, if requested, happens in
        // the next step.
        final View root = layoutInflater.inflate(R.layout.updates_manager, parent, false);
        if (attachToParent) {
            // Adding the view here instead of through LayoutInflater keeps root pointing at the
            // layout's own top view in both cases.
            parent.addView(root);
        }
        // Every lookup runs against the freshly inflated root, so a layout that lacks any required
        // id fails here right after inflation, not later at the first use of a field.
        return bind(root);
    }

    /**
     * Expects a view inflated from updates_manager whose top element is a ConstraintLayout.
     * Lookups run in a fixed order. The first missing id ends the method with the exception built
     * by breakMissing, so later ids are never checked and no partial binding is returned.
     */
    @NonNull
    public static UpdatesManagerBinding bind(@NonNull View rootView) {
        // A single variable holds the id currently being looked up. Each throw therefore passes
        // breakMissing exactly the id that failed, without repeating the constant.
        int id;

        // ===== "Приложение" =====
        id = R.id.um_app_action_button;
        // findChildViewById searches the views below rootView and returns null when none has this
        // id. Its result type is inferred from the declared variable, so a view of another class
        // carrying this id causes a ClassCastException at this assignment instead of a null.
        final Button umAppActionButton = ViewBindings.findChildViewById(rootView, id);
        // A missing view is reported right away instead of leaving a null field. Callers can then
        // use every field without null checks.
        if (umAppActionButton == null) throw breakMissing(rootView, id);

        id = R.id.um_app_card;
        final CardView umAppCard = ViewBindings.findChildViewById(rootView, id);
        if (umAppCard == null) throw breakMissing(rootView, id);

        id = R.id.um_app_changelog;
        final TextView umAppChangelog = ViewBindings.findChildViewById(rootView, id);
        if (umAppChangelog == null) throw breakMissing(rootView, id);

        id = R.id.um_app_content;
        final LinearLayout umAppContent = ViewBindings.findChildViewById(rootView, id);
        if (umAppContent == null) throw breakMissing(rootView, id);

        id = R.id.um_app_header_bg;
        final View umAppHeaderBg = ViewBindings.findChildViewById(rootView, id);
        if (umAppHeaderBg == null) throw breakMissing(rootView, id);

        id = R.id.um_app_header_title;
        final TextView umAppHeaderTitle = ViewBindings.findChildViewById(rootView, id);
        if (umAppHeaderTitle == null) throw breakMissing(rootView, id);

        id = R.id.um_app_icon;
        final ImageView umAppIcon = ViewBindings.findChildViewById(rootView, id);
        if (umAppIcon == null) throw breakMissing(rootView, id);

        id = R.id.um_app_status;
        final LinearLayout umAppStatus = ViewBindings.findChildViewById(rootView, id);
        if (umAppStatus == null) throw breakMissing(rootView, id);

        id = R.id.um_app_status_action;
        final TextView umAppStatusAction = ViewBindings.findChildViewById(rootView, id);
        if (umAppStatusAction == null) throw breakMissing(rootView, id);

        id = R.id.um_app_status_close;
        final FrameLayout umAppStatusClose = ViewBindings.findChildViewById(rootView, id);
        if (umAppStatusClose == null) throw breakMissing(rootView, id);

        id = R.id.um_app_status_message;
        final TextView umAppStatusMessage = ViewBindings.findChildViewById(rootView, id);
        if (umAppStatusMessage == null) throw breakMissing(rootView, id);

        id = R.id.um_app_status_spinner;
        final ProgressBar umAppStatusSpinner = ViewBindings.findChildViewById(rootView, id);
        if (umAppStatusSpinner == null) throw breakMissing(rootView, id);

        id = R.id.um_app_title;
        final TextView umAppTitle = ViewBindings.findChildViewById(rootView, id);
        if (umAppTitle == null) throw breakMissing(rootView, id);

        id = R.id.um_app_update_badge;
        final LinearLayout umAppUpdateBadge = ViewBindings.findChildViewById(rootView, id);
        if (umAppUpdateBadge == null) throw breakMissing(rootView, id);

        id = R.id.um_app_update_icon;
        final ImageView umAppUpdateIcon = ViewBindings.findChildViewById(rootView, id);
        if (umAppUpdateIcon == null) throw breakMissing(rootView, id);

        id = R.id.um_app_update_text;
        final TextView umAppUpdateText = ViewBindings.findChildViewById(rootView, id);
        if (umAppUpdateText == null) throw breakMissing(rootView, id);

        // ===== Autocon =====
        id = R.id.um_autocon_layout;
        // The same find-then-check pattern continues for each remaining id. Adding a view to the
        // binding takes a new lookup here, a new field, a new constructor parameter and an
        // argument in the same position in the constructor call.
        final LinearLayout umAutoconLayout = ViewBindings.findChildViewById(rootView, id);
        if (umAutoconLayout == null) throw breakMissing(rootView, id);

        id = R.id.um_autocon_message;
        final TextView umAutoconMessage = ViewBindings.findChildViewById(rootView, id);
        if (umAutoconMessage == null) throw breakMissing(rootView, id);

        id = R.id.um_autocon_title;
        final TextView umAutoconTitle = ViewBindings.findChildViewById(rootView, id);
        if (umAutoconTitle == null) throw breakMissing(rootView, id);

        id = R.id.um_badge_barrier;
        // The barrier is found through the same child search as ordinary views, so it must carry
        // this id somewhere below the root.
        final Barrier umBadgeBarrier = ViewBindings.findChildViewById(rootView, id);
        if (umBadgeBarrier == null) throw breakMissing(rootView, id);

        // ===== "Прошивка" =====
        id = R.id.um_device_action_button;
        // Views are looked up by id anywhere below the root, not by their position. Reordering or
        // nesting them differently in the layout does not affect binding as long as each id and
        // its view class stay the same.
        final Button umDeviceActionButton = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceActionButton == null) throw breakMissing(rootView, id);

        id = R.id.um_device_card;
        final CardView umDeviceCard = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceCard == null) throw breakMissing(rootView, id);

        id = R.id.um_device_changelog;
        final TextView umDeviceChangelog = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceChangelog == null) throw breakMissing(rootView, id);

        id = R.id.um_device_content;
        final LinearLayout umDeviceContent = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceContent == null) throw breakMissing(rootView, id);

        id = R.id.um_device_from_bootloader_button;
        final Button umDeviceFromBootloaderButton = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceFromBootloaderButton == null) throw breakMissing(rootView, id);

        id = R.id.um_device_from_file_button;
        final Button umDeviceFromFileButton = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceFromFileButton == null) throw breakMissing(rootView, id);

        id = R.id.um_device_header_bg;
        final View umDeviceHeaderBg = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceHeaderBg == null) throw breakMissing(rootView, id);

        id = R.id.um_device_header_title;
        final TextView umDeviceHeaderTitle = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceHeaderTitle == null) throw breakMissing(rootView, id);

        id = R.id.um_device_icon;
        final ImageView umDeviceIcon = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceIcon == null) throw breakMissing(rootView, id);

        id = R.id.um_device_status;
        final LinearLayout umDeviceStatus = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceStatus == null) throw breakMissing(rootView, id);

        id = R.id.um_device_status_action;
        final TextView umDeviceStatusAction = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceStatusAction == null) throw breakMissing(rootView, id);

        id = R.id.um_device_status_close;
        final FrameLayout umDeviceStatusClose = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceStatusClose == null) throw breakMissing(rootView, id);

        id = R.id.um_device_status_message;
        final TextView umDeviceStatusMessage = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceStatusMessage == null) throw breakMissing(rootView, id);

        id = R.id.um_device_status_spinner;
        final ProgressBar umDeviceStatusSpinner = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceStatusSpinner == null) throw breakMissing(rootView, id);

        id = R.id.um_device_title;
        final TextView umDeviceTitle = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceTitle == null) throw breakMissing(rootView, id);

        id = R.id.um_device_update_badge;
        final LinearLayout umDeviceUpdateBadge = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceUpdateBadge == null) throw breakMissing(rootView, id);

        id = R.id.um_device_update_icon;
        final ImageView umDeviceUpdateIcon = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceUpdateIcon == null) throw breakMissing(rootView, id);

        id = R.id.um_device_update_text;
        final TextView umDeviceUpdateText = ViewBindings.findChildViewById(rootView, id);
        if (umDeviceUpdateText == null) throw breakMissing(rootView, id);

        // ===== Errors =====
        id = R.id.um_error_layout;
        // These are the last required children. Once this group passes, every id looked up in bind
        // exists under the root with the expected class.
        final LinearLayout umErrorLayout = ViewBindings.findChildViewById(rootView, id);
        if (umErrorLayout == null) throw breakMissing(rootView, id);

        id = R.id.um_error_layout_icon;
        final ImageView umErrorLayoutIcon = ViewBindings.findChildViewById(rootView, id);
        if (umErrorLayoutIcon == null) throw breakMissing(rootView, id);

        id = R.id.um_error_message;
        final TextView umErrorMessage = ViewBindings.findChildViewById(rootView, id);
        if (umErrorMessage == null) throw breakMissing(rootView, id);

        id = R.id.um_error_title;
        final TextView umErrorTitle = ViewBindings.findChildViewById(rootView, id);
        if (umErrorTitle == null) throw breakMissing(rootView, id);

        // The root view itself doubles as um_root_layout
        final ConstraintLayout umRootLayout = (ConstraintLayout) rootView;

        // The root is cast rather than searched for, since the child search never returns rootView
        // itself. The cast throws ClassCastException if bind receives a root that is not a
        // ConstraintLayout. That cast result is passed as both the root and the umRootLayout
        // field, matching the constructor's first and last parameters.
        return new UpdatesManagerBinding(
                umRootLayout,
                umAppActionButton,
                umAppCard,
                umAppChangelog,
                umAppContent,
                umAppHeaderBg,
                umAppHeaderTitle,
                umAppIcon,
                umAppStatus,
                umAppStatusAction,
                umAppStatusClose,
                umAppStatusMessage,
                umAppStatusSpinner,
                umAppTitle,
                umAppUpdateBadge,
                umAppUpdateIcon,
                umAppUpdateText,
                umAutoconLayout,
                umAutoconMessage,
                umAutoconTitle,
                umBadgeBarrier,
                umDeviceActionButton,
                umDeviceCard,
                umDeviceChangelog,
                umDeviceContent,
                umDeviceFromBootloaderButton,
                umDeviceFromFileButton,
                umDeviceHeaderBg,
                umDeviceHeaderTitle,
                umDeviceIcon,
                umDeviceStatus,
                umDeviceStatusAction,
                umDeviceStatusClose,
                umDeviceStatusMessage,
                umDeviceStatusSpinner,
                umDeviceTitle,
                umDeviceUpdateBadge,
                umDeviceUpdateIcon,
                umDeviceUpdateText,
                umErrorLayout,
                umErrorLayoutIcon,
                umErrorMessage,
                umErrorTitle,
                umRootLayout
        );
    }

    /**
     * Returns the exception instead of throwing it, so each call site can write throw. The
     * compiler then treats the branch as ending there, which lets each looked-up variable stay
     * final and definitely assigned.
     */
    @NonNull
    private static NullPointerException breakMissing(@NonNull View rootView, int id) {
        // getResourceName returns the full package:type/entry form of the id from the view's
        // Resources. If the id is unknown to those resources, it throws
        // Resources.NotFoundException, and that exception escapes in place of the intended
        // NullPointerException.
        final String resourceName = rootView.getResources().getResourceName(id);
        // For example, a tree without um_error_title produces a message that starts with the fixed
        // prefix and ends in id/um_error_title after the package part. That points directly at the
        // layout entry that is missing.
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
