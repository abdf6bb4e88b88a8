/*
 * Gives typed access to the views of the kf_dallas layout: a comment field, a switch and a keycode
 * field. The inflate methods build R.layout.kf_dallas and hand its root to bind, which looks up
 * the three views in that order. The binding is created only when all three are present. A missing
 * view stops the lookup with a NullPointerException naming its id, and a root that is not a
 * LinearLayout fails at the cast.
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

/**
 * A view binding class for the layout kf_dallas.xml
 */
public final class KfDallasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfDallasCommentField;

  @NonNull
  public final SwitchCompat kfDallasCrcSwitch;

  @NonNull
  public final FixedHexInputEditText kfDallasKeycodeField;

  private KfDallasBinding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfDallasCommentField,
      @NonNull SwitchCompat kfDallasCrcSwitch,
      @NonNull FixedHexInputEditText kfDallasKeycodeField) {
    this.rootView = rootView;
    this.kfDallasCommentField = kfDallasCommentField;
    this.kfDallasCrcSwitch = kfDallasCrcSwitch;
    this.kfDallasKeycodeField = kfDallasKeycodeField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfDallasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfDallasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attachment returns the layout root itself, which bind needs; attaching
    // happens afterwards with addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.kf_dallas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfDallasBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.kf_dallas_comment_field;
      NoRedLineTextInputEditText kfDallasCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfDallasCommentField == null) {
        break missingId;
      }

      id = R.id.kf_dallas_crc_switch;
      // The switch is looked up second, so a layout missing both it and the keycode field reports
      // kf_dallas_crc_switch.
      SwitchCompat kfDallasCrcSwitch = ViewBindings.findChildViewById(rootView, id);
      if (kfDallasCrcSwitch == null) {
        break missingId;
      }

      id = R.id.kf_dallas_keycode_field;
      FixedHexInputEditText kfDallasKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfDallasKeycodeField == null) {
        break missingId;
      }

      // Runs only after all three lookups succeed, so no argument is null.
      return new KfDallasBinding((LinearLayout) rootView, kfDallasCommentField, kfDallasCrcSwitch,
          kfDallasKeycodeField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
