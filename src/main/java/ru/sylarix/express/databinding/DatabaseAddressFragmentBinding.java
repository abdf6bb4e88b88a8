/*
 * Binds the views of the database_address_fragment layout. inflate builds the layout and hands its
 * root to bind, which resolves each child by id and wraps them in a new instance. Seven of the
 * twenty-nine lookups are optional: the five dbAddressCreateWithoutKey and dbAddressDates views,
 * plus dbAddressRoot and dbMapRoot. bind records null for these instead of failing, and their
 * fields are marked Nullable, so callers must check them before use. The other twenty-two lookups
 * are required, and the first one that comes back null ends bind with an exception. The root is
 * kept as a plain View, so no cast is made.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import ru.sylarix.express.R;
import ru.sylarix.express.view.MotionDispatcherScrollView;
import ru.sylarix.express.view.NoRedLineTextInputEditText;
import ru.sylarix.express.view.TextInputAutoCompleteTextView;

public final class DatabaseAddressFragmentBinding implements ViewBinding {
  /**
   * Kept as View rather than a specific layout type, since bind passes the root through uncast;
   * getRoot returns it as is.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView dbAddressAddressLabel;

  @NonNull
  public final NoRedLineTextInputEditText dbAddressBodyEt;

  @NonNull
  public final LinearLayout dbAddressBodyPorchRoomContainer;

  @NonNull
  public final NoRedLineTextInputEditText dbAddressCommentEt;

  @NonNull
  public final TextInputLayout dbAddressCommentTil;

  /**
   * This field and the four after it are null whenever the inflated layout has no view with their
   * id, and bind never rejects that case.
   */
  @Nullable
  public final LinearLayout dbAddressCreateWithoutKeyLayout;

  @Nullable
  public final SwitchCompat dbAddressCreateWithoutKeySwitch;

  @Nullable
  public final TextView dbAddressDatesCreatedValue;

  @Nullable
  public final LinearLayout dbAddressDatesLayout;

  @Nullable
  public final TextView dbAddressDatesModifiedValue;

  @NonNull
  public final Button dbAddressDeleteAddressButton;

  @NonNull
  public final Button dbAddressEditAddressButton;

  @NonNull
  public final FrameLayout dbAddressEditNewKey;

  @NonNull
  public final NoRedLineTextInputEditText dbAddressHouseEt;

  @NonNull
  public final TextView dbAddressKeyLabel;

  @NonNull
  public final FrameLayout dbAddressMapContainer;

  @NonNull
  public final NoRedLineTextInputEditText dbAddressPorchEt;

  @NonNull
  public final NoRedLineTextInputEditText dbAddressRoomEt;

  /**
   * Optional like the fields above, so it may be null if the layout has no db_address_root.
   */
  @Nullable
  public final MotionDispatcherScrollView dbAddressRoot;

  @NonNull
  public final Button dbAddressSaveAddressButton;

  @NonNull
  public final CardView dbAddressSpoilerLittle;

  @NonNull
  public final RelativeLayout dbAddressSpoilerLittleBdLayout;

  @NonNull
  public final ImageView dbAddressSpoilerLittleOpenClose;

  @NonNull
  public final TextView dbAddressSpoilerTitleLittle;

  @NonNull
  public final TextInputAutoCompleteTextView dbAddressStreetEt;

  @NonNull
  public final LinearLayout dbAddressStreetHouseContainer;

  @NonNull
  public final LinearLayout dbAddressUpdateDeleteContainer;

  @NonNull
  public final FrameLayout dbEditViewAddress;

  /**
   * Also optional and may be null. It is the last lookup bind makes before constructing the
   * instance.
   */
  @Nullable
  public final MotionDispatcherScrollView dbMapRoot;

  /**
   * Private and called only from bind. bind's checks guarantee the NonNull parameters, while the
   * seven Nullable ones may arrive as null and are stored unchanged.
   */
  private DatabaseAddressFragmentBinding(@NonNull View rootView,
      @NonNull TextView dbAddressAddressLabel, @NonNull NoRedLineTextInputEditText dbAddressBodyEt,
      @NonNull LinearLayout dbAddressBodyPorchRoomContainer,
      @NonNull NoRedLineTextInputEditText dbAddressCommentEt,
      @NonNull TextInputLayout dbAddressCommentTil,
      @Nullable LinearLayout dbAddressCreateWithoutKeyLayout,
      @Nullable SwitchCompat dbAddressCreateWithoutKeySwitch,
      @Nullable TextView dbAddressDatesCreatedValue, @Nullable LinearLayout dbAddressDatesLayout,
      @Nullable TextView dbAddressDatesModifiedValue,
      @NonNull Button dbAddressDeleteAddressButton, @NonNull Button dbAddressEditAddressButton,
      @NonNull FrameLayout dbAddressEditNewKey, @NonNull NoRedLineTextInputEditText dbAddressHouseEt,
      @NonNull TextView dbAddressKeyLabel, @NonNull FrameLayout dbAddressMapContainer,
      @NonNull NoRedLineTextInputEditText dbAddressPorchEt,
      @NonNull NoRedLineTextInputEditText dbAddressRoomEt,
      @Nullable MotionDispatcherScrollView dbAddressRoot,
      @NonNull Button dbAddressSaveAddressButton, @NonNull CardView dbAddressSpoilerLittle,
      @NonNull RelativeLayout dbAddressSpoilerLittleBdLayout,
      @NonNull ImageView dbAddressSpoilerLittleOpenClose,
      @NonNull TextView dbAddressSpoilerTitleLittle,
      @NonNull TextInputAutoCompleteTextView dbAddressStreetEt,
      @NonNull LinearLayout dbAddressStreetHouseContainer,
      @NonNull LinearLayout dbAddressUpdateDeleteContainer,
      @NonNull FrameLayout dbEditViewAddress, @Nullable MotionDispatcherScrollView dbMapRoot) {
    this.rootView = rootView;
    this.dbAddressAddressLabel = dbAddressAddressLabel;
    this.dbAddressBodyEt = dbAddressBodyEt;
    this.dbAddressBodyPorchRoomContainer = dbAddressBodyPorchRoomContainer;
    this.dbAddressCommentEt = dbAddressCommentEt;
    this.dbAddressCommentTil = dbAddressCommentTil;
    this.dbAddressCreateWithoutKeyLayout = dbAddressCreateWithoutKeyLayout;
    this.dbAddressCreateWithoutKeySwitch = dbAddressCreateWithoutKeySwitch;
    this.dbAddressDatesCreatedValue = dbAddressDatesCreatedValue;
    this.dbAddressDatesLayout = dbAddressDatesLayout;
    this.dbAddressDatesModifiedValue = dbAddressDatesModifiedValue;
    this.dbAddressDeleteAddressButton = dbAddressDeleteAddressButton;
    this.dbAddressEditAddressButton = dbAddressEditAddressButton;
    this.dbAddressEditNewKey = dbAddressEditNewKey;
    this.dbAddressHouseEt = dbAddressHouseEt;
    this.dbAddressKeyLabel = dbAddressKeyLabel;
    this.dbAddressMapContainer = dbAddressMapContainer;
    this.dbAddressPorchEt = dbAddressPorchEt;
    this.dbAddressRoomEt = dbAddressRoomEt;
    this.dbAddressRoot = dbAddressRoot;
    this.dbAddressSaveAddressButton = dbAddressSaveAddressButton;
    this.dbAddressSpoilerLittle = dbAddressSpoilerLittle;
    this.dbAddressSpoilerLittleBdLayout = dbAddressSpoilerLittleBdLayout;
    this.dbAddressSpoilerLittleOpenClose = dbAddressSpoilerLittleOpenClose;
    this.dbAddressSpoilerTitleLittle = dbAddressSpoilerTitleLittle;
    this.dbAddressStreetEt = dbAddressStreetEt;
    this.dbAddressStreetHouseContainer = dbAddressStreetHouseContainer;
    this.dbAddressUpdateDeleteContainer = dbAddressUpdateDeleteContainer;
    this.dbEditViewAddress = dbEditViewAddress;
    this.dbMapRoot = dbMapRoot;
  }

  /**
   * Returns the same View that bind received, without narrowing its type.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout_ attributes are not turned into LayoutParams
   * until the caller attaches it.
   */
  @NonNull
  public static DatabaseAddressFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseAddressFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because with attachToRoot true it would return the
    // parent and bind would resolve ids under the parent instead of this layout's root. The parent
    // is still passed so LayoutParams are built.
    View root = inflater.inflate(R.layout.database_address_fragment, parent, false);
    // Attaching is done by hand. A true flag with a null parent fails in addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing required view throws while the root already
    // sits in the parent.
    return bind(root);
  }

  /**
   * Walks the ids in a fixed order, with required and optional lookups interleaved. For example,
   * if db_address_delete_address_button is missing, the five required and five optional lookups
   * before it complete and id holds its value. The exception then names that id, and later views
   * such as db_address_save_address_button are never searched.
   */
  @NonNull
  public static DatabaseAddressFragmentBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error message;
    // views that exist only in some layout variants may stay null.
    int id;
    // Every required lookup sets id first, so a break leaves the failing id in place for the name
    // lookup after the block.
    missingId: {
      id = R.id.db_address_address_label;
      TextView dbAddressAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressAddressLabel == null) {
        break missingId;
      }

      id = R.id.db_address_body_et;
      NoRedLineTextInputEditText dbAddressBodyEt = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressBodyEt == null) {
        break missingId;
      }

      id = R.id.db_address_body_porch_room_container;
      LinearLayout dbAddressBodyPorchRoomContainer = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressBodyPorchRoomContainer == null) {
        break missingId;
      }

      id = R.id.db_address_comment_et;
      NoRedLineTextInputEditText dbAddressCommentEt = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressCommentEt == null) {
        break missingId;
      }

      id = R.id.db_address_comment_til;
      TextInputLayout dbAddressCommentTil = ViewBindings.findChildViewById(rootView, id);
      if (dbAddressCommentTil == null) {
        break missingId;
      }

      // view is the same object as rootView, so the lookups from here on give the same results as
      // searching from rootView.
      View view = rootView;
      // Optional lookups pass the id directly and never assign id or break. A null result is
      // therefore carried into the constructor and can never appear in the error message, and id
      // keeps the last required value until the next required lookup reassigns it.
      LinearLayout dbAddressCreateWithoutKeyLayout = ViewBindings.findChildViewById(view,
          R.id.db_address_create_without_key_layout);

      SwitchCompat dbAddressCreateWithoutKeySwitch = ViewBindings.findChildViewById(view,
          R.id.db_address_create_without_key_switch);

      TextView dbAddressDatesCreatedValue = ViewBindings.findChildViewById(view,
          R.id.db_address_dates_created_value);

      LinearLayout dbAddressDatesLayout = ViewBindings.findChildViewById(view,
          R.id.db_address_dates_layout);

      TextView dbAddressDatesModifiedValue = ViewBindings.findChildViewById(view,
          R.id.db_address_dates_modified_value);

      // First required check after the optional run. Its break path reports
      // db_address_delete_address_button, not any of the optional ids just searched.
      id = R.id.db_address_delete_address_button;
      Button dbAddressDeleteAddressButton = ViewBindings.findChildViewById(view, id);
      if (dbAddressDeleteAddressButton == null) {
        break missingId;
      }

      id = R.id.db_address_edit_address_button;
      Button dbAddressEditAddressButton = ViewBindings.findChildViewById(view, id);
      if (dbAddressEditAddressButton == null) {
        break missingId;
      }

      id = R.id.db_address_edit_new_key;
      FrameLayout dbAddressEditNewKey = ViewBindings.findChildViewById(view, id);
      if (dbAddressEditNewKey == null) {
        break missingId;
      }

      id = R.id.db_address_house_et;
      NoRedLineTextInputEditText dbAddressHouseEt = ViewBindings.findChildViewById(view, id);
      if (dbAddressHouseEt == null) {
        break missingId;
      }

      id = R.id.db_address_key_label;
      TextView dbAddressKeyLabel = ViewBindings.findChildViewById(view, id);
      if (dbAddressKeyLabel == null) {
        break missingId;
      }

      id = R.id.db_address_map_container;
      FrameLayout dbAddressMapContainer = ViewBindings.findChildViewById(view, id);
      if (dbAddressMapContainer == null) {
        break missingId;
      }

      id = R.id.db_address_porch_et;
      NoRedLineTextInputEditText dbAddressPorchEt = ViewBindings.findChildViewById(view, id);
      if (dbAddressPorchEt == null) {
        break missingId;
      }

      id = R.id.db_address_room_et;
      NoRedLineTextInputEditText dbAddressRoomEt = ViewBindings.findChildViewById(view, id);
      if (dbAddressRoomEt == null) {
        break missingId;
      }

      // Optional lookup placed between required ones. Its result is not checked, so a null here
      // never stops bind.
      MotionDispatcherScrollView dbAddressRoot = ViewBindings.findChildViewById(view,
          R.id.db_address_root);

      id = R.id.db_address_save_address_button;
      Button dbAddressSaveAddressButton = ViewBindings.findChildViewById(view, id);
      if (dbAddressSaveAddressButton == null) {
        break missingId;
      }

      id = R.id.db_address_spoiler_little;
      CardView dbAddressSpoilerLittle = ViewBindings.findChildViewById(view, id);
      if (dbAddressSpoilerLittle == null) {
        break missingId;
      }

      id = R.id.db_address_spoiler_little_bd_layout;
      RelativeLayout dbAddressSpoilerLittleBdLayout = ViewBindings.findChildViewById(view, id);
      if (dbAddressSpoilerLittleBdLayout == null) {
        break missingId;
      }

      id = R.id.db_address_spoiler_little_open_close;
      ImageView dbAddressSpoilerLittleOpenClose = ViewBindings.findChildViewById(view, id);
      if (dbAddressSpoilerLittleOpenClose == null) {
        break missingId;
      }

      id = R.id.db_address_spoiler_title_little;
      TextView dbAddressSpoilerTitleLittle = ViewBindings.findChildViewById(view, id);
      if (dbAddressSpoilerTitleLittle == null) {
        break missingId;
      }

      id = R.id.db_address_street_et;
      TextInputAutoCompleteTextView dbAddressStreetEt = ViewBindings.findChildViewById(view, id);
      if (dbAddressStreetEt == null) {
        break missingId;
      }

      id = R.id.db_address_street_house_container;
      LinearLayout dbAddressStreetHouseContainer = ViewBindings.findChildViewById(view, id);
      if (dbAddressStreetHouseContainer == null) {
        break missingId;
      }

      id = R.id.db_address_update_delete_container;
      LinearLayout dbAddressUpdateDeleteContainer = ViewBindings.findChildViewById(view, id);
      if (dbAddressUpdateDeleteContainer == null) {
        break missingId;
      }

      // Last required lookup. Once it succeeds, no further path leads to the exception.
      id = R.id.db_edit_view_address;
      FrameLayout dbEditViewAddress = ViewBindings.findChildViewById(view, id);
      if (dbEditViewAddress == null) {
        break missingId;
      }

      // Optional and unchecked, so bind returns whether or not db_map_root exists in the layout.
      MotionDispatcherScrollView dbMapRoot = ViewBindings.findChildViewById(view,
          R.id.db_map_root);

      // Reached once all twenty-two required views are found. rootView is passed uncast, so any
      // View type is accepted as the root.
      return new DatabaseAddressFragmentBinding(rootView, dbAddressAddressLabel, dbAddressBodyEt,
          dbAddressBodyPorchRoomContainer, dbAddressCommentEt, dbAddressCommentTil,
          dbAddressCreateWithoutKeyLayout, dbAddressCreateWithoutKeySwitch,
          dbAddressDatesCreatedValue, dbAddressDatesLayout, dbAddressDatesModifiedValue,
          dbAddressDeleteAddressButton, dbAddressEditAddressButton, dbAddressEditNewKey,
          dbAddressHouseEt, dbAddressKeyLabel, dbAddressMapContainer, dbAddressPorchEt,
          dbAddressRoomEt, dbAddressRoot, dbAddressSaveAddressButton, dbAddressSpoilerLittle,
          dbAddressSpoilerLittleBdLayout, dbAddressSpoilerLittleOpenClose,
          dbAddressSpoilerTitleLittle, dbAddressStreetEt, dbAddressStreetHouseContainer,
          dbAddressUpdateDeleteContainer, dbEditViewAddress, dbMapRoot);
    }
    // Reachable only through a break, with id holding the first required id that was missing.
    // getResourceName turns it into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so a caller gets either a complete binding or this
    // exception carrying the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
