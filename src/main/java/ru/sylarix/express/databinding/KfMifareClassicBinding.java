/*
 * Binds the kf_mifare_classic layout to sixteen typed view fields plus its root: hex editors,
 * three dump editors each with its own text input layout, an authentic switch with its layout, a
 * comment field, sector buttons and a sector spinner. inflate builds the tree and passes its root
 * to bind. bind finds each view by id in a fixed order and either builds the binding with all of
 * them or throws, naming the first view it could not find. Callers holding an existing root call
 * bind directly.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class KfMifareClassicBinding implements ViewBinding {
  /**
   * The same view that bind searched, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FixedHexInputEditText kfMifareAccessBits;

  @NonNull
  public final SwitchCompat kfMifareAuthenticSwitch;

  @NonNull
  public final RelativeLayout kfMifareAuthenticSwitchLayout;

  @NonNull
  public final FixedHexInputEditText kfMifareCkA;

  @NonNull
  public final FixedHexInputEditText kfMifareCkB;

  @NonNull
  public final NoRedLineTextInputEditText kfMifareCommentField;

  @NonNull
  public final FixedHexInputEditText kfMifareDump0;

  /**
   * Each dump editor and its _til layout are found as separate views, so both ids must exist in
   * the layout for bind to succeed.
   */
  @NonNull
  public final TextInputLayout kfMifareDump0Til;

  @NonNull
  public final FixedHexInputEditText kfMifareDump1;

  @NonNull
  public final TextInputLayout kfMifareDump1Til;

  @NonNull
  public final FixedHexInputEditText kfMifareDump2;

  @NonNull
  public final TextInputLayout kfMifareDump2Til;

  @NonNull
  public final FixedHexInputEditText kfMifareKeycodeField;

  @NonNull
  public final Button kfMifareSectorEnd;

  @NonNull
  public final Spinner kfMifareSectorSpinner;

  @NonNull
  public final Button kfMifareSectorStart;

  /**
   * Parameters follow the same order as the lookups in bind. Because nine of them are
   * FixedHexInputEditText or TextInputLayout values, swapping two of the same type would still
   * compile but give a field the wrong view, so keep the order in step when adding or removing a
   * view.
   */
  private KfMifareClassicBinding(@NonNull LinearLayout rootView,
      @NonNull FixedHexInputEditText kfMifareAccessBits,
      @NonNull SwitchCompat kfMifareAuthenticSwitch,
      @NonNull RelativeLayout kfMifareAuthenticSwitchLayout,
      @NonNull FixedHexInputEditText kfMifareCkA, @NonNull FixedHexInputEditText kfMifareCkB,
      @NonNull NoRedLineTextInputEditText kfMifareCommentField,
      @NonNull FixedHexInputEditText kfMifareDump0, @NonNull TextInputLayout kfMifareDump0Til,
      @NonNull FixedHexInputEditText kfMifareDump1, @NonNull TextInputLayout kfMifareDump1Til,
      @NonNull FixedHexInputEditText kfMifareDump2, @NonNull TextInputLayout kfMifareDump2Til,
      @NonNull FixedHexInputEditText kfMifareKeycodeField, @NonNull Button kfMifareSectorEnd,
      @NonNull Spinner kfMifareSectorSpinner, @NonNull Button kfMifareSectorStart) {
    this.rootView = rootView;
    this.kfMifareAccessBits = kfMifareAccessBits;
    this.kfMifareAuthenticSwitch = kfMifareAuthenticSwitch;
    this.kfMifareAuthenticSwitchLayout = kfMifareAuthenticSwitchLayout;
    this.kfMifareCkA = kfMifareCkA;
    this.kfMifareCkB = kfMifareCkB;
    this.kfMifareCommentField = kfMifareCommentField;
    this.kfMifareDump0 = kfMifareDump0;
    this.kfMifareDump0Til = kfMifareDump0Til;
    this.kfMifareDump1 = kfMifareDump1;
    this.kfMifareDump1Til = kfMifareDump1Til;
    this.kfMifareDump2 = kfMifareDump2;
    this.kfMifareDump2Til = kfMifareDump2Til;
    this.kfMifareKeycodeField = kfMifareKeycodeField;
    this.kfMifareSectorEnd = kfMifareSectorEnd;
    this.kfMifareSectorSpinner = kfMifareSectorSpinner;
    this.kfMifareSectorStart = kfMifareSectorStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfMifareClassicBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout parameters and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KfMifareClassicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes inflate return the layout's root, which is what bind needs; if it attached,
    // inflate would return parent instead.
    View root = inflater.inflate(R.layout.kf_mifare_classic, parent, false);
    // parent must be non-null when this is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfMifareClassicBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break leaves this labeled block, skips the return at its end and falls through to the
    // throw, with id still set to the failed lookup.
    missingId: {
      // Only the first missing view is reported; if both kf_mifare_ck_b and kf_mifare_sector_start
      // are absent, the break at ck_b ends the search and the error names ck_b.
      id = R.id.kf_mifare_access_bits;
      FixedHexInputEditText kfMifareAccessBits = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareAccessBits == null) {
        break missingId;
      }

      id = R.id.kf_mifare_authentic_switch;
      SwitchCompat kfMifareAuthenticSwitch = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareAuthenticSwitch == null) {
        break missingId;
      }

      id = R.id.kf_mifare_authentic_switch_layout;
      RelativeLayout kfMifareAuthenticSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareAuthenticSwitchLayout == null) {
        break missingId;
      }

      id = R.id.kf_mifare_ck_a;
      FixedHexInputEditText kfMifareCkA = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareCkA == null) {
        break missingId;
      }

      id = R.id.kf_mifare_ck_b;
      FixedHexInputEditText kfMifareCkB = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareCkB == null) {
        break missingId;
      }

      id = R.id.kf_mifare_comment_field;
      NoRedLineTextInputEditText kfMifareCommentField = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareCommentField == null) {
        break missingId;
      }

      // The three dump editors and their layouts alternate here, each editor followed by its _til
      // layout.
      id = R.id.kf_mifare_dump_0;
      FixedHexInputEditText kfMifareDump0 = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareDump0 == null) {
        break missingId;
      }

      id = R.id.kf_mifare_dump_0_til;
      TextInputLayout kfMifareDump0Til = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareDump0Til == null) {
        break missingId;
      }

      id = R.id.kf_mifare_dump_1;
      FixedHexInputEditText kfMifareDump1 = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareDump1 == null) {
        break missingId;
      }

      id = R.id.kf_mifare_dump_1_til;
      TextInputLayout kfMifareDump1Til = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareDump1Til == null) {
        break missingId;
      }

      id = R.id.kf_mifare_dump_2;
      FixedHexInputEditText kfMifareDump2 = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareDump2 == null) {
        break missingId;
      }

      id = R.id.kf_mifare_dump_2_til;
      TextInputLayout kfMifareDump2Til = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareDump2Til == null) {
        break missingId;
      }

      id = R.id.kf_mifare_keycode_field;
      FixedHexInputEditText kfMifareKeycodeField = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareKeycodeField == null) {
        break missingId;
      }

      id = R.id.kf_mifare_sector_end;
      Button kfMifareSectorEnd = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareSectorEnd == null) {
        break missingId;
      }

      id = R.id.kf_mifare_sector_spinner;
      Spinner kfMifareSectorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareSectorSpinner == null) {
        break missingId;
      }

      // This is the last lookup; the binding is built only after it succeeds.
      id = R.id.kf_mifare_sector_start;
      Button kfMifareSectorStart = ViewBindings.findChildViewById(rootView, id);
      if (kfMifareSectorStart == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here, after
      // all sixteen lookups have passed.
      return new KfMifareClassicBinding((LinearLayout) rootView, kfMifareAccessBits,
          kfMifareAuthenticSwitch, kfMifareAuthenticSwitchLayout, kfMifareCkA, kfMifareCkB,
          kfMifareCommentField, kfMifareDump0, kfMifareDump0Til, kfMifareDump1, kfMifareDump1Til,
          kfMifareDump2, kfMifareDump2Til, kfMifareKeycodeField, kfMifareSectorEnd,
          kfMifareSectorSpinner, kfMifareSectorStart);
    }
    // For example, if kf_mifare_sector_spinner is missing, id holds R.id.kf_mifare_sector_spinner,
    // and getResourceName turns it into the full resource name appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
