/*
 * Gives typed access to the views of the mifare_ck_item_layout resource, one final field per view.
 * Both inflate overloads build the view tree from that resource and pass its root to bind. bind
 * finds each child by id and reuses the root itself as mfckKeyCard. It then returns a filled
 * instance, or throws NullPointerException naming the first id it could not find.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;

public final class MifareCkItemLayoutBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; bind stores the same object in mfckKeyCard, so both
   * give one view.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout mfckDelete;

  @NonNull
  public final ImageView mfckDeleteIcon;

  @NonNull
  public final CardView mfckKeyCard;

  @NonNull
  public final FixedHexInputEditText mfckKeyCodeInput;

  @NonNull
  public final RelativeLayout mfckKeyEditLayout;

  @NonNull
  public final TextView mfckWarning;

  private MifareCkItemLayoutBinding(@NonNull CardView rootView, @NonNull LinearLayout mfckDelete,
      @NonNull ImageView mfckDeleteIcon, @NonNull CardView mfckKeyCard,
      @NonNull FixedHexInputEditText mfckKeyCodeInput, @NonNull RelativeLayout mfckKeyEditLayout,
      @NonNull TextView mfckWarning) {
    this.rootView = rootView;
    this.mfckDelete = mfckDelete;
    this.mfckDeleteIcon = mfckDeleteIcon;
    this.mfckKeyCard = mfckKeyCard;
    this.mfckKeyCodeInput = mfckKeyCodeInput;
    this.mfckKeyEditLayout = mfckKeyEditLayout;
    this.mfckWarning = mfckWarning;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MifareCkItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MifareCkItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is off here even when attaching is asked for, because with attach on LayoutInflater
    // returns the parent rather than the new view, and bind needs the new root. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.mifare_ck_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws after the root was already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static MifareCkItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.mfck_delete;
      LinearLayout mfckDelete = ViewBindings.findChildViewById(rootView, id);
      if (mfckDelete == null) {
        break missingId;
      }

      id = R.id.mfck_delete_icon;
      ImageView mfckDeleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (mfckDeleteIcon == null) {
        break missingId;
      }

      // The key card is the root itself, not a child, so no lookup or null check is needed; a root
      // that is not a CardView fails here with ClassCastException.
      CardView mfckKeyCard = (CardView) rootView;

      id = R.id.mfck_key_code_input;
      FixedHexInputEditText mfckKeyCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (mfckKeyCodeInput == null) {
        break missingId;
      }

      id = R.id.mfck_key_edit_layout;
      RelativeLayout mfckKeyEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (mfckKeyEditLayout == null) {
        break missingId;
      }

      id = R.id.mfck_warning;
      TextView mfckWarning = ViewBindings.findChildViewById(rootView, id);
      if (mfckWarning == null) {
        break missingId;
      }

      return new MifareCkItemLayoutBinding((CardView) rootView, mfckDelete, mfckDeleteIcon,
          mfckKeyCard, mfckKeyCodeInput, mfckKeyEditLayout, mfckWarning);
    }
    // Turns the numeric id into its package:type/entry resource name so the message names the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
