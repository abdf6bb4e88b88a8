/*
 * Holds typed references to the views of mifare_acb_calc: a FixedHexInputEditText, two buttons,
 * four AppCompatSpinner presets, a plain View, and a RelativeLayout container, under a
 * RelativeLayout root. Both inflate overloads inflate without attaching through the inflater,
 * optionally add the root to parent, then call bind. bind looks up the nine children in a fixed
 * order and throws on the first missing one. A returned binding therefore has every field set.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;

public final class MifareAcbCalcBinding implements ViewBinding {
  /**
   * The only field for the root; the mabcHexkbContainer field is a separate child RelativeLayout,
   * not the root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FixedHexInputEditText mabcAccessBits;

  @NonNull
  public final Button mabcApplyBits;

  /**
   * Written with the fully qualified name, but this is the same AppCompatSpinner class that the
   * constructor and bind use through the import.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatSpinner mabcDataBlock0Preset;

  @NonNull
  public final androidx.appcompat.widget.AppCompatSpinner mabcDataBlock1Preset;

  @NonNull
  public final androidx.appcompat.widget.AppCompatSpinner mabcDataBlock2Preset;

  /**
   * Typed as plain View, so any view class under this ID satisfies the lookup.
   */
  @NonNull
  public final View mabcDialogMarginView;

  @NonNull
  public final Button mabcFixBitsButton;

  @NonNull
  public final RelativeLayout mabcHexkbContainer;

  @NonNull
  public final androidx.appcompat.widget.AppCompatSpinner mabcSectorTrailerPreset;

  /**
   * Private; only bind calls it, after all nine lookups have returned non-null views.
   */
  private MifareAcbCalcBinding(@NonNull RelativeLayout rootView,
      @NonNull FixedHexInputEditText mabcAccessBits, @NonNull Button mabcApplyBits,
      @NonNull AppCompatSpinner mabcDataBlock0Preset,
      @NonNull AppCompatSpinner mabcDataBlock1Preset,
      @NonNull AppCompatSpinner mabcDataBlock2Preset, @NonNull View mabcDialogMarginView,
      @NonNull Button mabcFixBitsButton, @NonNull RelativeLayout mabcHexkbContainer,
      @NonNull AppCompatSpinner mabcSectorTrailerPreset) {
    this.rootView = rootView;
    this.mabcAccessBits = mabcAccessBits;
    this.mabcApplyBits = mabcApplyBits;
    this.mabcDataBlock0Preset = mabcDataBlock0Preset;
    this.mabcDataBlock1Preset = mabcDataBlock1Preset;
    this.mabcDataBlock2Preset = mabcDataBlock2Preset;
    this.mabcDialogMarginView = mabcDialogMarginView;
    this.mabcFixBitsButton = mabcFixBitsButton;
    this.mabcHexkbContainer = mabcHexkbContainer;
    this.mabcSectorTrailerPreset = mabcSectorTrailerPreset;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MifareAcbCalcBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MifareAcbCalcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's root, which bind requires; with true
    // the inflater would return parent.
    View root = inflater.inflate(R.layout.mifare_acb_calc, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MifareAcbCalcBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search so that a break leaves it naming the failing view. For
    // example, if mabc_data_block_1_preset is absent, the first three lookups succeed and id
    // equals R.id.mabc_data_block_1_preset on exit.
    missingId: {
      id = R.id.mabc_access_bits;
      FixedHexInputEditText mabcAccessBits = ViewBindings.findChildViewById(rootView, id);
      if (mabcAccessBits == null) {
        break missingId;
      }

      id = R.id.mabc_apply_bits;
      Button mabcApplyBits = ViewBindings.findChildViewById(rootView, id);
      if (mabcApplyBits == null) {
        break missingId;
      }

      id = R.id.mabc_data_block_0_preset;
      // The assignment casts to AppCompatSpinner, so a view of another class with this ID throws
      // ClassCastException rather than the missing-view exception.
      AppCompatSpinner mabcDataBlock0Preset = ViewBindings.findChildViewById(rootView, id);
      if (mabcDataBlock0Preset == null) {
        break missingId;
      }

      id = R.id.mabc_data_block_1_preset;
      AppCompatSpinner mabcDataBlock1Preset = ViewBindings.findChildViewById(rootView, id);
      if (mabcDataBlock1Preset == null) {
        break missingId;
      }

      id = R.id.mabc_data_block_2_preset;
      AppCompatSpinner mabcDataBlock2Preset = ViewBindings.findChildViewById(rootView, id);
      if (mabcDataBlock2Preset == null) {
        break missingId;
      }

      id = R.id.mabc_dialog_margin_view;
      // Because the target type is View, this lookup can fail only by returning null, never by a
      // cast.
      View mabcDialogMarginView = ViewBindings.findChildViewById(rootView, id);
      if (mabcDialogMarginView == null) {
        break missingId;
      }

      id = R.id.mabc_fix_bits_button;
      Button mabcFixBitsButton = ViewBindings.findChildViewById(rootView, id);
      if (mabcFixBitsButton == null) {
        break missingId;
      }

      id = R.id.mabc_hexkb_container;
      // Found by its own ID among the root's descendants; it is distinct from the root even though
      // both are RelativeLayouts.
      RelativeLayout mabcHexkbContainer = ViewBindings.findChildViewById(rootView, id);
      if (mabcHexkbContainer == null) {
        break missingId;
      }

      id = R.id.mabc_sector_trailer_preset;
      AppCompatSpinner mabcSectorTrailerPreset = ViewBindings.findChildViewById(rootView, id);
      if (mabcSectorTrailerPreset == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after every child has
      // been found.
      return new MifareAcbCalcBinding((RelativeLayout) rootView, mabcAccessBits, mabcApplyBits,
          mabcDataBlock0Preset, mabcDataBlock1Preset, mabcDataBlock2Preset, mabcDialogMarginView,
          mabcFixBitsButton, mabcHexkbContainer, mabcSectorTrailerPreset);
    }
    // getResourceName resolves the failing ID to a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
