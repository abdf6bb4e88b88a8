/*
 * Wraps an inflated layout whose root is a LinearLayout and exposes its comment field, CRC switch,
 * keycode field, eight hex dump fields each paired with a TextInputLayout, a sector spinner and
 * two sector buttons as typed, non-null public fields. Callers either inflate the layout through
 * inflate, which then calls bind, or pass an existing view tree straight to bind. bind looks up
 * every view by ID in a fixed order and builds the instance only after all of them are found. The
 * first absent view stops the lookup with a NullPointerException naming its ID, so no partly bound
 * instance is ever returned.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

/**
 * Holds view references only and keeps no other state; instances come solely from bind, because
 * the constructor is private.
 */
public final class KfDs1996Binding implements ViewBinding {
  /**
   * The same view that bind received, cast to LinearLayout; every public field below is found
   * among its descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NoRedLineTextInputEditText kfDs1996CommentField;

  @NonNull
  public final SwitchCompat kfDs1996CrcSwitch;

  /**
   * First of eight FixedHexInputEditText dump fields, whose IDs run from 0000 to 0070 in steps of
   * 0010; each is followed by its own TextInputLayout.
   */
  @NonNull
  public final FixedHexInputEditText kfDs1996Dump0000;

  /**
   * A separate view with its own ID, looked up right after its dump field, so callers can reach
   * the wrapper apart from the text field.
   */
  @NonNull
  public final TextInputLayout kfDs1996Dump0000Til;

  @NonNull
  public final FixedHexInputEditText kfDs1996Dump0010;

  @NonNull
  public final TextInputLayout kfDs1996Dump0010Til;

  @NonNull
  public final FixedHexInputEditText kfDs1996Dump0020;

  @NonNull
  public final TextInputLayout kfDs1996Dump0020Til;

  @NonNull
  public final FixedHexInputEditText kfDs1996Dump0030;

  @NonNull
  public final TextInputLayout kfDs1996Dump0030Til;

  @NonNull
  public final FixedHexInputEditText kfDs1996Dump0040;

  @NonNull
  public final TextInputLayout kfDs1996Dump0040Til;

  @NonNull
  public final FixedHexInputEditText kfDs1996Dump0050;

  @NonNull
  public final TextInputLayout kfDs1996Dump0050Til;

  @NonNull
  public final FixedHexInputEditText kfDs1996Dump0060;

  @NonNull
  public final TextInputLayout kfDs1996Dump0060Til;

  @NonNull
  public final FixedHexInputEditText kfDs1996Dump0070;

  @NonNull
  public final TextInputLayout kfDs1996Dump0070Til;

  @NonNull
  public final FixedHexInputEditText kfDs1996KeycodeField;

  @NonNull
  public final Button kfDs1996SectorEnd;

  /**
   * The spinner and the two buttons around it are only found here; no listener or adapter is set
   * in this class, so callers must set those up after bind.
   */
  @NonNull
  public final Spinner kfDs1996SectorSpinner;

  @NonNull
  public final Button kfDs1996SectorStart;

  private KfDs1996Binding(@NonNull LinearLayout rootView,
      @NonNull NoRedLineTextInputEditText kfDs1996CommentField,
      @NonNull SwitchCompat kfDs1996CrcSwitch, @NonNull FixedHexInputEditText kfDs1996Dump0000,
      @NonNull TextInputLayout kfDs1996Dump0000Til,
      @NonNull FixedHexInputEditText kfDs1996Dump0010,
      @NonNull TextInputLayout kfDs1996Dump0010Til,
      @NonNull FixedHexInputEditText kfDs1996Dump0020,
      @NonNull TextInputLayout kfDs1996Dump0020Til,
      @NonNull FixedHexInputEditText kfDs1996Dump0030,
      @NonNull TextInputLayout kfDs1996Dump0030Til,
      @NonNull FixedHexInputEditText kfDs1996Dump0040,
      @NonNull TextInputLayout kfDs1996Dump0040Til,
      @NonNull FixedHexInputEditText kfDs1996Dump0050,
      @NonNull TextInputLayout kfDs1996Dump0050Til,
      @NonNull FixedHexInputEditText kfDs1996Dump0060,
      @NonNull TextInputLayout kfDs1996Dump0060Til,
      @NonNull FixedHexInputEditText kfDs1996Dump0070,
      @NonNull TextInputLayout kfDs1996Dump0070Til,
      @NonNull FixedHexInputEditText kfDs1996KeycodeField, @NonNull Button kfDs1996SectorEnd,
      @NonNull Spinner kfDs1996SectorSpinner, @NonNull Button kfDs1996SectorStart) {
    this.rootView = rootView;
    this.kfDs1996CommentField = kfDs1996CommentField;
    this.kfDs1996CrcSwitch = kfDs1996CrcSwitch;
    this.kfDs1996Dump0000 = kfDs1996Dump0000;
    this.kfDs1996Dump0000Til = kfDs1996Dump0000Til;
    this.kfDs1996Dump0010 = kfDs1996Dump0010;
    this.kfDs1996Dump0010Til = kfDs1996Dump0010Til;
    this.kfDs1996Dump0020 = kfDs1996Dump0020;
    this.kfDs1996Dump0020Til = kfDs1996Dump0020Til;
    this.kfDs1996Dump0030 = kfDs1996Dump0030;
    this.kfDs1996Dump0030Til = kfDs1996Dump0030Til;
    this.kfDs1996Dump0040 = kfDs1996Dump0040;
    this.kfDs1996Dump0040Til = kfDs1996Dump0040Til;
    this.kfDs1996Dump0050 = kfDs1996Dump0050;
    this.kfDs1996Dump0050Til = kfDs1996Dump0050Til;
    this.kfDs1996Dump0060 = kfDs1996Dump0060;
    this.kfDs1996Dump0060Til = kfDs1996Dump0060Til;
    this.kfDs1996Dump0070 = kfDs1996Dump0070;
    this.kfDs1996Dump0070Til = kfDs1996Dump0070Til;
    this.kfDs1996KeycodeField = kfDs1996KeycodeField;
    this.kfDs1996SectorEnd = kfDs1996SectorEnd;
    this.kfDs1996SectorSpinner = kfDs1996SectorSpinner;
    this.kfDs1996SectorStart = kfDs1996SectorStart;
  }

