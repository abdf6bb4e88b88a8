/*
 * Binds the kf_hid37 layout to typed fields holding its LinearLayout root, a comment field and a
 * keycode field. Either inflate overload finishes in bind, which yields a binding only once both
 * lookups succeed and otherwise throws, so callers never get a half-built object.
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

public final class KfHid37Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfHid37CommentField;

  @NonNull
  public final FixedHexInputEditText kfHid37KeycodeField;

  private KfHid37Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfHid37CommentField,
      @NonNull FixedHexInputEditText kfHid37KeycodeField) {
    this.rootView = rootView;
    this.kfHid37CommentField = kfHid37CommentField;
    this.kfHid37KeycodeField = kfHid37KeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfHid37Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is built without parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfHid37Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach is fixed at false so parent only shapes the root's layout params; addView runs only
    // when asked and needs parent to be non-null.
    View root = inflater.inflate(R.layout.kf_hid37, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfHid37Binding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.kf_hid37_comment_field;
      NoRedLineTextInputEditText kfHid37CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfHid37CommentField == null) {
        break missingId;
      }

      id = R.id.kf_hid37_keycode_field;
      FixedHexInputEditText kfHid37KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfHid37KeycodeField == null) {
        break missingId;
      }

      // Only reached after both lookups; a root that is not a LinearLayout fails the cast.
      return new KfHid37Binding((LinearLayout) rootView, kfHid37CommentField, kfHid37KeycodeField);
    }
    // A missing comment field stops the block with id equal to kf_hid37_comment_field, and the
    // keycode lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
