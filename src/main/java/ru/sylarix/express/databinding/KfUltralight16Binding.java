/*
 * Wraps the views of the kf_ultralight16 layout in one object with typed, public final fields for
 * a comment field, four dump fields and a keycode field. The inflate methods build the view tree
 * from that layout and pass its root to bind. bind looks up each child by id and hands them all to
 * the private constructor, or throws if any is absent. No state is kept beyond these references,
 * so a binding stays tied to the one view tree it was built from.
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
 * Only bind creates instances, directly or through inflate, so every field is non-null once a
 * binding exists.
 */
public final class KfUltralight16Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfUltralight16CommentField;

  @NonNull
  public final FixedHexInputEditText kfUltralight16Dump03;

  @NonNull
  public final FixedHexInputEditText kfUltralight16Dump1215;

  @NonNull
  public final FixedHexInputEditText kfUltralight16Dump47;

  @NonNull
  public final FixedHexInputEditText kfUltralight16Dump811;

  @NonNull
  public final FixedHexInputEditText kfUltralight16KeycodeField;

  /**
   * Arguments are positional and several share one type, so swapping two dump arguments would
   * compile and silently mislabel the fields.
   */
  private KfUltralight16Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfUltralight16CommentField,
      @NonNull FixedHexInputEditText kfUltralight16Dump03,
      @NonNull FixedHexInputEditText kfUltralight16Dump1215,
      @NonNull FixedHexInputEditText kfUltralight16Dump47,
      @NonNull FixedHexInputEditText kfUltralight16Dump811,
      @NonNull FixedHexInputEditText kfUltralight16KeycodeField) {
    this.rootView = rootView;
    this.kfUltralight16CommentField = kfUltralight16CommentField;
    this.kfUltralight16Dump03 = kfUltralight16Dump03;
    this.kfUltralight16Dump1215 = kfUltralight16Dump1215;
    this.kfUltralight16Dump47 = kfUltralight16Dump47;
    this.kfUltralight16Dump811 = kfUltralight16Dump811;
    this.kfUltralight16KeycodeField = kfUltralight16KeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfUltralight16Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfUltralight16Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout parameters apply to the root, but attaching is done by
    // hand below; when attachToParent is true the parent must be non-null.
    View root = inflater.inflate(R.layout.kf_ultralight16, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfUltralight16Binding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported.
    int id;
    // A null from any lookup leaves this block for the throw below, skipping the remaining
    // lookups.
    missingId: {
      id = R.id.kf_ultralight16_comment_field;
      NoRedLineTextInputEditText kfUltralight16CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight16CommentField == null) {
        break missingId;
      }

      id = R.id.kf_ultralight16_dump_0_3;
      FixedHexInputEditText kfUltralight16Dump03 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight16Dump03 == null) {
        break missingId;
      }

      // Lookups run in this order, not in numeric block order, so if both dump_4_7 and dump_12_15
      // are missing, the error names dump_12_15.
      id = R.id.kf_ultralight16_dump_12_15;
      FixedHexInputEditText kfUltralight16Dump1215 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight16Dump1215 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight16_dump_4_7;
      FixedHexInputEditText kfUltralight16Dump47 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight16Dump47 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight16_dump_8_11;
      FixedHexInputEditText kfUltralight16Dump811 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight16Dump811 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight16_keycode_field;
      FixedHexInputEditText kfUltralight16KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight16KeycodeField == null) {
        break missingId;
      }

      // The cast runs only after all six children are found, so a root that is not a LinearLayout
      // fails here with ClassCastException rather than a missing-view error.
      return new KfUltralight16Binding((LinearLayout) rootView, kfUltralight16CommentField,
          kfUltralight16Dump03, kfUltralight16Dump1215, kfUltralight16Dump47, kfUltralight16Dump811,
          kfUltralight16KeycodeField);
    }
    // Converts the recorded numeric id into its resource name, so the message names the missing
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
