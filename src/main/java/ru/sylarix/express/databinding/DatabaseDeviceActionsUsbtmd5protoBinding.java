/*
 * Wraps the views of the database_device_actions_usbtmd5proto layout in one object with a typed
 * final field per view, so callers reach them without repeated id lookups. Both inflate overloads
 * end in bind. bind searches the inflated tree for five required ids and throws a
 * NullPointerException naming the first one it cannot find. On success bind builds the instance,
 * and the constructor only stores the root and the found views, which stay fixed from then on.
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

public final class DatabaseDeviceActionsUsbtmd5protoBinding implements ViewBinding {
  /**
   * The layout's root; bind casts it to LinearLayout, so a root of another type throws a
   * ClassCastException there instead of the missing-view exception.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ddaUsbtmd5protoEmulateKeyLayout;

  @NonNull
  public final ImageView ddaUsbtmd5protoWarningIco;

  @NonNull
  public final TextView ddaUsbtmd5protoWarningLabel;

  @NonNull
  public final CardView ddaUsbtmd5protoWarningLayout;

  @NonNull
  public final Button ddaUsbtmd5protoWriteKeyButton;

  /**
   * Private so every instance comes through bind, which has already checked each argument for
   * null.
   */
  private DatabaseDeviceActionsUsbtmd5protoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ddaUsbtmd5protoEmulateKeyLayout,
      @NonNull ImageView ddaUsbtmd5protoWarningIco, @NonNull TextView ddaUsbtmd5protoWarningLabel,
      @NonNull CardView ddaUsbtmd5protoWarningLayout, @NonNull Button ddaUsbtmd5protoWriteKeyButton) {
    this.rootView = rootView;
    this.ddaUsbtmd5protoEmulateKeyLayout = ddaUsbtmd5protoEmulateKeyLayout;
    this.ddaUsbtmd5protoWarningIco = ddaUsbtmd5protoWarningIco;
    this.ddaUsbtmd5protoWarningLabel = ddaUsbtmd5protoWarningLabel;
    this.ddaUsbtmd5protoWarningLayout = ddaUsbtmd5protoWarningLayout;
    this.ddaUsbtmd5protoWriteKeyButton = ddaUsbtmd5protoWriteKeyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static DatabaseDeviceActionsUsbtmd5protoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseDeviceActionsUsbtmd5protoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params suited to
    // parent while leaving attachment to the lines below; attachToParent may be true only with a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.database_device_actions_usbtmd5proto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseDeviceActionsUsbtmd5protoBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // The labelled block is a jump target: a break leaves it with id still holding the view that
    // failed, and the lines after the block turn that id into a readable resource name.
    missingId: {
      id = R.id.dda_usbtmd5proto_emulate_key_layout;
      LinearLayout ddaUsbtmd5protoEmulateKeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddaUsbtmd5protoEmulateKeyLayout == null) {
        break missingId;
      }

      id = R.id.dda_usbtmd5proto_warning_ico;
      ImageView ddaUsbtmd5protoWarningIco = ViewBindings.findChildViewById(rootView, id);
      if (ddaUsbtmd5protoWarningIco == null) {
        break missingId;
      }

      id = R.id.dda_usbtmd5proto_warning_label;
      TextView ddaUsbtmd5protoWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddaUsbtmd5protoWarningLabel == null) {
        break missingId;
      }

      id = R.id.dda_usbtmd5proto_warning_layout;
      CardView ddaUsbtmd5protoWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddaUsbtmd5protoWarningLayout == null) {
        break missingId;
      }

      id = R.id.dda_usbtmd5proto_write_key_button;
      Button ddaUsbtmd5protoWriteKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (ddaUsbtmd5protoWriteKeyButton == null) {
        break missingId;
      }

      return new DatabaseDeviceActionsUsbtmd5protoBinding((LinearLayout) rootView,
          ddaUsbtmd5protoEmulateKeyLayout, ddaUsbtmd5protoWarningIco, ddaUsbtmd5protoWarningLabel,
          ddaUsbtmd5protoWarningLayout, ddaUsbtmd5protoWriteKeyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
