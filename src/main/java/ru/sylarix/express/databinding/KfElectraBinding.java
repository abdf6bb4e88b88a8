/*
 * Binds a layout with a LinearLayout root to two FixedHexInputEditText keycode fields, a comment
 * field and one button, exposed as non-null public fields. inflate builds the view tree and hands
 * it to bind, which finds all four views by ID and throws a NullPointerException naming the first
 * one that is absent.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class KfElectraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FixedHexInputEditText kfElectraArbitraryKeycodeField;

  @NonNull
  public final NoRedLineTextInputEditText kfElectraCommentField;

  @NonNull
  public final Button kfElectraFixMe;

  @NonNull
  public final FixedHexInputEditText kfElectraModeratedKeycodeField;

  /**
   * Reached only from bind, after all four views were found.
   */
  private KfElectraBinding(@NonNull LinearLayout rootView,
      @NonNull FixedHexInputEditText kfElectraArbitraryKeycodeField,
      @NonNull NoRedLineTextInputEditText kfElectraCommentField, @NonNull Button kfElectraFixMe,
      @NonNull FixedHexInputEditText kfElectraModeratedKeycodeField) {
    this.rootView = rootView;
    this.kfElectraArbitraryKeycodeField = kfElectraArbitraryKeycodeField;
    this.kfElectraCommentField = kfElectraCommentField;
    this.kfElectraFixMe = kfElectraFixMe;
    this.kfElectraModeratedKeycodeField = kfElectraModeratedKeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfElectraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfElectraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the new root, not parent, as the return value while still letting parent shape
    // the root's layout params.
    View root = inflater.inflate(R.layout.kf_electra, parent, false);
    if (attachToParent) {
      // parent must be non-null here when attachToParent is true, otherwise this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfElectraBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the fields; id keeps the last ID tried, which is the one
    // reported if a lookup fails.
    missingId: {
      id = R.id.kf_electra_arbitrary_keycode_field;
      FixedHexInputEditText kfElectraArbitraryKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfElectraArbitraryKeycodeField == null) {
        break missingId;
      }

      id = R.id.kf_electra_comment_field;
      NoRedLineTextInputEditText kfElectraCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfElectraCommentField == null) {
        break missingId;
      }

      id = R.id.kf_electra_fix_me;
      Button kfElectraFixMe = ViewBindings.findChildViewById(rootView, id);
      if (kfElectraFixMe == null) {
        break missingId;
      }

      id = R.id.kf_electra_moderated_keycode_field;
      FixedHexInputEditText kfElectraModeratedKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfElectraModeratedKeycodeField == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the view passed to bind is not a LinearLayout.
      return new KfElectraBinding((LinearLayout) rootView, kfElectraArbitraryKeycodeField,
          kfElectraCommentField, kfElectraFixMe, kfElectraModeratedKeycodeField);
    }
    // Example: with the comment field absent, id holds R.id.kf_electra_comment_field and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
