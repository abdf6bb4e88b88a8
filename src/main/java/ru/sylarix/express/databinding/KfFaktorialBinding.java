/*
 * Binds a layout with a LinearLayout root to a comment field and a FixedHexInputEditText keycode
 * field. inflate builds the tree and calls bind, which finds both views by ID and throws a
 * NullPointerException naming the first absent one.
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
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class KfFaktorialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfFaktorialCommentField;

  @NonNull
  public final FixedHexInputEditText kfFaktorialKeycodeField;

  /**
   * Private so that every instance passes the checks in bind first.
   */
  private KfFaktorialBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfFaktorialCommentField,
      @NonNull FixedHexInputEditText kfFaktorialKeycodeField) {
    this.rootView = rootView;
    this.kfFaktorialCommentField = kfFaktorialCommentField;
    this.kfFaktorialKeycodeField = kfFaktorialKeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfFaktorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfFaktorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the new root as the result; the optional attach below is done by hand.
    View root = inflater.inflate(R.layout.kf_faktorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfFaktorialBinding bind(@NonNull View rootView) {
    int id;
    // Only two lookups: if the comment field is missing, the keycode field is never searched for,
    // and only the comment field's ID is reported.
    missingId: {
      id = R.id.kf_faktorial_comment_field;
      NoRedLineTextInputEditText kfFaktorialCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfFaktorialCommentField == null) {
        break missingId;
      }

      id = R.id.kf_faktorial_keycode_field;
      FixedHexInputEditText kfFaktorialKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfFaktorialKeycodeField == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a LinearLayout.
      return new KfFaktorialBinding((LinearLayout) rootView, kfFaktorialCommentField,
          kfFaktorialKeycodeField);
    }
    // Example: with the keycode field missing, id holds R.id.kf_faktorial_keycode_field, and that
    // name is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
