/*
 * Binds the kf_metakom layout: inflate builds the tree and hands its root to bind, which finds the
 * comment field and the hex keycode field by id. bind either returns a binding with both fields
 * set or throws, so no half-built binding escapes.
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

public final class KfMetakomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfMetakomCommentField;

  @NonNull
  public final FixedHexInputEditText kfMetakomKeycodeField;

  /**
   * Reached only from bind, with both views already found.
   */
  private KfMetakomBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfMetakomCommentField,
      @NonNull FixedHexInputEditText kfMetakomKeycodeField) {
    this.rootView = rootView;
    this.kfMetakomCommentField = kfMetakomCommentField;
    this.kfMetakomKeycodeField = kfMetakomKeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfMetakomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfMetakomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kf_metakom, parent, false);
    // attachToParent needs a non-null parent, because addView is called on it; the one-argument
    // inflate passes false, so it never reaches this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfMetakomBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss; if the comment field is absent, the
      // keycode field is never searched for.
      id = R.id.kf_metakom_comment_field;
      NoRedLineTextInputEditText kfMetakomCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfMetakomCommentField == null) {
        break missingId;
      }

      id = R.id.kf_metakom_keycode_field;
      FixedHexInputEditText kfMetakomKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfMetakomKeycodeField == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, not with the
      // missing-view error below.
      return new KfMetakomBinding((LinearLayout) rootView, kfMetakomCommentField,
          kfMetakomKeycodeField);
    }
    // id still holds the lookup that broke out of the block, so the message names that exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
