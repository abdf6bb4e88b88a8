/*
 * Collects typed references to the views of the iesk_smart_key_permissions layout, whose root is a
 * MotionDispatcherScrollView. It follows the same inflate-then-bind flow: bind checks each
 * required child ID in order and throws a NullPointerException naming the first one missing.
 * IeskSmartKeyBinding also calls bind directly on an already inflated panel view, so these checks
 * apply to that embedded panel as well.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.MotionDispatcherScrollView;

public final class IeskSmartKeyPermissionsBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot; it is the same object stored in nplPermissionsPanel.
   */
  @NonNull
  private final MotionDispatcherScrollView rootView;

  @NonNull
  public final RelativeLayout nplPermissionsBg;

  @NonNull
  public final ImageView nplPermissionsBgIcon;

  @NonNull
  public final TextView nplPermissionsBgLabel;

  @NonNull
  public final RelativeLayout nplPermissionsLocation;

  @NonNull
  public final ImageView nplPermissionsLocationIcon;

  @NonNull
  public final TextView nplPermissionsLocationLabel;

  @NonNull
  public final TextView nplPermissionsMainLabel;

  /**
   * Refers to the root view itself, not a child, so it duplicates rootView under the layout's ID
   * name.
   */
  @NonNull
  public final MotionDispatcherScrollView nplPermissionsPanel;

  @NonNull
  public final Button nplPermissionsProvideButton;

  /**
   * Only bind calls this, after every required lookup has returned a view.
   */
  private IeskSmartKeyPermissionsBinding(@NonNull MotionDispatcherScrollView rootView,
      @NonNull RelativeLayout nplPermissionsBg, @NonNull ImageView nplPermissionsBgIcon,
      @NonNull TextView nplPermissionsBgLabel, @NonNull RelativeLayout nplPermissionsLocation,
      @NonNull ImageView nplPermissionsLocationIcon,
      @NonNull TextView nplPermissionsLocationLabel, @NonNull TextView nplPermissionsMainLabel,
      @NonNull MotionDispatcherScrollView nplPermissionsPanel,
      @NonNull Button nplPermissionsProvideButton) {
    this.rootView = rootView;
    this.nplPermissionsBg = nplPermissionsBg;
    this.nplPermissionsBgIcon = nplPermissionsBgIcon;
    this.nplPermissionsBgLabel = nplPermissionsBgLabel;
    this.nplPermissionsLocation = nplPermissionsLocation;
    this.nplPermissionsLocationIcon = nplPermissionsLocationIcon;
    this.nplPermissionsLocationLabel = nplPermissionsLocationLabel;
    this.nplPermissionsMainLabel = nplPermissionsMainLabel;
    this.nplPermissionsPanel = nplPermissionsPanel;
    this.nplPermissionsProvideButton = nplPermissionsProvideButton;
  }

  @Override
  @NonNull
  public MotionDispatcherScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static IeskSmartKeyPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IeskSmartKeyPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout parameters; attachment, when requested, happens through
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.iesk_smart_key_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can fail two ways: ClassCastException if rootView is not a MotionDispatcherScrollView, and
   * NullPointerException if a required child is missing. For example, with the right root type and
   * only npl_permissions_provide_button absent, the seven child checks before it pass and the
   * message names that button.
   */
  @NonNull
  public static IeskSmartKeyPermissionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.npl_permissions_bg;
      RelativeLayout nplPermissionsBg = ViewBindings.findChildViewById(rootView, id);
      if (nplPermissionsBg == null) {
        break missingId;
      }

      id = R.id.npl_permissions_bg_icon;
      ImageView nplPermissionsBgIcon = ViewBindings.findChildViewById(rootView, id);
      if (nplPermissionsBgIcon == null) {
        break missingId;
      }

      id = R.id.npl_permissions_bg_label;
      TextView nplPermissionsBgLabel = ViewBindings.findChildViewById(rootView, id);
      if (nplPermissionsBgLabel == null) {
        break missingId;
      }

      id = R.id.npl_permissions_location;
      RelativeLayout nplPermissionsLocation = ViewBindings.findChildViewById(rootView, id);
      if (nplPermissionsLocation == null) {
        break missingId;
      }

      id = R.id.npl_permissions_location_icon;
      ImageView nplPermissionsLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (nplPermissionsLocationIcon == null) {
        break missingId;
      }

      id = R.id.npl_permissions_location_label;
      TextView nplPermissionsLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (nplPermissionsLocationLabel == null) {
        break missingId;
      }

      id = R.id.npl_permissions_main_label;
      TextView nplPermissionsMainLabel = ViewBindings.findChildViewById(rootView, id);
      if (nplPermissionsMainLabel == null) {
        break missingId;
      }

      // The panel is the root itself, so it is obtained by a cast instead of a child lookup and
      // needs no null check. The cast runs before the button check, so a root of another type
      // fails here with ClassCastException.
      MotionDispatcherScrollView nplPermissionsPanel = (MotionDispatcherScrollView) rootView;

      // id is reassigned after the cast so a missing button is reported under its own ID.
      id = R.id.npl_permissions_provide_button;
      Button nplPermissionsProvideButton = ViewBindings.findChildViewById(rootView, id);
      if (nplPermissionsProvideButton == null) {
        break missingId;
      }

      return new IeskSmartKeyPermissionsBinding((MotionDispatcherScrollView) rootView,
          nplPermissionsBg, nplPermissionsBgIcon, nplPermissionsBgLabel, nplPermissionsLocation,
          nplPermissionsLocationIcon, nplPermissionsLocationLabel, nplPermissionsMainLabel,
          nplPermissionsPanel, nplPermissionsProvideButton);
    }
    // After a break, id holds the ID of the first missing child, which is resolved to its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
