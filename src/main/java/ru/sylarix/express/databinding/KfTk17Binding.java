/*
 * Binds the kf_tk17 layout, a LinearLayout root holding a comment edit text and a hex keycode
 * field, to typed references. Both inflate overloads inflate the layout without attaching it,
 * optionally add it to a parent, then hand the root to bind, which looks up each child by id and
 * builds a binding whose fields never change.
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

public final class KfTk17Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfTk17CommentField;

  @NonNull
  public final FixedHexInputEditText kfTk17KeycodeField;

  private KfTk17Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfTk17CommentField,
      @NonNull FixedHexInputEditText kfTk17KeycodeField) {
    this.rootView = rootView;
    this.kfTk17CommentField = kfTk17CommentField;
    this.kfTk17KeycodeField = kfTk17KeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfTk17Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent passed to the inflater only supplies layout parameters, since attachment is left
   * false. A true attachToParent needs a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static KfTk17Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.kf_tk17, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfTk17Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    // For example, if the comment field is found but the keycode field is not, id still holds
    // R.id.kf_tk17_keycode_field at the break, so that name appears in the exception.
    missingId: {
      id = R.id.kf_tk17_comment_field;
      NoRedLineTextInputEditText kfTk17CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfTk17CommentField == null) {
        break missingId;
      }

      id = R.id.kf_tk17_keycode_field;
      FixedHexInputEditText kfTk17KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfTk17KeycodeField == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new KfTk17Binding((LinearLayout) rootView, kfTk17CommentField, kfTk17KeycodeField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
