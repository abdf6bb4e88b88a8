/*
 * Binds the kf_ultralight20 layout into an object holding a comment field, five dump fields, a
 * keycode field and a three-view service-fields warning group made of a container, an icon and a
 * message. Control runs from either inflate method, which builds the view tree and may attach it
 * to a parent, into bind, which finds every required child by id in a fixed order. Only when all
 * ten are found does bind call the private constructor; otherwise it throws naming the first id
 * that failed. The resulting fields are final and point into the same view tree that getRoot
 * returns.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * Instances come only from bind, so each of the ten fields is guaranteed non-null.
 */
public final class KfUltralight20Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfUltralight20CommentField;

  @NonNull
  public final FixedHexInputEditText kfUltralight20Dump03;

  @NonNull
  public final FixedHexInputEditText kfUltralight20Dump1215;

  @NonNull
  public final FixedHexInputEditText kfUltralight20Dump1619;

  @NonNull
  public final FixedHexInputEditText kfUltralight20Dump47;

  @NonNull
  public final FixedHexInputEditText kfUltralight20Dump811;

  @NonNull
  public final FixedHexInputEditText kfUltralight20KeycodeField;

  /**
   * The warning container, its icon and its message are separate required views; removing any one
   * from the layout makes bind fail.
   */
  @NonNull
  public final LinearLayout kfUltralight20ServiceFieldsWarning;

  @NonNull
  public final ImageView kfUltralight20ServiceFieldsWarningIco;

  @NonNull
  public final EllipsizedTextView kfUltralight20ServiceFieldsWarningMessage;

  /**
   * Parameter order matches the lookup order in bind; since most parameters share one type, a
   * misplaced argument would not be caught by the compiler.
   */
  private KfUltralight20Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfUltralight20CommentField,
      @NonNull FixedHexInputEditText kfUltralight20Dump03,
      @NonNull FixedHexInputEditText kfUltralight20Dump1215,
      @NonNull FixedHexInputEditText kfUltralight20Dump1619,
      @NonNull FixedHexInputEditText kfUltralight20Dump47,
      @NonNull FixedHexInputEditText kfUltralight20Dump811,
      @NonNull FixedHexInputEditText kfUltralight20KeycodeField,
      @NonNull LinearLayout kfUltralight20ServiceFieldsWarning,
      @NonNull ImageView kfUltralight20ServiceFieldsWarningIco,
      @NonNull EllipsizedTextView kfUltralight20ServiceFieldsWarningMessage) {
    this.rootView = rootView;
    this.kfUltralight20CommentField = kfUltralight20CommentField;
    this.kfUltralight20Dump03 = kfUltralight20Dump03;
    this.kfUltralight20Dump1215 = kfUltralight20Dump1215;
    this.kfUltralight20Dump1619 = kfUltralight20Dump1619;
    this.kfUltralight20Dump47 = kfUltralight20Dump47;
    this.kfUltralight20Dump811 = kfUltralight20Dump811;
    this.kfUltralight20KeycodeField = kfUltralight20KeycodeField;
    this.kfUltralight20ServiceFieldsWarning = kfUltralight20ServiceFieldsWarning;
    this.kfUltralight20ServiceFieldsWarningIco = kfUltralight20ServiceFieldsWarningIco;
    this.kfUltralight20ServiceFieldsWarningMessage = kfUltralight20ServiceFieldsWarningMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object bind received, already cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static KfUltralight20Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root receives no container layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfUltralight20Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so this method does the attachment itself; that
    // keeps the parent's layout parameters on the root while still letting bind receive the
    // inflated root.
    View root = inflater.inflate(R.layout.kf_ultralight20, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfUltralight20Binding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported.
    int id;
    // Every failed lookup breaks to the code after this block; the return inside is reached only
    // when all ten views exist.
    missingId: {
      id = R.id.kf_ultralight20_comment_field;
      NoRedLineTextInputEditText kfUltralight20CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight20CommentField == null) {
        break missingId;
      }

      id = R.id.kf_ultralight20_dump_0_3;
      FixedHexInputEditText kfUltralight20Dump03 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight20Dump03 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight20_dump_12_15;
      FixedHexInputEditText kfUltralight20Dump1215 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight20Dump1215 == null) {
        break missingId;
      }

      // dump_16_19 is checked before dump_4_7, so when both are missing the error reports
      // dump_16_19.
      id = R.id.kf_ultralight20_dump_16_19;
      FixedHexInputEditText kfUltralight20Dump1619 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight20Dump1619 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight20_dump_4_7;
      FixedHexInputEditText kfUltralight20Dump47 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight20Dump47 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight20_dump_8_11;
      FixedHexInputEditText kfUltralight20Dump811 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight20Dump811 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight20_keycode_field;
      FixedHexInputEditText kfUltralight20KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight20KeycodeField == null) {
        break missingId;
      }

      // The warning views are checked after the dump and keycode fields, so a layout missing both
      // a dump field and a warning view reports the dump field.
      id = R.id.kf_ultralight20_service_fields_warning;
      LinearLayout kfUltralight20ServiceFieldsWarning = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight20ServiceFieldsWarning == null) {
        break missingId;
      }

      id = R.id.kf_ultralight20_service_fields_warning_ico;
      ImageView kfUltralight20ServiceFieldsWarningIco = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight20ServiceFieldsWarningIco == null) {
        break missingId;
      }

      id = R.id.kf_ultralight20_service_fields_warning_message;
      EllipsizedTextView kfUltralight20ServiceFieldsWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight20ServiceFieldsWarningMessage == null) {
        break missingId;
      }

      // Casting the root is deferred until every child is found, so a wrong root type only shows
      // up here as ClassCastException.
      return new KfUltralight20Binding((LinearLayout) rootView, kfUltralight20CommentField,
          kfUltralight20Dump03, kfUltralight20Dump1215, kfUltralight20Dump1619,
          kfUltralight20Dump47, kfUltralight20Dump811, kfUltralight20KeycodeField,
          kfUltralight20ServiceFieldsWarning, kfUltralight20ServiceFieldsWarningIco,
          kfUltralight20ServiceFieldsWarningMessage);
    }
    // The id variable still holds the lookup that returned null, so the reported name is the first
    // missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
