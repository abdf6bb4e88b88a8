/*
 * Holds typed references to the views of the kf_ds1992 layout, so callers can use them without
 * repeated id lookups. Both inflate overloads inflate R.layout.kf_ds1992 and pass the new root to
 * bind. bind finds each required child by id in a fixed order and only then calls the private
 * constructor. If any child is missing, bind stops at the first one and throws a
 * NullPointerException naming it, so a returned binding has every field set.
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

import com.google.android.material.textfield.TextInputLayout;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class KfDs1992Binding implements ViewBinding {
  /**
   * Root view that getRoot returns. bind casts the given view to LinearLayout before storing it,
   * so a layout whose root is another ViewGroup fails there with a ClassCastException rather than
   * at a lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Free-text input of the app's NoRedLineTextInputEditText type. bind looks it up first, so when
   * it is absent its id is the one reported.
   */
  @NonNull
  public final NoRedLineTextInputEditText kfDs1992CommentField;

  /**
   * Switch fetched second by bind; nothing in this class reads or changes its checked state.
   */
  @NonNull
  public final SwitchCompat kfDs1992CrcSwitch;

  /**
   * First of eight FixedHexInputEditText fields whose names run 0000 to 0070 in steps of hex 10.
   * Each is declared next to a TextInputLayout with the same name plus Til, and bind fetches them
   * in that alternating order.
   */
  @NonNull
  public final FixedHexInputEditText kfDs1992Dump0000;

  @NonNull
  public final TextInputLayout kfDs1992Dump0000Til;

  @NonNull
  public final FixedHexInputEditText kfDs1992Dump0010;

  @NonNull
  public final TextInputLayout kfDs1992Dump0010Til;

  @NonNull
  public final FixedHexInputEditText kfDs1992Dump0020;

  @NonNull
  public final TextInputLayout kfDs1992Dump0020Til;

  @NonNull
  public final FixedHexInputEditText kfDs1992Dump0030;

  @NonNull
  public final TextInputLayout kfDs1992Dump0030Til;

  @NonNull
  public final FixedHexInputEditText kfDs1992Dump0040;

  @NonNull
  public final TextInputLayout kfDs1992Dump0040Til;

  @NonNull
  public final FixedHexInputEditText kfDs1992Dump0050;

  @NonNull
  public final TextInputLayout kfDs1992Dump0050Til;

  @NonNull
  public final FixedHexInputEditText kfDs1992Dump0060;

  @NonNull
  public final TextInputLayout kfDs1992Dump0060Til;

  @NonNull
  public final FixedHexInputEditText kfDs1992Dump0070;

  @NonNull
  public final TextInputLayout kfDs1992Dump0070Til;

  /**
   * Keycode hex input, fetched last by bind, so it is reported only when every other view was
   * found.
   */
  @NonNull
  public final FixedHexInputEditText kfDs1992KeycodeField;

  private KfDs1992Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfDs1992CommentField,
      @NonNull SwitchCompat kfDs1992CrcSwitch, @NonNull FixedHexInputEditText kfDs1992Dump0000,
      @NonNull TextInputLayout kfDs1992Dump0000Til, @NonNull FixedHexInputEditText kfDs1992Dump0010,
      @NonNull TextInputLayout kfDs1992Dump0010Til, @NonNull FixedHexInputEditText kfDs1992Dump0020,
      @NonNull TextInputLayout kfDs1992Dump0020Til, @NonNull FixedHexInputEditText kfDs1992Dump0030,
      @NonNull TextInputLayout kfDs1992Dump0030Til, @NonNull FixedHexInputEditText kfDs1992Dump0040,
      @NonNull TextInputLayout kfDs1992Dump0040Til, @NonNull FixedHexInputEditText kfDs1992Dump0050,
      @NonNull TextInputLayout kfDs1992Dump0050Til, @NonNull FixedHexInputEditText kfDs1992Dump0060,
      @NonNull TextInputLayout kfDs1992Dump0060Til, @NonNull FixedHexInputEditText kfDs1992Dump0070,
      @NonNull TextInputLayout kfDs1992Dump0070Til,
      @NonNull FixedHexInputEditText kfDs1992KeycodeField) {
    this.rootView = rootView;
    this.kfDs1992CommentField = kfDs1992CommentField;
    this.kfDs1992CrcSwitch = kfDs1992CrcSwitch;
    this.kfDs1992Dump0000 = kfDs1992Dump0000;
    this.kfDs1992Dump0000Til = kfDs1992Dump0000Til;
    this.kfDs1992Dump0010 = kfDs1992Dump0010;
    this.kfDs1992Dump0010Til = kfDs1992Dump0010Til;
    this.kfDs1992Dump0020 = kfDs1992Dump0020;
    this.kfDs1992Dump0020Til = kfDs1992Dump0020Til;
    this.kfDs1992Dump0030 = kfDs1992Dump0030;
    this.kfDs1992Dump0030Til = kfDs1992Dump0030Til;
    this.kfDs1992Dump0040 = kfDs1992Dump0040;
    this.kfDs1992Dump0040Til = kfDs1992Dump0040Til;
    this.kfDs1992Dump0050 = kfDs1992Dump0050;
    this.kfDs1992Dump0050Til = kfDs1992Dump0050Til;
    this.kfDs1992Dump0060 = kfDs1992Dump0060;
    this.kfDs1992Dump0060Til = kfDs1992Dump0060Til;
    this.kfDs1992Dump0070 = kfDs1992Dump0070;
    this.kfDs1992Dump0070Til = kfDs1992Dump0070Til;
    this.kfDs1992KeycodeField = kfDs1992KeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfDs1992Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfDs1992Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout params are generated from it, but never lets the inflater
    // attach. With true, LayoutInflater returns the parent instead of the inflated root, and bind
    // would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.kf_ds1992, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly. The root is attached before bind runs, so a failing bind still leaves the view in
    // the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfDs1992Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Labeled block: each break skips the constructor call and lands on the throw below, with id
    // still holding the lookup that failed. For example, if the crc switch is absent, the comment
    // field is found, id becomes R.id.kf_ds1992_crc_switch, the null check breaks, and that name
    // goes into the message.
    missingId: {
      id = R.id.kf_ds1992_comment_field;
      NoRedLineTextInputEditText kfDs1992CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992CommentField == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_crc_switch;
      SwitchCompat kfDs1992CrcSwitch = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992CrcSwitch == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0000;
      FixedHexInputEditText kfDs1992Dump0000 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0000 == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0000_til;
      TextInputLayout kfDs1992Dump0000Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0000Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0010;
      FixedHexInputEditText kfDs1992Dump0010 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0010 == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0010_til;
      TextInputLayout kfDs1992Dump0010Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0010Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0020;
      FixedHexInputEditText kfDs1992Dump0020 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0020 == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0020_til;
      TextInputLayout kfDs1992Dump0020Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0020Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0030;
      FixedHexInputEditText kfDs1992Dump0030 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0030 == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0030_til;
      TextInputLayout kfDs1992Dump0030Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0030Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0040;
      FixedHexInputEditText kfDs1992Dump0040 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0040 == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0040_til;
      TextInputLayout kfDs1992Dump0040Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0040Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0050;
      FixedHexInputEditText kfDs1992Dump0050 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0050 == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0050_til;
      TextInputLayout kfDs1992Dump0050Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0050Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0060;
      FixedHexInputEditText kfDs1992Dump0060 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0060 == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0060_til;
      TextInputLayout kfDs1992Dump0060Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0060Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0070;
      FixedHexInputEditText kfDs1992Dump0070 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0070 == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_dump_0070_til;
      TextInputLayout kfDs1992Dump0070Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992Dump0070Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1992_keycode_field;
      FixedHexInputEditText kfDs1992KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1992KeycodeField == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups (comment, switch, eight dump inputs, eight layouts,
      // keycode) returned non-null views.
      return new KfDs1992Binding((LinearLayout) rootView, kfDs1992CommentField, kfDs1992CrcSwitch,
          kfDs1992Dump0000, kfDs1992Dump0000Til, kfDs1992Dump0010, kfDs1992Dump0010Til,
          kfDs1992Dump0020, kfDs1992Dump0020Til, kfDs1992Dump0030, kfDs1992Dump0030Til,
          kfDs1992Dump0040, kfDs1992Dump0040Til, kfDs1992Dump0050, kfDs1992Dump0050Til,
          kfDs1992Dump0060, kfDs1992Dump0060Til, kfDs1992Dump0070, kfDs1992Dump0070Til,
          kfDs1992KeycodeField);
    }
    // Gives the full resource name, such as "ru.sylarix.express:id/kf_ds1992_crc_switch", which is
    // easier to trace than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no try block. It is raised when the
    // inflated tree lacks one of the ids this class expects.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
