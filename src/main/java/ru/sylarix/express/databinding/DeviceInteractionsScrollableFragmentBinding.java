/*
 * Connects the views of the device_interactions_scrollable_fragment layout to typed fields, with a
 * MotionDispatcherScrollView as root. Both inflate overloads end in bind. bind looks up nine child
 * views by id in a fixed order and builds the binding only when all nine are found; the first
 * absent id is named in a NullPointerException. The two FrameLayouts, deviceInteraction and
 * deviceState, are exposed as plain containers, and this class places nothing inside them.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.MotionDispatcherScrollView;

public final class DeviceInteractionsScrollableFragmentBinding implements ViewBinding {
  @NonNull
  private final MotionDispatcherScrollView rootView;

  @NonNull
  public final LinearLayout deviceContainerLayout;

  @NonNull
  public final LinearLayout deviceContainerMain;

  @NonNull
  public final LinearLayout deviceContainerObsoleteWarning;

  @NonNull
  public final FrameLayout deviceInteraction;

  @NonNull
  public final Spinner deviceInteractionFragmentSpinner;

  @NonNull
  public final TextView deviceObsoleteUpdateLink;

  @NonNull
  public final TextView deviceObsoleteWarningLabel;

  @NonNull
  public final FrameLayout deviceState;

  @NonNull
  public final ImageView deviceWarningIcon;

  /**
   * Called only from bind, which has already checked that every argument is non-null.
   */
  private DeviceInteractionsScrollableFragmentBinding(
      @NonNull MotionDispatcherScrollView rootView,
      @NonNull LinearLayout deviceContainerLayout, @NonNull LinearLayout deviceContainerMain,
      @NonNull LinearLayout deviceContainerObsoleteWarning,
      @NonNull FrameLayout deviceInteraction, @NonNull Spinner deviceInteractionFragmentSpinner,
      @NonNull TextView deviceObsoleteUpdateLink,
      @NonNull TextView deviceObsoleteWarningLabel, @NonNull FrameLayout deviceState,
      @NonNull ImageView deviceWarningIcon) {
    this.rootView = rootView;
    this.deviceContainerLayout = deviceContainerLayout;
    this.deviceContainerMain = deviceContainerMain;
    this.deviceContainerObsoleteWarning = deviceContainerObsoleteWarning;
    this.deviceInteraction = deviceInteraction;
    this.deviceInteractionFragmentSpinner = deviceInteractionFragmentSpinner;
    this.deviceObsoleteUpdateLink = deviceObsoleteUpdateLink;
    this.deviceObsoleteWarningLabel = deviceObsoleteWarningLabel;
    this.deviceState = deviceState;
    this.deviceWarningIcon = deviceWarningIcon;
  }

  @Override
  @NonNull
  public MotionDispatcherScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInteractionsScrollableFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent: the returned root is unattached and carries no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceInteractionsScrollableFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the scroll view root rather than parent,
    // which is the view bind expects.
    View root = inflater.inflate(R.layout.device_interactions_scrollable_fragment, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInteractionsScrollableFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A break from any check skips the return and falls through to the throw, with id set to the
    // lookup that failed.
    missingId: {
      id = R.id.device_container_layout;
      LinearLayout deviceContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainerLayout == null) {
        break missingId;
      }

      id = R.id.device_container_main;
      LinearLayout deviceContainerMain = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainerMain == null) {
        break missingId;
      }

      id = R.id.device_container_obsolete_warning;
      LinearLayout deviceContainerObsoleteWarning = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainerObsoleteWarning == null) {
        break missingId;
      }

      id = R.id.device_interaction;
      FrameLayout deviceInteraction = ViewBindings.findChildViewById(rootView, id);
      if (deviceInteraction == null) {
        break missingId;
      }

      id = R.id.device_interaction_fragment_spinner;
      Spinner deviceInteractionFragmentSpinner = ViewBindings.findChildViewById(rootView, id);
      if (deviceInteractionFragmentSpinner == null) {
        break missingId;
      }

      id = R.id.device_obsolete_update_link;
      TextView deviceObsoleteUpdateLink = ViewBindings.findChildViewById(rootView, id);
      if (deviceObsoleteUpdateLink == null) {
        break missingId;
      }

      id = R.id.device_obsolete_warning_label;
      TextView deviceObsoleteWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (deviceObsoleteWarningLabel == null) {
        break missingId;
      }

      id = R.id.device_state;
      FrameLayout deviceState = ViewBindings.findChildViewById(rootView, id);
      if (deviceState == null) {
        break missingId;
      }

      id = R.id.device_warning_icon;
      ImageView deviceWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceWarningIcon == null) {
        break missingId;
      }

      // Three LinearLayouts, two FrameLayouts and two TextViews share types, so the argument order
      // must follow the constructor's or views end up in the wrong fields.
      return new DeviceInteractionsScrollableFragmentBinding((MotionDispatcherScrollView) rootView,
          deviceContainerLayout, deviceContainerMain, deviceContainerObsoleteWarning,
          deviceInteraction, deviceInteractionFragmentSpinner, deviceObsoleteUpdateLink,
          deviceObsoleteWarningLabel, deviceState, deviceWarningIcon);
    }
    // Example: if only device_state is absent, every earlier lookup succeeds and the message names
    // ru.sylarix.express:id/device_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
