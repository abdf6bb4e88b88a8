/*
 * Binds the database_device_actions_duhf layout to typed fields for its five required children.
 * Either inflate method builds the tree and passes its root to bind. bind looks up the children in
 * a fixed order, stops at the first missing one, and throws with that id's resource name.
 * Otherwise it casts the root to LinearLayout and stores everything through the private
 * constructor, so no field is ever null.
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

public final class DatabaseDeviceActionsDuhfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout ddaDuhfEmulateKeyLayout;

  @NonNull
  public final ImageView ddaDuhfWarningIco;

  @NonNull
  public final TextView ddaDuhfWarningLabel;

  @NonNull
  public final CardView ddaDuhfWarningLayout;

  @NonNull
  public final Button ddaDuhfWriteKeyButton;

  /**
   * Private; bind is the only caller, so the non-null guarantee on every field comes from bind's
   * checks.
   */
  private DatabaseDeviceActionsDuhfBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout ddaDuhfEmulateKeyLayout, @NonNull ImageView ddaDuhfWarningIco,
      @NonNull TextView ddaDuhfWarningLabel, @NonNull CardView ddaDuhfWarningLayout,
      @NonNull Button ddaDuhfWriteKeyButton) {
    this.rootView = rootView;
    this.ddaDuhfEmulateKeyLayout = ddaDuhfEmulateKeyLayout;
    this.ddaDuhfWarningIco = ddaDuhfWarningIco;
    this.ddaDuhfWarningLabel = ddaDuhfWarningLabel;
    this.ddaDuhfWarningLayout = ddaDuhfWarningLayout;
    this.ddaDuhfWriteKeyButton = ddaDuhfWriteKeyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Null parent and no attachment: the root's layout_ attributes are not applied because there is
   * no parent to build LayoutParams from.
   */
  @NonNull
  public static DatabaseDeviceActionsDuhfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseDeviceActionsDuhfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's root; attachment is done by addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.database_device_actions_duhf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseDeviceActionsDuhfBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order decides which id is reported: with dda_duhf_warning_label and
    // dda_duhf_write_key_button both absent, two lookups succeed, the third breaks, and only
    // dda_duhf_warning_label is named.
    missingId: {
      id = R.id.dda_duhf_emulate_key_layout;
      LinearLayout ddaDuhfEmulateKeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddaDuhfEmulateKeyLayout == null) {
        break missingId;
      }

      id = R.id.dda_duhf_warning_ico;
      ImageView ddaDuhfWarningIco = ViewBindings.findChildViewById(rootView, id);
      if (ddaDuhfWarningIco == null) {
        break missingId;
      }

      id = R.id.dda_duhf_warning_label;
      TextView ddaDuhfWarningLabel = ViewBindings.findChildViewById(rootView, id);
      if (ddaDuhfWarningLabel == null) {
        break missingId;
      }

      id = R.id.dda_duhf_warning_layout;
      CardView ddaDuhfWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (ddaDuhfWarningLayout == null) {
        break missingId;
      }

      id = R.id.dda_duhf_write_key_button;
      Button ddaDuhfWriteKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (ddaDuhfWriteKeyButton == null) {
        break missingId;
      }

      return new DatabaseDeviceActionsDuhfBinding((LinearLayout) rootView, ddaDuhfEmulateKeyLayout,
          ddaDuhfWarningIco, ddaDuhfWarningLabel, ddaDuhfWarningLayout, ddaDuhfWriteKeyButton);
    }
    // Resolves the id left by the failed lookup into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
