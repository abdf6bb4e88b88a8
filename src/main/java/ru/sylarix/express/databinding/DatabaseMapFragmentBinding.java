/*
 * Binds the views of the database_map_fragment layout to typed, final fields. inflate creates the
 * layout and passes its root to bind. bind looks up eight child ids in order and throws on the
 * first one missing. The ninth field, dbMapMain, is the ConstraintLayout root itself, so it and
 * getRoot return the same view.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Instances come only from bind through the private constructor, so every field is non-null and
 * fixed to the views present at bind time.
 */
public final class DatabaseMapFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView dbMapAddressAddressLayoutCard;

  @NonNull
  public final TextView dbMapAddressDetails;

  @NonNull
  public final ImageView dbMapAddressHome;

  @NonNull
  public final RelativeLayout dbMapAddressLayout;

  @NonNull
  public final FrameLayout dbMapAddressMapContainer;

  @NonNull
  public final Button dbMapButtonSave;

  @NonNull
  public final ConstraintLayout dbMapMain;

  @NonNull
  public final LinearLayout dbMapSaveLl;

  @NonNull
  public final TextView dbMapStreetName;

  private DatabaseMapFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView dbMapAddressAddressLayoutCard, @NonNull TextView dbMapAddressDetails,
      @NonNull ImageView dbMapAddressHome, @NonNull RelativeLayout dbMapAddressLayout,
      @NonNull FrameLayout dbMapAddressMapContainer, @NonNull Button dbMapButtonSave,
      @NonNull ConstraintLayout dbMapMain, @NonNull LinearLayout dbMapSaveLl,
      @NonNull TextView dbMapStreetName) {
    this.rootView = rootView;
    this.dbMapAddressAddressLayoutCard = dbMapAddressAddressLayoutCard;
    this.dbMapAddressDetails = dbMapAddressDetails;
    this.dbMapAddressHome = dbMapAddressHome;
    this.dbMapAddressLayout = dbMapAddressLayout;
    this.dbMapAddressMapContainer = dbMapAddressMapContainer;
    this.dbMapButtonSave = dbMapButtonSave;
    this.dbMapMain = dbMapMain;
    this.dbMapSaveLl = dbMapSaveLl;
    this.dbMapStreetName = dbMapStreetName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the new root, not the parent; the parent
    // still supplies LayoutParams for the root's layout attributes.
    View root = inflater.inflate(R.layout.database_map_fragment, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, because it is cast to that class both for dbMapMain and
   * for the root field.
   */
  @NonNull
  public static DatabaseMapFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // The first id not found ends the search, so only that one is reported; for example, a missing
    // db_map_button_save hides any later gap such as db_map_street_name.
    missingId: {
      id = R.id.db_map_address_address_layout_card;
      CardView dbMapAddressAddressLayoutCard = ViewBindings.findChildViewById(rootView, id);
      if (dbMapAddressAddressLayoutCard == null) {
        break missingId;
      }

      id = R.id.db_map_address_details;
      TextView dbMapAddressDetails = ViewBindings.findChildViewById(rootView, id);
      if (dbMapAddressDetails == null) {
        break missingId;
      }

      id = R.id.db_map_address_home;
      ImageView dbMapAddressHome = ViewBindings.findChildViewById(rootView, id);
      if (dbMapAddressHome == null) {
        break missingId;
      }

      id = R.id.db_map_address_layout;
      RelativeLayout dbMapAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbMapAddressLayout == null) {
        break missingId;
      }

      id = R.id.db_map_address_map_container;
      FrameLayout dbMapAddressMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (dbMapAddressMapContainer == null) {
        break missingId;
      }

      id = R.id.db_map_button_save;
      Button dbMapButtonSave = ViewBindings.findChildViewById(rootView, id);
      if (dbMapButtonSave == null) {
        break missingId;
      }

      // No lookup and no null check here: the root is cast directly, and a root of another class
      // throws ClassCastException at this point, before db_map_save_ll is checked.
      ConstraintLayout dbMapMain = (ConstraintLayout) rootView;

      id = R.id.db_map_save_ll;
      LinearLayout dbMapSaveLl = ViewBindings.findChildViewById(rootView, id);
      if (dbMapSaveLl == null) {
        break missingId;
      }

      id = R.id.db_map_street_name;
      TextView dbMapStreetName = ViewBindings.findChildViewById(rootView, id);
      if (dbMapStreetName == null) {
        break missingId;
      }

      // dbMapMain and the root argument are the same object, passed twice so that both getRoot and
      // the public field expose it.
      return new DatabaseMapFragmentBinding((ConstraintLayout) rootView,
          dbMapAddressAddressLayoutCard, dbMapAddressDetails, dbMapAddressHome,
          dbMapAddressLayout, dbMapAddressMapContainer, dbMapButtonSave, dbMapMain, dbMapSaveLl,
          dbMapStreetName);
    }
    // Only reached by a break; id still holds the id that failed, and getResourceName gives its
    // full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
