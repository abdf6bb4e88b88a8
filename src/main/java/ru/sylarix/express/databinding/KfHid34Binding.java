/*
 * Binds the kf_hid34 layout to typed fields: a LinearLayout root, a comment field and a keycode
 * field. Both inflate overloads end in bind, which returns a binding only when every view was
 * found and otherwise throws, so no field is ever left null.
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

public final class KfHid34Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfHid34CommentField;

  @NonNull
  public final FixedHexInputEditText kfHid34KeycodeField;

  private KfHid34Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfHid34CommentField,
      @NonNull FixedHexInputEditText kfHid34KeycodeField) {
    this.rootView = rootView;
    this.kfHid34CommentField = kfHid34CommentField;
    this.kfHid34KeycodeField = kfHid34KeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfHid34Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfHid34Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here; attaching is left to attachToParent, which then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.kf_hid34, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfHid34Binding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.kf_hid34_comment_field;
      NoRedLineTextInputEditText kfHid34CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfHid34CommentField == null) {
        break missingId;
      }

      id = R.id.kf_hid34_keycode_field;
      FixedHexInputEditText kfHid34KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfHid34KeycodeField == null) {
        break missingId;
      }

      // The cast requires the layout's root view to be a LinearLayout.
      return new KfHid34Binding((LinearLayout) rootView, kfHid34CommentField, kfHid34KeycodeField);
    }
    // id holds the failed lookup: if only the keycode field is absent, the message names
    // kf_hid34_keycode_field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
