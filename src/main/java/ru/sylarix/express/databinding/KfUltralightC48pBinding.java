/*
 * Binds the kf_ultralight_c_48p layout to one immutable holder. inflate builds the view tree and
 * passes its root to bind. bind looks up fifteen child views by id: one NoRedLineTextInputEditText
 * comment field and fourteen FixedHexInputEditText fields. It stores them with the root in final
 * fields. Both entry paths end in bind, so a returned binding always has every view. A missing id
 * makes bind throw rather than return a partly filled binding.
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

public final class KfUltralightC48pBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfUltralightC48pCommentField;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump03;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump1215;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump1619;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump2023;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump2427;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump2831;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump3235;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump3639;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump4043;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump4447;

  /**
   * Dump47 follows Dump4447 because the fields follow the text order of their id names, not
   * numeric order.
   */
  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump47;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pDump811;

  @NonNull
  public final FixedHexInputEditText kfUltralightC48pKeycodeField;

  @NonNull
  public final FixedHexInputEditText kfUltralightCCk;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null;
   * the constructor itself checks nothing.
   */
  private KfUltralightC48pBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfUltralightC48pCommentField,
      @NonNull FixedHexInputEditText kfUltralightC48pDump03,
      @NonNull FixedHexInputEditText kfUltralightC48pDump1215,
      @NonNull FixedHexInputEditText kfUltralightC48pDump1619,
      @NonNull FixedHexInputEditText kfUltralightC48pDump2023,
      @NonNull FixedHexInputEditText kfUltralightC48pDump2427,
      @NonNull FixedHexInputEditText kfUltralightC48pDump2831,
      @NonNull FixedHexInputEditText kfUltralightC48pDump3235,
      @NonNull FixedHexInputEditText kfUltralightC48pDump3639,
      @NonNull FixedHexInputEditText kfUltralightC48pDump4043,
      @NonNull FixedHexInputEditText kfUltralightC48pDump4447,
      @NonNull FixedHexInputEditText kfUltralightC48pDump47,
      @NonNull FixedHexInputEditText kfUltralightC48pDump811,
      @NonNull FixedHexInputEditText kfUltralightC48pKeycodeField,
      @NonNull FixedHexInputEditText kfUltralightCCk) {
    this.rootView = rootView;
    this.kfUltralightC48pCommentField = kfUltralightC48pCommentField;
    this.kfUltralightC48pDump03 = kfUltralightC48pDump03;
    this.kfUltralightC48pDump1215 = kfUltralightC48pDump1215;
    this.kfUltralightC48pDump1619 = kfUltralightC48pDump1619;
    this.kfUltralightC48pDump2023 = kfUltralightC48pDump2023;
    this.kfUltralightC48pDump2427 = kfUltralightC48pDump2427;
    this.kfUltralightC48pDump2831 = kfUltralightC48pDump2831;
    this.kfUltralightC48pDump3235 = kfUltralightC48pDump3235;
    this.kfUltralightC48pDump3639 = kfUltralightC48pDump3639;
    this.kfUltralightC48pDump4043 = kfUltralightC48pDump4043;
    this.kfUltralightC48pDump4447 = kfUltralightC48pDump4447;
    this.kfUltralightC48pDump47 = kfUltralightC48pDump47;
    this.kfUltralightC48pDump811 = kfUltralightC48pDump811;
    this.kfUltralightC48pKeycodeField = kfUltralightC48pKeycodeField;
    this.kfUltralightCCk = kfUltralightCCk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_ attributes on the root yield no layout parameters, and the view is
   * left unattached for the caller to place.
   */
  @NonNull
  public static KfUltralightC48pBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, because addView is called on it
   * below.
   */
  @NonNull
  public static KfUltralightC48pBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here because inflating with true would return parent instead of the
    // new root, and bind would then search the wrong view; parent still supplies the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.kf_ultralight_c_48p, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all fifteen lookups under rootView succeed. Otherwise it throws a
   * NullPointerException that names the first missing id. If every view is found but rootView is
   * not a LinearLayout, the cast below throws ClassCastException.
   */
  @NonNull
  public static KfUltralightC48pBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the first missing view can be reported by name.
    int id;
    // Every failed lookup breaks to the throw after this block; the return inside it is the only
    // normal exit.
    missingId: {
      id = R.id.kf_ultralight_c_48p_comment_field;
      NoRedLineTextInputEditText kfUltralightC48pCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pCommentField == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_0_3;
      FixedHexInputEditText kfUltralightC48pDump03 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump03 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_12_15;
      FixedHexInputEditText kfUltralightC48pDump1215 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump1215 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_16_19;
      FixedHexInputEditText kfUltralightC48pDump1619 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump1619 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_20_23;
      FixedHexInputEditText kfUltralightC48pDump2023 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump2023 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_24_27;
      FixedHexInputEditText kfUltralightC48pDump2427 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump2427 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_28_31;
      FixedHexInputEditText kfUltralightC48pDump2831 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump2831 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_32_35;
      FixedHexInputEditText kfUltralightC48pDump3235 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump3235 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_36_39;
      FixedHexInputEditText kfUltralightC48pDump3639 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump3639 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_40_43;
      FixedHexInputEditText kfUltralightC48pDump4043 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump4043 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_44_47;
      FixedHexInputEditText kfUltralightC48pDump4447 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump4447 == null) {
        break missingId;
      }

      // Because of the text ordering, dump_4_7 and dump_8_11 are checked after dump_44_47; if both
      // dump_4_7 and dump_12_15 were missing, the error would name dump_12_15.
      id = R.id.kf_ultralight_c_48p_dump_4_7;
      FixedHexInputEditText kfUltralightC48pDump47 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump47 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_dump_8_11;
      FixedHexInputEditText kfUltralightC48pDump811 = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pDump811 == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_48p_keycode_field;
      FixedHexInputEditText kfUltralightC48pKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightC48pKeycodeField == null) {
        break missingId;
      }

      id = R.id.kf_ultralight_c_ck;
      FixedHexInputEditText kfUltralightCCk = ViewBindings.findChildViewById(rootView, id);
      if (kfUltralightCCk == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all arguments are non-null.
      return new KfUltralightC48pBinding((LinearLayout) rootView, kfUltralightC48pCommentField,
          kfUltralightC48pDump03, kfUltralightC48pDump1215, kfUltralightC48pDump1619,
          kfUltralightC48pDump2023, kfUltralightC48pDump2427, kfUltralightC48pDump2831,
          kfUltralightC48pDump3235, kfUltralightC48pDump3639, kfUltralightC48pDump4043,
          kfUltralightC48pDump4447, kfUltralightC48pDump47, kfUltralightC48pDump811,
          kfUltralightC48pKeycodeField, kfUltralightCCk);
    }
    // getResourceName yields the full package:type/entry name; for an id with no name it throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers of bind or inflate never need a null check on the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
