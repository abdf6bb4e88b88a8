/*
 * Binds the kf_ultralight41 layout, which holds a comment field, eleven dump fields, a keycode
 * field and a three-view service-fields warning group, into a single object with typed, final
 * references. Both inflate overloads turn the layout into a view tree and pass its root to bind,
 * which looks up all sixteen children by id in a fixed order. A failed lookup stops the sequence
 * and raises an exception naming that id; otherwise the private constructor stores every
 * reference. The binding owns no other state, and each field refers into the tree that getRoot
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
 * Instances exist only via bind, so none of the sixteen fields can be null.
 */
public final class KfUltralight41Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfUltralight41CommentField;

  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump03;

  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump1215;

  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump1619;

  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump2023;

  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump2427;

  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump2831;

  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump3235;

  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump3639;

  /**
   * Unlike the other dump fields, which carry a four-number range in their id, this one is bound
   * to the single id dump_40.
   */
  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump40;

  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump47;

  @NonNull
  public final FixedHexInputEditText kfUltralight41Dump811;

  @NonNull
  public final FixedHexInputEditText kfUltralight41KeycodeField;

  /**
   * The container, icon and message of the warning group are each required, so all three must stay
   * in the layout for bind to succeed.
   */
  @NonNull
  public final LinearLayout kfUltralight41ServiceFieldsWarning;

  @NonNull
  public final ImageView kfUltralight41ServiceFieldsWarningIco;

  @NonNull
  public final EllipsizedTextView kfUltralight41ServiceFieldsWarningMessage;

  /**
   * Seventeen positional parameters, fourteen of them of one type, follow the lookup order in
   * bind; reordering arguments would compile and bind views to the wrong fields.
   */
  private KfUltralight41Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfUltralight41CommentField,
      @NonNull FixedHexInputEditText kfUltralight41Dump03,
      @NonNull FixedHexInputEditText kfUltralight41Dump1215,
      @NonNull FixedHexInputEditText kfUltralight41Dump1619,
      @NonNull FixedHexInputEditText kfUltralight41Dump2023,
      @NonNull FixedHexInputEditText kfUltralight41Dump2427,
      @NonNull FixedHexInputEditText kfUltralight41Dump2831,
      @NonNull FixedHexInputEditText kfUltralight41Dump3235,
      @NonNull FixedHexInputEditText kfUltralight41Dump3639,
      @NonNull FixedHexInputEditText kfUltralight41Dump40,
      @NonNull FixedHexInputEditText kfUltralight41Dump47,
      @NonNull FixedHexInputEditText kfUltralight41Dump811,
      @NonNull FixedHexInputEditText kfUltralight41KeycodeField,
      @NonNull LinearLayout kfUltralight41ServiceFieldsWarning,
      @NonNull ImageView kfUltralight41ServiceFieldsWarningIco,
      @NonNull EllipsizedTextView kfUltralight41ServiceFieldsWarningMessage) {
    this.rootView = rootView;
    this.kfUltralight41CommentField = kfUltralight41CommentField;
    this.kfUltralight41Dump03 = kfUltralight41Dump03;
    this.kfUltralight41Dump1215 = kfUltralight41Dump1215;
    this.kfUltralight41Dump1619 = kfUltralight41Dump1619;
    this.kfUltralight41Dump2023 = kfUltralight41Dump2023;
    this.kfUltralight41Dump2427 = kfUltralight41Dump2427;
    this.kfUltralight41Dump2831 = kfUltralight41Dump2831;
    this.kfUltralight41Dump3235 = kfUltralight41Dump3235;
    this.kfUltralight41Dump3639 = kfUltralight41Dump3639;
    this.kfUltralight41Dump40 = kfUltralight41Dump40;
    this.kfUltralight41Dump47 = kfUltralight41Dump47;
    this.kfUltralight41Dump811 = kfUltralight41Dump811;
    this.kfUltralight41KeycodeField = kfUltralight41KeycodeField;
    this.kfUltralight41ServiceFieldsWarning = kfUltralight41ServiceFieldsWarning;
    this.kfUltralight41ServiceFieldsWarningIco = kfUltralight41ServiceFieldsWarningIco;
    this.kfUltralight41ServiceFieldsWarningMessage = kfUltralight41ServiceFieldsWarningMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, cast to LinearLayout, not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static KfUltralight41Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no container layout parameters and remains detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfUltralight41Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off here and handled below, so the parent can supply layout parameters
    // while bind still gets the inflated root.
    View root = inflater.inflate(R.layout.kf_ultralight41, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent in that case fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfUltralight41Binding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported.
    int id;
    // Any null lookup breaks straight to the throw after this block; the return inside runs only
    // when all sixteen views are present.
    missingId: {
      id = R.id.kf_ultralight41_comment_field;
      NoRedLineTextInputEditText kfUltralight41CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41CommentField == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_dump_0_3;
      FixedHexInputEditText kfUltralight41Dump03 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump03 == null) {
        break missingId;
      }

      // Ids are checked in name order, not block order: dump_12_15 through dump_36_39 come before
      // dump_4_7 and dump_8_11.
      id = R.id.kf_ultralight41_dump_12_15;
      FixedHexInputEditText kfUltralight41Dump1215 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump1215 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_dump_16_19;
      FixedHexInputEditText kfUltralight41Dump1619 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump1619 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_dump_20_23;
      FixedHexInputEditText kfUltralight41Dump2023 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump2023 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_dump_24_27;
      FixedHexInputEditText kfUltralight41Dump2427 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump2427 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_dump_28_31;
      FixedHexInputEditText kfUltralight41Dump2831 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump2831 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_dump_32_35;
      FixedHexInputEditText kfUltralight41Dump3235 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump3235 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_dump_36_39;
      FixedHexInputEditText kfUltralight41Dump3639 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump3639 == null) {
        break missingId;
      }

      // dump_40 is checked before dump_4_7, so if both are missing the error names dump_40.
      id = R.id.kf_ultralight41_dump_40;
      FixedHexInputEditText kfUltralight41Dump40 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump40 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_dump_4_7;
      FixedHexInputEditText kfUltralight41Dump47 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump47 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_dump_8_11;
      FixedHexInputEditText kfUltralight41Dump811 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41Dump811 == null) {
        break missingId;
      }

      // The keycode field is checked after every dump field, so a missing dump view is reported
      // ahead of a missing keycode view.
      id = R.id.kf_ultralight41_keycode_field;
      FixedHexInputEditText kfUltralight41KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41KeycodeField == null) {
        break missingId;
      }

      // The three warning views are checked last; the error names one of them only when every dump
      // field and the keycode field are present.
      id = R.id.kf_ultralight41_service_fields_warning;
      LinearLayout kfUltralight41ServiceFieldsWarning = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41ServiceFieldsWarning == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_service_fields_warning_ico;
      ImageView kfUltralight41ServiceFieldsWarningIco = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41ServiceFieldsWarningIco == null) {
        break missingId;
      }

      id = R.id.kf_ultralight41_service_fields_warning_message;
      EllipsizedTextView kfUltralight41ServiceFieldsWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralight41ServiceFieldsWarningMessage == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all lookups succeed, so a root of another type
      // surfaces here as ClassCastException, not as a missing-view error.
      return new KfUltralight41Binding((LinearLayout) rootView, kfUltralight41CommentField,
          kfUltralight41Dump03, kfUltralight41Dump1215, kfUltralight41Dump1619,
          kfUltralight41Dump2023, kfUltralight41Dump2427, kfUltralight41Dump2831,
          kfUltralight41Dump3235, kfUltralight41Dump3639, kfUltralight41Dump40,
          kfUltralight41Dump47, kfUltralight41Dump811, kfUltralight41KeycodeField,
          kfUltralight41ServiceFieldsWarning, kfUltralight41ServiceFieldsWarningIco,
          kfUltralight41ServiceFieldsWarningMessage);
    }
    // id holds the last lookup attempted, the one that returned null, so the resource name
    // identifies exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
