/*
 * Binds a layout with a LinearLayout root to a comment field, a FixedHexInputEditText keycode
 * field and an HID26CredentialsInputEditText field, exposed as non-null public fields. inflate
 * builds the view tree and calls bind, which finds the three views by ID in order and builds the
 * instance only if all are present. Otherwise it throws a NullPointerException naming the first
 * absent view.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.mvp.keys.keys.hid26.HID26CredentialsInputEditText;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class KfHid26Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfHid26CommentField;

  @NonNull
  public final FixedHexInputEditText kfHid26KeycodeField;

  /**
   * Must have exactly this project type under its ID, or the generic lookup in bind throws a
   * ClassCastException.
   */
  @NonNull
  public final HID26CredentialsInputEditText kfHid26SerialCodeField;

  private KfHid26Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfHid26CommentField,
      @NonNull FixedHexInputEditText kfHid26KeycodeField,
      @NonNull HID26CredentialsInputEditText kfHid26SerialCodeField) {
    this.rootView = rootView;
    this.kfHid26CommentField = kfHid26CommentField;
    this.kfHid26KeycodeField = kfHid26KeycodeField;
    this.kfHid26SerialCodeField = kfHid26SerialCodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfHid26Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfHid26Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout's root; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.kf_hid26, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfHid26Binding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order; id always holds the ID of the most recent lookup, so a break
    // reports the first view that is absent.
    missingId: {
      id = R.id.kf_hid26_comment_field;
      NoRedLineTextInputEditText kfHid26CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfHid26CommentField == null) {
        break missingId;
      }

      id = R.id.kf_hid26_keycode_field;
      FixedHexInputEditText kfHid26KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfHid26KeycodeField == null) {
        break missingId;
      }

      id = R.id.kf_hid26_serial_code_field;
      HID26CredentialsInputEditText kfHid26SerialCodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfHid26SerialCodeField == null) {
        break missingId;
      }

      return new KfHid26Binding((LinearLayout) rootView, kfHid26CommentField, kfHid26KeycodeField,
          kfHid26SerialCodeField);
    }
    // Example: if only the serial code field is missing, id holds R.id.kf_hid26_serial_code_field,
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
