/*
 * Gives typed access to the two input fields of the kf_cyfral layout. The inflate methods build
 * R.layout.kf_cyfral and pass its root to bind. bind finds the comment field and then the keycode
 * field by id and builds the binding only if both exist; otherwise it throws a
 * NullPointerException naming the first absent id. The root must be a LinearLayout.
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

/**
 * A view binding class for the layout kf_cyfral.xml
 */
public final class KfCyfralBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfCyfralCommentField;

  @NonNull
  public final FixedHexInputEditText kfCyfralKeycodeField;

  private KfCyfralBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfCyfralCommentField,
      @NonNull FixedHexInputEditText kfCyfralKeycodeField) {
    this.rootView = rootView;
    this.kfCyfralCommentField = kfCyfralCommentField;
    this.kfCyfralKeycodeField = kfCyfralKeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfCyfralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfCyfralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays off so inflate returns the layout's own root, which bind casts; parent,
    // when given, supplies layout parameters and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.kf_cyfral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfCyfralBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // When the comment field is missing, id still holds its value at the break, so the error
      // names kf_cyfral_comment_field even if the keycode field is missing too.
      id = R.id.kf_cyfral_comment_field;
      NoRedLineTextInputEditText kfCyfralCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfCyfralCommentField == null) {
        break missingId;
      }

      id = R.id.kf_cyfral_keycode_field;
      FixedHexInputEditText kfCyfralKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfCyfralKeycodeField == null) {
        break missingId;
      }

      // Runs only after both lookups succeed; the cast fails with ClassCastException if the root
      // is not a LinearLayout.
      return new KfCyfralBinding((LinearLayout) rootView, kfCyfralCommentField, kfCyfralKeycodeField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
