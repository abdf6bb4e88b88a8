/*
 * Binds the views of the database_key_fragment layout to typed, final fields so callers can use
 * them without repeated lookups. A caller either calls one of the two inflate methods, which hand
 * the new root to bind, or calls bind on a root it already has. bind looks up fifteen child ids in
 * a fixed order and throws on the first one that is absent. Only when every lookup succeeds does
 * it call the private constructor, so a binding never exists with a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Instances come only from bind, so every public field refers to a view found from the root at
 * bind time. The fields are final, so if views are later replaced in the hierarchy, these
 * references still point to the old objects.
 */
public final class DatabaseKeyFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each view field's declared type must match the class the layout uses for its id; a mismatch
   * fails in bind with ClassCastException instead of yielding null.
   */
  @NonNull
  public final FrameLayout databaseKey;

  @NonNull
  public final TextView databaseKeyAddressAddressComment;

  @NonNull
  public final ImageView databaseKeyAddressAddressCommentIcon;

  @NonNull
  public final TextView databaseKeyAddressAddressDetails;

  @NonNull
  public final ImageView databaseKeyAddressAddressHome;

  @NonNull
  public final RelativeLayout databaseKeyAddressAddressLayout;

  @NonNull
  public final TextView databaseKeyAddressStreetName;

  @NonNull
  public final Button databaseKeyCreateNew;

  @NonNull
  public final TextView databaseKeyDatesCreatedValue;

  @NonNull
  public final LinearLayout databaseKeyDatesLayout;

  @NonNull
  public final TextView databaseKeyDatesModifiedValue;

  @NonNull
  public final Button databaseKeyDelete;

  @NonNull
  public final FrameLayout databaseKeyDeviceActions;

  @NonNull
  public final LinearLayout databaseKeyEditLayout;

  @NonNull
  public final Button databaseKeySave;

  /**
   * Private so that no caller can build a binding from unchecked or null views; it stores
   * references and does no lookup of its own.
   */
  private DatabaseKeyFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout databaseKey, @NonNull TextView databaseKeyAddressAddressComment,
      @NonNull ImageView databaseKeyAddressAddressCommentIcon,
      @NonNull TextView databaseKeyAddressAddressDetails,
      @NonNull ImageView databaseKeyAddressAddressHome,
      @NonNull RelativeLayout databaseKeyAddressAddressLayout,
      @NonNull TextView databaseKeyAddressStreetName, @NonNull Button databaseKeyCreateNew,
      @NonNull TextView databaseKeyDatesCreatedValue, @NonNull LinearLayout databaseKeyDatesLayout,
      @NonNull TextView databaseKeyDatesModifiedValue, @NonNull Button databaseKeyDelete,
      @NonNull FrameLayout databaseKeyDeviceActions, @NonNull LinearLayout databaseKeyEditLayout,
      @NonNull Button databaseKeySave) {
    this.rootView = rootView;
    this.databaseKey = databaseKey;
    this.databaseKeyAddressAddressComment = databaseKeyAddressAddressComment;
    this.databaseKeyAddressAddressCommentIcon = databaseKeyAddressAddressCommentIcon;
    this.databaseKeyAddressAddressDetails = databaseKeyAddressAddressDetails;
    this.databaseKeyAddressAddressHome = databaseKeyAddressAddressHome;
    this.databaseKeyAddressAddressLayout = databaseKeyAddressAddressLayout;
    this.databaseKeyAddressStreetName = databaseKeyAddressStreetName;
    this.databaseKeyCreateNew = databaseKeyCreateNew;
    this.databaseKeyDatesCreatedValue = databaseKeyDatesCreatedValue;
    this.databaseKeyDatesLayout = databaseKeyDatesLayout;
    this.databaseKeyDatesModifiedValue = databaseKeyDatesModifiedValue;
    this.databaseKeyDelete = databaseKeyDelete;
    this.databaseKeyDeviceActions = databaseKeyDeviceActions;
    this.databaseKeyEditLayout = databaseKeyEditLayout;
    this.databaseKeySave = databaseKeySave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root's layout_ attributes are not
   * turned into LayoutParams, and the caller must add the root to a container itself.
   */
  @NonNull
  public static DatabaseKeyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because parent.addView is called on it. The
   * parent is still passed to the inflater when not attaching, so the root gets LayoutParams from
   * that parent.
   */
  @NonNull
  public static DatabaseKeyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here: with true, LayoutInflater returns the parent instead of the new
    // root, and bind needs the root itself.
    View root = inflater.inflate(R.layout.database_key_fragment, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation keeps the returned binding's root equal to the view just
      // added.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout inflated from database_key_fragment or an equivalent layout;
   * the cast to LinearLayout happens only after all fifteen lookups succeed.
   */
  @NonNull
  public static DatabaseKeyFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // Lookups run in field order and stop at the first null, so if both database_key_delete and
    // database_key_save are absent, only database_key_delete is reported.
    missingId: {
      id = R.id.database_key;
      FrameLayout databaseKey = ViewBindings.findChildViewById(rootView, id);
      if (databaseKey == null) {
        break missingId;
      }

      id = R.id.database_key_address_address_comment;
      TextView databaseKeyAddressAddressComment = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyAddressAddressComment == null) {
        break missingId;
      }

      id = R.id.database_key_address_address_comment_icon;
      ImageView databaseKeyAddressAddressCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyAddressAddressCommentIcon == null) {
        break missingId;
      }

      id = R.id.database_key_address_address_details;
      TextView databaseKeyAddressAddressDetails = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyAddressAddressDetails == null) {
        break missingId;
      }

      id = R.id.database_key_address_address_home;
      ImageView databaseKeyAddressAddressHome = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyAddressAddressHome == null) {
        break missingId;
      }

      id = R.id.database_key_address_address_layout;
      RelativeLayout databaseKeyAddressAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyAddressAddressLayout == null) {
        break missingId;
      }

      id = R.id.database_key_address_street_name;
      TextView databaseKeyAddressStreetName = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyAddressStreetName == null) {
        break missingId;
      }

      id = R.id.database_key_create_new;
      Button databaseKeyCreateNew = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyCreateNew == null) {
        break missingId;
      }

      id = R.id.database_key_dates_created_value;
      TextView databaseKeyDatesCreatedValue = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyDatesCreatedValue == null) {
        break missingId;
      }

      id = R.id.database_key_dates_layout;
      LinearLayout databaseKeyDatesLayout = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyDatesLayout == null) {
        break missingId;
      }

      id = R.id.database_key_dates_modified_value;
      TextView databaseKeyDatesModifiedValue = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyDatesModifiedValue == null) {
        break missingId;
      }

      id = R.id.database_key_delete;
      Button databaseKeyDelete = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyDelete == null) {
        break missingId;
      }

      id = R.id.database_key_device_actions;
      FrameLayout databaseKeyDeviceActions = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyDeviceActions == null) {
        break missingId;
      }

      id = R.id.database_key_edit_layout;
      LinearLayout databaseKeyEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeyEditLayout == null) {
        break missingId;
      }

      id = R.id.database_key_save;
      Button databaseKeySave = ViewBindings.findChildViewById(rootView, id);
      if (databaseKeySave == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null; a root of the wrong class throws
      // ClassCastException here rather than the missing-view error.
      return new DatabaseKeyFragmentBinding((LinearLayout) rootView, databaseKey,
          databaseKeyAddressAddressComment, databaseKeyAddressAddressCommentIcon,
          databaseKeyAddressAddressDetails, databaseKeyAddressAddressHome,
          databaseKeyAddressAddressLayout, databaseKeyAddressStreetName, databaseKeyCreateNew,
          databaseKeyDatesCreatedValue, databaseKeyDatesLayout, databaseKeyDatesModifiedValue,
          databaseKeyDelete, databaseKeyDeviceActions, databaseKeyEditLayout, databaseKeySave);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:id/entry name, so the message ends in something like id/database_key_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