  /**
   * Declared to return LinearLayout rather than View, so callers can use the root as a
   * LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the returned root is detached and the caller must add
   * getRoot() to a hierarchy itself.
   */
  @NonNull
  public static KfDs1996Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfDs1996Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater uses parent only to build the root's layout params;
    // with true it would return parent instead of the new root, and bind would then search the
    // wrong view.
    View root = inflater.inflate(R.layout.kf_ds1996, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, otherwise this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    // Binding runs after the attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static KfDs1996Binding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the ID of the
    // lookup that failed.
    int id;
    // The labeled block acts as a forward jump: every failed lookup breaks to the one shared error
    // path below instead of repeating the throw.
    missingId: {
      id = R.id.kf_ds1996_comment_field;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when no view has this ID.
      NoRedLineTextInputEditText kfDs1996CommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996CommentField == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_crc_switch;
      SwitchCompat kfDs1996CrcSwitch = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996CrcSwitch == null) {
        break missingId;
      }

      // The dump lookups alternate field and wrapper for each of the eight IDs; a wrapper missing
      // for any one of them fails the whole bind.
      id = R.id.kf_ds1996_dump_0000;
      FixedHexInputEditText kfDs1996Dump0000 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0000 == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0000_til;
      TextInputLayout kfDs1996Dump0000Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0000Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0010;
      FixedHexInputEditText kfDs1996Dump0010 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0010 == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0010_til;
      TextInputLayout kfDs1996Dump0010Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0010Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0020;
      FixedHexInputEditText kfDs1996Dump0020 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0020 == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0020_til;
      TextInputLayout kfDs1996Dump0020Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0020Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0030;
      FixedHexInputEditText kfDs1996Dump0030 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0030 == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0030_til;
      TextInputLayout kfDs1996Dump0030Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0030Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0040;
      FixedHexInputEditText kfDs1996Dump0040 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0040 == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0040_til;
      TextInputLayout kfDs1996Dump0040Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0040Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0050;
      FixedHexInputEditText kfDs1996Dump0050 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0050 == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0050_til;
      TextInputLayout kfDs1996Dump0050Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0050Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0060;
      FixedHexInputEditText kfDs1996Dump0060 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0060 == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0060_til;
      TextInputLayout kfDs1996Dump0060Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0060Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0070;
      FixedHexInputEditText kfDs1996Dump0070 = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0070 == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_dump_0070_til;
      TextInputLayout kfDs1996Dump0070Til = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996Dump0070Til == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_keycode_field;
      FixedHexInputEditText kfDs1996KeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996KeycodeField == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_sector_end;
      Button kfDs1996SectorEnd = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996SectorEnd == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_sector_spinner;
      Spinner kfDs1996SectorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996SectorSpinner == null) {
        break missingId;
      }

      id = R.id.kf_ds1996_sector_start;
      Button kfDs1996SectorStart = ViewBindings.findChildViewById(rootView, id);
      if (kfDs1996SectorStart == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded; the cast throws a ClassCastException
      // if the root is not a LinearLayout.
      return new KfDs1996Binding((LinearLayout) rootView, kfDs1996CommentField, kfDs1996CrcSwitch,
          kfDs1996Dump0000, kfDs1996Dump0000Til, kfDs1996Dump0010, kfDs1996Dump0010Til,
          kfDs1996Dump0020, kfDs1996Dump0020Til, kfDs1996Dump0030, kfDs1996Dump0030Til,
          kfDs1996Dump0040, kfDs1996Dump0040Til, kfDs1996Dump0050, kfDs1996Dump0050Til,
          kfDs1996Dump0060, kfDs1996Dump0060Til, kfDs1996Dump0070, kfDs1996Dump0070Til,
          kfDs1996KeycodeField, kfDs1996SectorEnd, kfDs1996SectorSpinner, kfDs1996SectorStart);
    }
    // Example: if the comment field is found but the CRC switch is not, id still holds
    // R.id.kf_ds1996_crc_switch, and getResourceName turns it into a name of the form
    // package:id/kf_ds1996_crc_switch.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller gets either a fully bound instance or an
    // exception, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
