/*
 * Holds typed references to the five views of the kf_kt01 layout: a comment field, two switches,
 * and a keycode split into two hex fields. inflate creates the tree and passes it to bind, which
 * requires all five views. bind throws on the first absent one, naming its id.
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

public final class KfKt01Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfKt01CommentField;

  /**
   * Both SwitchCompat views are required; bind fails if either is absent, and the binding stores
   * them without reading or setting their checked state.
   */
  @NonNull
  public final SwitchCompat kfKt01CopyFromMainKeycodeField;

  @NonNull
  public final SwitchCompat kfKt01CrcSwitch;

  /**
   * The keycode is split across two required hex fields; bind checks the first part before the
   * second, so when both are absent the error names the first part.
   */
  @NonNull
  public final FixedHexInputEditText kfKt01KeycodeFieldFirstPart;

  @NonNull
  public final FixedHexInputEditText kfKt01KeycodeFieldSecondPart;

  private KfKt01Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfKt01CommentField,
      @NonNull SwitchCompat kfKt01CopyFromMainKeycodeField,
      @NonNull SwitchCompat kfKt01CrcSwitch,
      @NonNull FixedHexInputEditText kfKt01KeycodeFieldFirstPart,
      @NonNull FixedHexInputEditText kfKt01KeycodeFieldSecondPart) {
    this.rootView = rootView;
    this.kfKt01CommentField = kfKt01CommentField;
    this.kfKt01CopyFromMainKeycodeField = kfKt01CopyFromMainKeycodeField;
    this.kfKt01CrcSwitch = kfKt01CrcSwitch;
    this.kfKt01KeycodeFieldFirstPart = kfKt01KeycodeFieldFirstPart;
    this.kfKt01KeycodeFieldSecondPart = kfKt01KeycodeFieldSecondPart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfKt01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfKt01Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for the root
    // without adding it; adding happens below only when requested.
    View root = inflater.inflate(R.layout.kf_kt01, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfKt01Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order the fields are declared, and a break leaves id set to the absent
    // view. Example: with the crc switch absent, the comment and copy-switch lookups pass, the
    // third fails, and the error names kf_kt01_crc_switch.
    missingId: {
      id = R.id.kf_kt01_comment_field;
      NoRedLineTextInputEditText kfKt01CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfKt01CommentField == null) {
        break missingId;
      }

      id = R.id.kf_kt01_copy_from_main_keycode_field;
      SwitchCompat kfKt01CopyFromMainKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfKt01CopyFromMainKeycodeField == null) {
        break missingId;
      }

      id = R.id.kf_kt01_crc_switch;
      SwitchCompat kfKt01CrcSwitch = ViewBindings.findChildViewById(rootView, id);
      if (kfKt01CrcSwitch == null) {
        break missingId;
      }

      id = R.id.kf_kt01_keycode_field_first_part;
      FixedHexInputEditText kfKt01KeycodeFieldFirstPart = ViewBindings.findChildViewById(rootView, id);
      if (kfKt01KeycodeFieldFirstPart == null) {
        break missingId;
      }

      id = R.id.kf_kt01_keycode_field_second_part;
      FixedHexInputEditText kfKt01KeycodeFieldSecondPart = ViewBindings.findChildViewById(rootView, id);
      if (kfKt01KeycodeFieldSecondPart == null) {
        break missingId;
      }

      // Only reached when all five views were found; the LinearLayout cast throws
      // ClassCastException for another root type.
      return new KfKt01Binding((LinearLayout) rootView, kfKt01CommentField,
          kfKt01CopyFromMainKeycodeField, kfKt01CrcSwitch, kfKt01KeycodeFieldFirstPart,
          kfKt01KeycodeFieldSecondPart);
    }
    // Converts the numeric id into its package:type/entry resource name, so the exception text
    // identifies the layout view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
