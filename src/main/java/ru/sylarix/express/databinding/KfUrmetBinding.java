/*
 * Binds the kf_urmet layout to a holder of its root and two views: a NoRedLineTextInputEditText
 * comment field and a FixedHexInputEditText keycode field. Both inflate methods end in bind. bind
 * looks the two views up by id and either returns a complete binding or throws, naming the first
 * missing id.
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

public final class KfUrmetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfUrmetCommentField;

  @NonNull
  public final FixedHexInputEditText kfUrmetKeycodeField;

  /**
   * Private; bind is the only caller, after both lookups have returned non-null views.
   */
  private KfUrmetBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfUrmetCommentField,
      @NonNull FixedHexInputEditText kfUrmetKeycodeField) {
    this.rootView = rootView;
    this.kfUrmetCommentField = kfUrmetCommentField;
    this.kfUrmetKeycodeField = kfUrmetKeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfUrmetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfUrmetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent never reaches the inflater, which would otherwise return parent instead of
    // the new root; parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.kf_urmet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfUrmetBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the first missing view can be reported by name.
    int id;
    // The comment field is looked up first, so if both views are missing the error names
    // kf_urmet_comment_field.
    missingId: {
      id = R.id.kf_urmet_comment_field;
      NoRedLineTextInputEditText kfUrmetCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfUrmetCommentField == null) {
        break missingId;
      }

      id = R.id.kf_urmet_keycode_field;
      FixedHexInputEditText kfUrmetKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfUrmetKeycodeField == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when both views
      // were found.
      return new KfUrmetBinding((LinearLayout) rootView, kfUrmetCommentField, kfUrmetKeycodeField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
