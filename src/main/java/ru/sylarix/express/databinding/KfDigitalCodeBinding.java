/*
 * Gives typed access to the views of the kf_digital_code layout: a comment field and a text label.
 * Both inflate methods build R.layout.kf_digital_code and pass the root to bind, which finds the
 * two views by id in order. The binding is constructed only if both are found; otherwise bind
 * throws a NullPointerException naming the first missing id. The root must be a LinearLayout.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * A view binding class for the layout kf_digital_code.xml
 */
public final class KfDigitalCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfDigitalCodeCommentField;

  @NonNull
  public final TextView kfDigitalCodeUnsendableLabel;

  private KfDigitalCodeBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfDigitalCodeCommentField,
      @NonNull TextView kfDigitalCodeUnsendableLabel) {
    this.rootView = rootView;
    this.kfDigitalCodeCommentField = kfDigitalCodeCommentField;
    this.kfDigitalCodeUnsendableLabel = kfDigitalCodeUnsendableLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfDigitalCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfDigitalCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left off so the returned view is the layout root that bind expects; a true
    // attachToParent needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.kf_digital_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfDigitalCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.kf_digital_code_comment_field;
      NoRedLineTextInputEditText kfDigitalCodeCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfDigitalCodeCommentField == null) {
        break missingId;
      }

      id = R.id.kf_digital_code_unsendable_label;
      // Assigning to a TextView local means a view with this id but of another type fails with
      // ClassCastException rather than the missing-view error.
      TextView kfDigitalCodeUnsendableLabel = ViewBindings.findChildViewById(rootView, id);
      if (kfDigitalCodeUnsendableLabel == null) {
        break missingId;
      }

      return new KfDigitalCodeBinding((LinearLayout) rootView, kfDigitalCodeCommentField,
          kfDigitalCodeUnsendableLabel);
    }
    // Converts the int id into its resource name, so the exception text names, for example, the
    // comment field when that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
