/*
 * Binds the kf_iclass_elite layout to ten typed child views under a LinearLayout root: a comment
 * field, five dump fields, a keycode field, a user code field, a warning container and its text.
 * Both inflate overloads create the root and pass it to bind, which looks up each id in a fixed
 * order and builds the binding only when all ten are found. A missing view aborts with an
 * exception naming its id, so a returned binding never holds a null field. The fields are final
 * and public, so callers read and drive the views directly.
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
import ru.sylarix.express.view.EllipsizedTextView;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class KfIclassEliteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfIclassEliteCommentField;

  /**
   * Five FixedHexInputEditText fields, one for each dump id from kf_iclass_elite_dump_0_1 to
   * kf_iclass_elite_dump_8_9, are set in that order by bind.
   */
  @NonNull
  public final FixedHexInputEditText kfIclassEliteDump01;

  @NonNull
  public final FixedHexInputEditText kfIclassEliteDump23;

  @NonNull
  public final FixedHexInputEditText kfIclassEliteDump45;

  @NonNull
  public final FixedHexInputEditText kfIclassEliteDump67;

  @NonNull
  public final FixedHexInputEditText kfIclassEliteDump89;

  @NonNull
  public final FixedHexInputEditText kfIclassEliteKeycodeField;

  @NonNull
  public final FixedHexInputEditText kfIclassEliteUserCode;

  /**
   * Bound as its own field next to the text view below, so the container can be handled without
   * going through the text.
   */
  @NonNull
  public final LinearLayout kfIclassEliteWarningContainer;

  @NonNull
  public final EllipsizedTextView kfIclassEliteWarningText;

  /**
   * Private: instances come only from bind, after every argument was checked for null.
   */
  private KfIclassEliteBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfIclassEliteCommentField,
      @NonNull FixedHexInputEditText kfIclassEliteDump01,
      @NonNull FixedHexInputEditText kfIclassEliteDump23,
      @NonNull FixedHexInputEditText kfIclassEliteDump45,
      @NonNull FixedHexInputEditText kfIclassEliteDump67,
      @NonNull FixedHexInputEditText kfIclassEliteDump89,
      @NonNull FixedHexInputEditText kfIclassEliteKeycodeField,
      @NonNull FixedHexInputEditText kfIclassEliteUserCode,
      @NonNull LinearLayout kfIclassEliteWarningContainer,
      @NonNull EllipsizedTextView kfIclassEliteWarningText) {
    this.rootView = rootView;
    this.kfIclassEliteCommentField = kfIclassEliteCommentField;
    this.kfIclassEliteDump01 = kfIclassEliteDump01;
    this.kfIclassEliteDump23 = kfIclassEliteDump23;
    this.kfIclassEliteDump45 = kfIclassEliteDump45;
    this.kfIclassEliteDump67 = kfIclassEliteDump67;
    this.kfIclassEliteDump89 = kfIclassEliteDump89;
    this.kfIclassEliteKeycodeField = kfIclassEliteKeycodeField;
    this.kfIclassEliteUserCode = kfIclassEliteUserCode;
    this.kfIclassEliteWarningContainer = kfIclassEliteWarningContainer;
    this.kfIclassEliteWarningText = kfIclassEliteWarningText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfIclassEliteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and built without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfIclassEliteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given with attach false so it only supplies layout params; when attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.kf_iclass_elite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfIclassEliteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the constructor's argument order; the first id not found ends the block,
      // and the ones after it are not tried.
      id = R.id.kf_iclass_elite_comment_field;
      NoRedLineTextInputEditText kfIclassEliteCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassEliteCommentField == null) {
        break missingId;
      }

      id = R.id.kf_iclass_elite_dump_0_1;
      FixedHexInputEditText kfIclassEliteDump01 = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassEliteDump01 == null) {
        break missingId;
      }

      id = R.id.kf_iclass_elite_dump_2_3;
      FixedHexInputEditText kfIclassEliteDump23 = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassEliteDump23 == null) {
        break missingId;
      }

      id = R.id.kf_iclass_elite_dump_4_5;
      FixedHexInputEditText kfIclassEliteDump45 = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassEliteDump45 == null) {
        break missingId;
      }

      id = R.id.kf_iclass_elite_dump_6_7;
      FixedHexInputEditText kfIclassEliteDump67 = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassEliteDump67 == null) {
        break missingId;
      }

      // Example: if dump_8_9 is absent, five lookups succeed, id becomes kf_iclass_elite_dump_8_9,
      // and the break leaves it there for the message.
      id = R.id.kf_iclass_elite_dump_8_9;
      FixedHexInputEditText kfIclassEliteDump89 = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassEliteDump89 == null) {
        break missingId;
      }

      id = R.id.kf_iclass_elite_keycode_field;
      FixedHexInputEditText kfIclassEliteKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassEliteKeycodeField == null) {
        break missingId;
      }

      id = R.id.kf_iclass_elite_user_code;
      FixedHexInputEditText kfIclassEliteUserCode = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassEliteUserCode == null) {
        break missingId;
      }

      id = R.id.kf_iclass_elite_warning_container;
      LinearLayout kfIclassEliteWarningContainer = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassEliteWarningContainer == null) {
        break missingId;
      }

      id = R.id.kf_iclass_elite_warning_text;
      EllipsizedTextView kfIclassEliteWarningText = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassEliteWarningText == null) {
        break missingId;
      }

      // All ten views were found; the cast requires the layout root to be a LinearLayout.
      return new KfIclassEliteBinding((LinearLayout) rootView, kfIclassEliteCommentField,
          kfIclassEliteDump01, kfIclassEliteDump23, kfIclassEliteDump45, kfIclassEliteDump67,
          kfIclassEliteDump89, kfIclassEliteKeycodeField, kfIclassEliteUserCode,
          kfIclassEliteWarningContainer, kfIclassEliteWarningText);
    }
    // getResourceName turns the failed id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
