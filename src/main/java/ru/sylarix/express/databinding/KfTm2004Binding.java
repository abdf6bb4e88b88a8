/*
 * Binds the kf_tm2004 layout to typed references: a LinearLayout root holding a comment edit text,
 * a CRC switch, eight hex dump fields named Dump0000 through Dump0070, and a hex keycode field.
 * The inflate overloads inflate the layout detached, optionally add it to a parent, and delegate
 * to bind. bind looks up the eleven children by id in a fixed order and either returns the binding
 * or throws on the first one that is absent. All fields are final and set once in the private
 * constructor, so a binding always holds every view.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class KfTm2004Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfTm2004CommentField;

  @NonNull
  public final SwitchCompat kfTm2004CrcSwitch;

  @NonNull
  public final FixedHexInputEditText kfTm2004Dump0000;

  @NonNull
  public final FixedHexInputEditText kfTm2004Dump0010;

  @NonNull
  public final FixedHexInputEditText kfTm2004Dump0020;

  @NonNull
  public final FixedHexInputEditText kfTm2004Dump0030;

  @NonNull
  public final FixedHexInputEditText kfTm2004Dump0040;

  @NonNull
  public final FixedHexInputEditText kfTm2004Dump0050;

  @NonNull
  public final FixedHexInputEditText kfTm2004Dump0060;

  @NonNull
  public final FixedHexInputEditText kfTm2004Dump0070;

  @NonNull
  public final FixedHexInputEditText kfTm2004KeycodeField;

  private KfTm2004Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfTm2004CommentField,
      @NonNull SwitchCompat kfTm2004CrcSwitch, @NonNull FixedHexInputEditText kfTm2004Dump0000,
      @NonNull FixedHexInputEditText kfTm2004Dump0010,
      @NonNull FixedHexInputEditText kfTm2004Dump0020,
      @NonNull FixedHexInputEditText kfTm2004Dump0030,
      @NonNull FixedHexInputEditText kfTm2004Dump0040,
      @NonNull FixedHexInputEditText kfTm2004Dump0050,
      @NonNull FixedHexInputEditText kfTm2004Dump0060,
      @NonNull FixedHexInputEditText kfTm2004Dump0070,
      @NonNull FixedHexInputEditText kfTm2004KeycodeField) {
    this.rootView = rootView;
    this.kfTm2004CommentField = kfTm2004CommentField;
    this.kfTm2004CrcSwitch = kfTm2004CrcSwitch;
    this.kfTm2004Dump0000 = kfTm2004Dump0000;
    this.kfTm2004Dump0010 = kfTm2004Dump0010;
    this.kfTm2004Dump0020 = kfTm2004Dump0020;
    this.kfTm2004Dump0030 = kfTm2004Dump0030;
    this.kfTm2004Dump0040 = kfTm2004Dump0040;
    this.kfTm2004Dump0050 = kfTm2004Dump0050;
    this.kfTm2004Dump0060 = kfTm2004Dump0060;
    this.kfTm2004Dump0070 = kfTm2004Dump0070;
    this.kfTm2004KeycodeField = kfTm2004KeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with no parent and no attachment, so the root's
   * layout parameters are not derived from any parent.
   */
  @NonNull
  public static KfTm2004Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfTm2004Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; a given parent only shapes the root's layout
    // parameters, and attaching is done below so that the same root reaches bind either way.
    View root = inflater.inflate(R.layout.kf_tm2004, parent, false);
    // A true attachToParent with a null parent fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfTm2004Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it below.
    int id;
    // The lookup order decides which id is reported. With both the CRC switch and dump_0040
    // absent, the block stops at the switch, and only kf_tm2004_crc_switch is named.
    missingId: {
      id = R.id.kf_tm2004_comment_field;
      NoRedLineTextInputEditText kfTm2004CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004CommentField == null) {
        break missingId;
      }

      id = R.id.kf_tm2004_crc_switch;
      SwitchCompat kfTm2004CrcSwitch = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004CrcSwitch == null) {
        break missingId;
      }

      // The eight dump lookups run from dump_0000 to dump_0070; if any one is missing, the block
      // ends with id set to that dump's resource id.
      id = R.id.kf_tm2004_dump_0000;
      FixedHexInputEditText kfTm2004Dump0000 = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004Dump0000 == null) {
        break missingId;
      }

      id = R.id.kf_tm2004_dump_0010;
      FixedHexInputEditText kfTm2004Dump0010 = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004Dump0010 == null) {
        break missingId;
      }

      id = R.id.kf_tm2004_dump_0020;
      FixedHexInputEditText kfTm2004Dump0020 = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004Dump0020 == null) {
        break missingId;
      }

      id = R.id.kf_tm2004_dump_0030;
      FixedHexInputEditText kfTm2004Dump0030 = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004Dump0030 == null) {
        break missingId;
      }

      id = R.id.kf_tm2004_dump_0040;
      FixedHexInputEditText kfTm2004Dump0040 = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004Dump0040 == null) {
        break missingId;
      }

      id = R.id.kf_tm2004_dump_0050;
      FixedHexInputEditText kfTm2004Dump0050 = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004Dump0050 == null) {
        break missingId;
      }

      id = R.id.kf_tm2004_dump_0060;
      FixedHexInputEditText kfTm2004Dump0060 = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004Dump0060 == null) {
        break missingId;
      }

      id = R.id.kf_tm2004_dump_0070;
      FixedHexInputEditText kfTm2004Dump0070 = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004Dump0070 == null) {
        break missingId;
      }

      id = R.id.kf_tm2004_keycode_field;
      FixedHexInputEditText kfTm2004KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfTm2004KeycodeField == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list, since most of these share
      // the type FixedHexInputEditText and a swap would still compile.
      return new KfTm2004Binding((LinearLayout) rootView, kfTm2004CommentField, kfTm2004CrcSwitch,
          kfTm2004Dump0000, kfTm2004Dump0010, kfTm2004Dump0020, kfTm2004Dump0030, kfTm2004Dump0040,
          kfTm2004Dump0050, kfTm2004Dump0060, kfTm2004Dump0070, kfTm2004KeycodeField);
    }
    // getResourceName turns the int id into its package:type/entry form, such as a name ending in
    // id/kf_tm2004_dump_0030, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
