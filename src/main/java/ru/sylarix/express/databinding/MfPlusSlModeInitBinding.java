/*
 * Holds typed references to the views of mf_plus_sl_mode_init: a card, the sl1 and sl3 buttons,
 * and three FixedHexInputEditText fields for card config, l3switch and master key. Both inflate
 * overloads create the tree without attaching it through the inflater, optionally add it to
 * parent, then pass the root to bind. bind checks the six children in a fixed order and stops at
 * the first missing one. It then casts the root, which it exposes both as getRoot and as
 * mfPlusSlmUi.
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

public final class MfPlusSlModeInitBinding implements ViewBinding {
  /**
   * Holds the object that bind received; the same reference is stored in mfPlusSlmUi.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView mfPlusSlmCard;

  @NonNull
  public final Button mfPlusSlmInitSl1TagButton;

  @NonNull
  public final Button mfPlusSlmInitSl3TagButton;

  @NonNull
  public final FixedHexInputEditText mfPlusSlmKeyCardConfig;

  @NonNull
  public final FixedHexInputEditText mfPlusSlmKeyL3switch;

  @NonNull
  public final FixedHexInputEditText mfPlusSlmKeyMasterKey;

  @NonNull
  public final LinearLayout mfPlusSlmUi;

  /**
   * Only bind calls this, and only once all six lookups and the root cast have succeeded, so all
   * eight fields are non-null.
   */
  private MfPlusSlModeInitBinding(@NonNull LinearLayout rootView,
      @NonNull CardView mfPlusSlmCard, @NonNull Button mfPlusSlmInitSl1TagButton,
      @NonNull Button mfPlusSlmInitSl3TagButton,
      @NonNull FixedHexInputEditText mfPlusSlmKeyCardConfig,
      @NonNull FixedHexInputEditText mfPlusSlmKeyL3switch,
      @NonNull FixedHexInputEditText mfPlusSlmKeyMasterKey, @NonNull LinearLayout mfPlusSlmUi) {
    this.rootView = rootView;
    this.mfPlusSlmCard = mfPlusSlmCard;
    this.mfPlusSlmInitSl1TagButton = mfPlusSlmInitSl1TagButton;
    this.mfPlusSlmInitSl3TagButton = mfPlusSlmInitSl3TagButton;
    this.mfPlusSlmKeyCardConfig = mfPlusSlmKeyCardConfig;
    this.mfPlusSlmKeyL3switch = mfPlusSlmKeyL3switch;
    this.mfPlusSlmKeyMasterKey = mfPlusSlmKeyMasterKey;
    this.mfPlusSlmUi = mfPlusSlmUi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MfPlusSlModeInitBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent with attachToParent false; the returned root has no
    // container yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MfPlusSlModeInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's root, which is what bind must
    // receive; attaching is done separately on the next lines.
    View root = inflater.inflate(R.layout.mf_plus_sl_mode_init, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MfPlusSlModeInitBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so if, say, mf_plus_slm_key_l3switch is absent, id
    // still holds that ID when control leaves the block, and the message names it.
    missingId: {
      id = R.id.mf_plus_slm_card;
      CardView mfPlusSlmCard = ViewBindings.findChildViewById(rootView, id);
      if (mfPlusSlmCard == null) {
        break missingId;
      }

      id = R.id.mf_plus_slm_init_sl1_tag_button;
      Button mfPlusSlmInitSl1TagButton = ViewBindings.findChildViewById(rootView, id);
      if (mfPlusSlmInitSl1TagButton == null) {
        break missingId;
      }

      id = R.id.mf_plus_slm_init_sl3_tag_button;
      Button mfPlusSlmInitSl3TagButton = ViewBindings.findChildViewById(rootView, id);
      if (mfPlusSlmInitSl3TagButton == null) {
        break missingId;
      }

      id = R.id.mf_plus_slm_key_card_config;
      // The assignment casts to FixedHexInputEditText, so a view of another class with this ID
      // throws ClassCastException, not the missing-view exception.
      FixedHexInputEditText mfPlusSlmKeyCardConfig = ViewBindings.findChildViewById(rootView, id);
      if (mfPlusSlmKeyCardConfig == null) {
        break missingId;
      }

      id = R.id.mf_plus_slm_key_l3switch;
      FixedHexInputEditText mfPlusSlmKeyL3switch = ViewBindings.findChildViewById(rootView, id);
      if (mfPlusSlmKeyL3switch == null) {
        break missingId;
      }

      id = R.id.mf_plus_slm_key_master_key;
      FixedHexInputEditText mfPlusSlmKeyMasterKey = ViewBindings.findChildViewById(rootView, id);
      if (mfPlusSlmKeyMasterKey == null) {
        break missingId;
      }

      // Here the root cast comes after every child lookup: a missing child is reported before a
      // root of the wrong type is detected.
      LinearLayout mfPlusSlmUi = (LinearLayout) rootView;

      return new MfPlusSlModeInitBinding((LinearLayout) rootView, mfPlusSlmCard,
          mfPlusSlmInitSl1TagButton, mfPlusSlmInitSl3TagButton, mfPlusSlmKeyCardConfig,
          mfPlusSlmKeyL3switch, mfPlusSlmKeyMasterKey, mfPlusSlmUi);
    }
    // Resolves the failing int ID to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
