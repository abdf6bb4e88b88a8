/*
 * Holds typed references to the views of mf_plus_crypto_key_layout: a card, two
 * FixedHexInputEditText fields, an OnClickListenerSpinner and two buttons. inflate builds the tree
 * and always ends in bind, which resolves every child by ID in the order written and throws on the
 * first one missing. The root LinearLayout is exposed both through getRoot and as
 * ckMfPlusCryptoKeyUi. Callers therefore get either a fully populated binding or an exception,
 * never a partly filled one.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.OnClickListenerSpinner;

public final class MfPlusCryptoKeyLayoutBinding implements ViewBinding {
  /**
   * The same object as ckMfPlusCryptoKeyUi; both come from the single cast of the view passed to
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView ckMfPlusCard;

  @NonNull
  public final LinearLayout ckMfPlusCryptoKeyUi;

  @NonNull
  public final Button ckMfPlusForReadButton;

  @NonNull
  public final FixedHexInputEditText ckMfPlusKeyA;

  @NonNull
  public final FixedHexInputEditText ckMfPlusKeyB;

  @NonNull
  public final OnClickListenerSpinner ckMfPlusSectorSpinner;

  @NonNull
  public final Button ckMfPlusWriteButton;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup has succeeded.
   */
  private MfPlusCryptoKeyLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardView ckMfPlusCard, @NonNull LinearLayout ckMfPlusCryptoKeyUi,
      @NonNull Button ckMfPlusForReadButton, @NonNull FixedHexInputEditText ckMfPlusKeyA,
      @NonNull FixedHexInputEditText ckMfPlusKeyB,
      @NonNull OnClickListenerSpinner ckMfPlusSectorSpinner, @NonNull Button ckMfPlusWriteButton) {
    this.rootView = rootView;
    this.ckMfPlusCard = ckMfPlusCard;
    this.ckMfPlusCryptoKeyUi = ckMfPlusCryptoKeyUi;
    this.ckMfPlusForReadButton = ckMfPlusForReadButton;
    this.ckMfPlusKeyA = ckMfPlusKeyA;
    this.ckMfPlusKeyB = ckMfPlusKeyB;
    this.ckMfPlusSectorSpinner = ckMfPlusSectorSpinner;
    this.ckMfPlusWriteButton = ckMfPlusWriteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MfPlusCryptoKeyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MfPlusCryptoKeyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, because with true the inflater
    // would return parent instead of the layout root that bind expects.
    View root = inflater.inflate(R.layout.mf_plus_crypto_key_layout, parent, false);
    if (attachToParent) {
      // Reached with a null parent when attachToParent is true, this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MfPlusCryptoKeyLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that a break leaves it naming the view that failed.
    // For example, if the card and the read button are found but ck_mf_plus_key_a is absent, id
    // equals R.id.ck_mf_plus_key_a and that name is reported.
    missingId: {
      id = R.id.ck_mf_plus_card;
      CardView ckMfPlusCard = ViewBindings.findChildViewById(rootView, id);
      if (ckMfPlusCard == null) {
        break missingId;
      }

      // This cast sits between two lookups: a root that is not a LinearLayout throws
      // ClassCastException here, after the card check but before the buttons are checked.
      LinearLayout ckMfPlusCryptoKeyUi = (LinearLayout) rootView;

      id = R.id.ck_mf_plus_for_read_button;
      Button ckMfPlusForReadButton = ViewBindings.findChildViewById(rootView, id);
      if (ckMfPlusForReadButton == null) {
        break missingId;
      }

      id = R.id.ck_mf_plus_key_a;
      FixedHexInputEditText ckMfPlusKeyA = ViewBindings.findChildViewById(rootView, id);
      if (ckMfPlusKeyA == null) {
        break missingId;
      }

      id = R.id.ck_mf_plus_key_b;
      FixedHexInputEditText ckMfPlusKeyB = ViewBindings.findChildViewById(rootView, id);
      if (ckMfPlusKeyB == null) {
        break missingId;
      }

      id = R.id.ck_mf_plus_sector_spinner;
      // The assignment casts the found view to OnClickListenerSpinner, so a view of another type
      // under this ID throws ClassCastException instead of the missing-ID error.
      OnClickListenerSpinner ckMfPlusSectorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (ckMfPlusSectorSpinner == null) {
        break missingId;
      }

      id = R.id.ck_mf_plus_write_button;
      Button ckMfPlusWriteButton = ViewBindings.findChildViewById(rootView, id);
      if (ckMfPlusWriteButton == null) {
        break missingId;
      }

      return new MfPlusCryptoKeyLayoutBinding((LinearLayout) rootView, ckMfPlusCard,
          ckMfPlusCryptoKeyUi, ckMfPlusForReadButton, ckMfPlusKeyA, ckMfPlusKeyB,
          ckMfPlusSectorSpinner, ckMfPlusWriteButton);
    }
    // Only a break reaches this line, so id is always the ID of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
