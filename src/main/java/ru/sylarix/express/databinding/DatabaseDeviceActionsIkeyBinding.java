/*
 * Gives typed access to the twelve child views of R.layout.database_device_actions_ikey, one of
 * which is an included layout wrapped in BleDs199xSupportWarningBinding. Both inflate overloads
 * end in bind, and bind is also the entry point when the view tree already exists. bind looks up
 * every required id under the root in a fixed order. It then either builds the object through the
 * private constructor or throws, so an instance never has a null field. getRoot returns the same
 * LinearLayout the lookups started from.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class DatabaseDeviceActionsIkeyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a single view, so the included layout's own children are
   * reached through this field's members.
   */
  @NonNull
  public final BleDs199xSupportWarningBinding bleDs199xSupportWarning;

  @NonNull
  public final LinearLayout ddaiDs1996Layout;

  @NonNull
  public final Button ddaiEmulateKeyButton;

  @NonNull
  public final LinearLayout ddaiEmulateKeyLayout;

  @NonNull
  public final Button ddaiIkeyEmuDs199xEmulate;

  @NonNull
  public final LinearLayout ddaiIkeyEmuDs199xLayout;

  @NonNull
  public final LinearLayout ddaiIkeyEmuDs199xModeRwLayout;

  @NonNull
  public final Button ddaiKeyDownloadDs1996Button;

  @NonNull
  public final Button ddaiSendDs1996Button;

  @NonNull
  public final ImageView ddaiWarningIco;

  @NonNull
  public final TextView ddaiWarningLabel;

  @NonNull
  public final CardView ddaiWarningLayout;

  /**
   * Private, so every instance comes from bind and has passed all twelve null checks; the
   * arguments arrive in the same order as the lookups there.
   */
  private DatabaseDeviceActionsIkeyBinding(@NonNull LinearLayout rootView,
      @NonNull BleDs199xSupportWarningBinding bleDs199xSupportWarning,
      @NonNull LinearLayout ddaiDs1996Layout, @NonNull Button ddaiEmulateKeyButton,
      @NonNull LinearLayout ddaiEmulateKeyLayout, @NonNull Button ddaiIkeyEmuDs199xEmulate,
      @NonNull LinearLayout ddaiIkeyEmuDs199xLayout,
      @NonNull LinearLayout ddaiIkeyEmuDs199xModeRwLayout,
      @NonNull Button ddaiKeyDownloadDs1996Button, @NonNull Button ddaiSendDs1996Button,
      @NonNull ImageView ddaiWarningIco, @NonNull TextView ddaiWarningLabel,
      @NonNull CardView ddaiWarningLayout) {
    this.rootView = rootView;
    this.bleDs199xSupportWarning = bleDs199xSupportWarning;
    this.ddaiDs1996Layout = ddaiDs1996Layout;
    this.ddaiEmulateKeyButton = ddaiEmulateKeyButton;
    this.ddaiEmulateKeyLayout = ddaiEmulateKeyLayout;
    this.ddaiIkeyEmuDs199xEmulate = ddaiIkeyEmuDs199xEmulate;
    this.ddaiIkeyEmuDs199xLayout = ddaiIkeyEmuDs199xLayout;
    this.ddaiIkeyEmuDs199xModeRwLayout = ddaiIkeyEmuDs199xModeRwLayout;
    this.ddaiKeyDownloadDs1996Button = ddaiKeyDownloadDs1996Button;
    this.ddaiSendDs1996Button = ddaiSendDs1996Button;
    this.ddaiWarningIco = ddaiWarningIco;
    this.ddaiWarningLabel = ddaiWarningLabel;
    this.ddaiWarningLayout = ddaiWarningLayout;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, which holds because bind
   * casts the root to that type before constructing.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseDeviceActionsIkeyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout parameters for the root, so the caller sets
    // them or adds the view to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseDeviceActionsIkeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root rather than the parent,
    // while a non-null parent still supplies matching layout parameters; attaching is done by hand
    // just below.
    View root = inflater.inflate(R.layout.database_device_actions_ikey, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the inflated root in both cases, so the lookups are identical whether or not
    // the view was attached.
    return bind(root);
  }

  @NonNull
  public static DatabaseDeviceActionsIkeyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ble_ds199x_support_warning;
      View bleDs199xSupportWarning = ViewBindings.findChildViewById(rootView, id);
      if (bleDs199xSupportWarning == null) {
        break missingId;
      }
      // The included layout is first found as a plain View and then handed to its own binding
      // class before the next lookup begins.
      BleDs199xSupportWarningBinding binding_bleDs199xSupportWarning = BleDs199xSupportWarningBinding.bind(bleDs199xSupportWarning);

      id = R.id.ddai_ds1996_layout;
      LinearLayout ddaiDs1996Layout = ViewBindings.findChildViewById(rootView, id);
      if (ddaiDs1996Layout == null) {
        break missingId;
      }

      id = R.id.ddai_emulate_key_button;
      Button ddaiEmulateKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (ddaiEmulateKeyButton == null) {
        break missingId;
      }

      id = R.id.ddai_emulate_key_layout;
      LinearLayout ddaiEmulateKeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddaiEmulateKeyLayout == null) {
        break missingId;
      }

      id = R.id.ddai_ikey_emu_ds199x_emulate;
      Button ddaiIkeyEmuDs199xEmulate = ViewBindings.findChildViewById(rootView, id);
      if (ddaiIkeyEmuDs199xEmulate == null) {
        break missingId;
      }

      id = R.id.ddai_ikey_emu_ds199x_layout;
      LinearLayout ddaiIkeyEmuDs199xLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddaiIkeyEmuDs199xLayout == null) {
        break missingId;
      }

      id = R.id.ddai_ikey_emu_ds199x_mode_rw_layout;
      LinearLayout ddaiIkeyEmuDs199xModeRwLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddaiIkeyEmuDs199xModeRwLayout == null) {
        break missingId;
      }

      id = R.id.ddai_key_download_ds1996_button;
      Button ddaiKeyDownloadDs1996Button = ViewBindings.findChildViewById(rootView, id);
      if (ddaiKeyDownloadDs1996Button == null) {
        break missingId;
      }

      id = R.id.ddai_send_ds1996_button;
      Button ddaiSendDs1996Button = ViewBindings.findChildViewById(rootView, id);
      if (ddaiSendDs1996Button == null) {
        break missingId;
      }

      id = R.id.ddai_warning_ico;
      ImageView ddaiWarningIco = ViewBindings.findChildViewById(rootView, id);
      if (ddaiWarningIco == null) {
        break missingId;
      }

      id = R.id.ddai_warning_label;
      TextView ddaiWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddaiWarningLabel == null) {
        break missingId;
      }

      id = R.id.ddai_warning_layout;
      CardView ddaiWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddaiWarningLayout == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // bound tree's root is not a LinearLayout.
      return new DatabaseDeviceActionsIkeyBinding((LinearLayout) rootView,
          binding_bleDs199xSupportWarning, ddaiDs1996Layout, ddaiEmulateKeyButton,
          ddaiEmulateKeyLayout, ddaiIkeyEmuDs199xEmulate, ddaiIkeyEmuDs199xLayout,
          ddaiIkeyEmuDs199xModeRwLayout, ddaiKeyDownloadDs1996Button, ddaiSendDs1996Button,
          ddaiWarningIco, ddaiWarningLabel, ddaiWarningLayout);
    }
    // The name includes package and type, e.g. "ru.sylarix.express:id/ddai_warning_ico" when the
    // warning icon is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull contract; concat appends the
    // resolved name directly after the prefix's trailing space.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
