/*
 * Binds the kf_iclass_legacy layout to nine typed child views under a LinearLayout root: a comment
 * field, five dump fields, a keycode field, and a warning container with its text view. Both
 * inflate overloads build the root and hand it to bind, which looks up the ids in a fixed order
 * and creates the binding only once all nine exist. If any is missing it throws with that view's
 * resource name, so a returned binding has no null field. Apart from lacking a user code field,
 * its views match those of KfIclassEliteBinding.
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

public final class KfIclassLegacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfIclassLegacyCommentField;

  /**
   * The five dump fields map to ids kf_iclass_legacy_dump_0_1 through kf_iclass_legacy_dump_8_9
   * and are bound in that order.
   */
  @NonNull
  public final FixedHexInputEditText kfIclassLegacyDump01;

  @NonNull
  public final FixedHexInputEditText kfIclassLegacyDump23;

  @NonNull
  public final FixedHexInputEditText kfIclassLegacyDump45;

  @NonNull
  public final FixedHexInputEditText kfIclassLegacyDump67;

  @NonNull
  public final FixedHexInputEditText kfIclassLegacyDump89;

  @NonNull
  public final FixedHexInputEditText kfIclassLegacyKeycodeField;

  /**
   * Held apart from the warning text below, so callers can reach both the container and the text.
   */
  @NonNull
  public final LinearLayout kfIclassLegacyWarningContainer;

  @NonNull
  public final EllipsizedTextView kfIclassLegacyWarningText;

  /**
   * Private: only bind constructs instances, after null-checking every view.
   */
  private KfIclassLegacyBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfIclassLegacyCommentField,
      @NonNull FixedHexInputEditText kfIclassLegacyDump01,
      @NonNull FixedHexInputEditText kfIclassLegacyDump23,
      @NonNull FixedHexInputEditText kfIclassLegacyDump45,
      @NonNull FixedHexInputEditText kfIclassLegacyDump67,
      @NonNull FixedHexInputEditText kfIclassLegacyDump89,
      @NonNull FixedHexInputEditText kfIclassLegacyKeycodeField,
      @NonNull LinearLayout kfIclassLegacyWarningContainer,
      @NonNull EllipsizedTextView kfIclassLegacyWarningText) {
    this.rootView = rootView;
    this.kfIclassLegacyCommentField = kfIclassLegacyCommentField;
    this.kfIclassLegacyDump01 = kfIclassLegacyDump01;
    this.kfIclassLegacyDump23 = kfIclassLegacyDump23;
    this.kfIclassLegacyDump45 = kfIclassLegacyDump45;
    this.kfIclassLegacyDump67 = kfIclassLegacyDump67;
    this.kfIclassLegacyDump89 = kfIclassLegacyDump89;
    this.kfIclassLegacyKeycodeField = kfIclassLegacyKeycodeField;
    this.kfIclassLegacyWarningContainer = kfIclassLegacyWarningContainer;
    this.kfIclassLegacyWarningText = kfIclassLegacyWarningText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfIclassLegacyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfIclassLegacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only provides layout params since attach is false here; attachToParent
    // true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.kf_iclass_legacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfIclassLegacyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow the constructor's argument order; the first failure breaks out and skips
      // the rest.
      id = R.id.kf_iclass_legacy_comment_field;
      NoRedLineTextInputEditText kfIclassLegacyCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassLegacyCommentField == null) {
        break missingId;
      }

      id = R.id.kf_iclass_legacy_dump_0_1;
      FixedHexInputEditText kfIclassLegacyDump01 = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassLegacyDump01 == null) {
        break missingId;
      }

      id = R.id.kf_iclass_legacy_dump_2_3;
      FixedHexInputEditText kfIclassLegacyDump23 = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassLegacyDump23 == null) {
        break missingId;
      }

      id = R.id.kf_iclass_legacy_dump_4_5;
      FixedHexInputEditText kfIclassLegacyDump45 = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassLegacyDump45 == null) {
        break missingId;
      }

      id = R.id.kf_iclass_legacy_dump_6_7;
      FixedHexInputEditText kfIclassLegacyDump67 = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassLegacyDump67 == null) {
        break missingId;
      }

      id = R.id.kf_iclass_legacy_dump_8_9;
      FixedHexInputEditText kfIclassLegacyDump89 = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassLegacyDump89 == null) {
        break missingId;
      }

      // Example: with all dumps present but no keycode field, six lookups pass and id stays
      // kf_iclass_legacy_keycode_field for the message.
      id = R.id.kf_iclass_legacy_keycode_field;
      FixedHexInputEditText kfIclassLegacyKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassLegacyKeycodeField == null) {
        break missingId;
      }

      id = R.id.kf_iclass_legacy_warning_container;
      LinearLayout kfIclassLegacyWarningContainer = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassLegacyWarningContainer == null) {
        break missingId;
      }

      id = R.id.kf_iclass_legacy_warning_text;
      EllipsizedTextView kfIclassLegacyWarningText = ViewBindings.findChildViewById(rootView, id);
      if (kfIclassLegacyWarningText == null) {
        break missingId;
      }

      // All nine views exist here; a root that is not a LinearLayout fails this cast.
      return new KfIclassLegacyBinding((LinearLayout) rootView, kfIclassLegacyCommentField,
          kfIclassLegacyDump01, kfIclassLegacyDump23, kfIclassLegacyDump45, kfIclassLegacyDump67,
          kfIclassLegacyDump89, kfIclassLegacyKeycodeField, kfIclassLegacyWarningContainer,
          kfIclassLegacyWarningText);
    }
    // Converts the id that failed into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
