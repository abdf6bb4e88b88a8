/*
 * Collects the views of crypto_key_layout into one holder: a card, a hex input field, a sector
 * spinner, three buttons, a radio group with three radio buttons, and the root itself. inflate
 * builds the tree and calls bind, which checks each child in turn and throws a
 * NullPointerException naming the first absent id. ckCryptoKeyUi is not looked up but is taken
 * from the root, so the holder exposes the root under two names.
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

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;
import ru.sylarix.express.view.OnClickListenerSpinner;

public final class CryptoKeyLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView ckCard;

  @NonNull
  public final FixedHexInputEditText ckCryptoKeyEt;

  @NonNull
  public final Button ckCryptoKeyForPurgeButton;

  @NonNull
  public final Button ckCryptoKeyForReadButton;

  @NonNull
  public final Button ckCryptoKeyForWriteButton;

  @NonNull
  public final RadioRealButtonGroup ckCryptoKeyOptionsGroup;

  /**
   * OnClickListenerSpinner comes from the app's view package; the lookup result is cast to it, so
   * the layout must declare that class for this id.
   */
  @NonNull
  public final OnClickListenerSpinner ckCryptoKeySectorSpinner;

  /**
   * Always the same object as rootView, because bind sets it from the root instead of a lookup.
   */
  @NonNull
  public final LinearLayout ckCryptoKeyUi;

  /**
   * The three radio buttons are required in addition to their group ckCryptoKeyOptionsGroup, and
   * bind fails if any of them is absent even when the group is present.
   */
  @NonNull
  public final RadioRealButton ckDuplicatorCustomKey;

  @NonNull
  public final RadioRealButton ckDuplicatorKeyA;

  @NonNull
  public final RadioRealButton ckDuplicatorKeyB;

  /**
   * The constructor only stores references; all checks happen in bind, which is its only caller.
   */
  private CryptoKeyLayoutBinding(@NonNull LinearLayout rootView, @NonNull CardView ckCard,
      @NonNull FixedHexInputEditText ckCryptoKeyEt, @NonNull Button ckCryptoKeyForPurgeButton,
      @NonNull Button ckCryptoKeyForReadButton, @NonNull Button ckCryptoKeyForWriteButton,
      @NonNull RadioRealButtonGroup ckCryptoKeyOptionsGroup,
      @NonNull OnClickListenerSpinner ckCryptoKeySectorSpinner,
      @NonNull LinearLayout ckCryptoKeyUi, @NonNull RadioRealButton ckDuplicatorCustomKey,
      @NonNull RadioRealButton ckDuplicatorKeyA, @NonNull RadioRealButton ckDuplicatorKeyB) {
    this.rootView = rootView;
    this.ckCard = ckCard;
    this.ckCryptoKeyEt = ckCryptoKeyEt;
    this.ckCryptoKeyForPurgeButton = ckCryptoKeyForPurgeButton;
    this.ckCryptoKeyForReadButton = ckCryptoKeyForReadButton;
    this.ckCryptoKeyForWriteButton = ckCryptoKeyForWriteButton;
    this.ckCryptoKeyOptionsGroup = ckCryptoKeyOptionsGroup;
    this.ckCryptoKeySectorSpinner = ckCryptoKeySectorSpinner;
    this.ckCryptoKeyUi = ckCryptoKeyUi;
    this.ckDuplicatorCustomKey = ckDuplicatorCustomKey;
    this.ckDuplicatorKeyA = ckDuplicatorKeyA;
    this.ckDuplicatorKeyB = ckDuplicatorKeyB;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CryptoKeyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CryptoKeyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater only takes layout params from the parent; the
    // optional addView follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.crypto_key_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CryptoKeyLayoutBinding bind(@NonNull View rootView) {
    // Required children are looked up in turn; the first missing one is reported by its id.
    int id;
    // Control leaves this block only by the return on success or by a break, after which id names
    // the failed lookup.
    missingId: {
      id = R.id.ck_card;
      CardView ckCard = ViewBindings.findChildViewById(rootView, id);
      if (ckCard == null) {
        break missingId;
      }

      id = R.id.ck_crypto_key_et;
      FixedHexInputEditText ckCryptoKeyEt = ViewBindings.findChildViewById(rootView, id);
      if (ckCryptoKeyEt == null) {
        break missingId;
      }

      id = R.id.ck_crypto_key_for_purge_button;
      Button ckCryptoKeyForPurgeButton = ViewBindings.findChildViewById(rootView, id);
      if (ckCryptoKeyForPurgeButton == null) {
        break missingId;
      }

      id = R.id.ck_crypto_key_for_read_button;
      Button ckCryptoKeyForReadButton = ViewBindings.findChildViewById(rootView, id);
      if (ckCryptoKeyForReadButton == null) {
        break missingId;
      }

      id = R.id.ck_crypto_key_for_write_button;
      Button ckCryptoKeyForWriteButton = ViewBindings.findChildViewById(rootView, id);
      if (ckCryptoKeyForWriteButton == null) {
        break missingId;
      }

      id = R.id.ck_crypto_key_options_group;
      RadioRealButtonGroup ckCryptoKeyOptionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (ckCryptoKeyOptionsGroup == null) {
        break missingId;
      }

      id = R.id.ck_crypto_key_sector_spinner;
      OnClickListenerSpinner ckCryptoKeySectorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (ckCryptoKeySectorSpinner == null) {
        break missingId;
      }

      // The root is used for this field without a search, because findChildViewById looks only
      // among the root's descendants and could not return the root; the cast throws
      // ClassCastException for a non-LinearLayout root before the later lookups run.
      LinearLayout ckCryptoKeyUi = (LinearLayout) rootView;

      id = R.id.ck_duplicator_custom_key;
      RadioRealButton ckDuplicatorCustomKey = ViewBindings.findChildViewById(rootView, id);
      if (ckDuplicatorCustomKey == null) {
        break missingId;
      }

      id = R.id.ck_duplicator_key_a;
      RadioRealButton ckDuplicatorKeyA = ViewBindings.findChildViewById(rootView, id);
      if (ckDuplicatorKeyA == null) {
        break missingId;
      }

      id = R.id.ck_duplicator_key_b;
      RadioRealButton ckDuplicatorKeyB = ViewBindings.findChildViewById(rootView, id);
      if (ckDuplicatorKeyB == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as ckCryptoKeyUi, so both fields refer to one
      // view.
      return new CryptoKeyLayoutBinding((LinearLayout) rootView, ckCard, ckCryptoKeyEt,
          ckCryptoKeyForPurgeButton, ckCryptoKeyForReadButton, ckCryptoKeyForWriteButton,
          ckCryptoKeyOptionsGroup, ckCryptoKeySectorSpinner, ckCryptoKeyUi, ckDuplicatorCustomKey,
          ckDuplicatorKeyA, ckDuplicatorKeyB);
    }
    // Example: if the layout lacks ck_duplicator_key_b, every earlier lookup succeeds, id is
    // R.id.ck_duplicator_key_b, and the exception message ends with :id/ck_duplicator_key_b.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
