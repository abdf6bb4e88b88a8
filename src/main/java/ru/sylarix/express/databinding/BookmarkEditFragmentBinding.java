/*
 * Wraps the bookmark edit layout, whose root is a MotionDispatcherScrollView, and holds typed
 * references to the fifteen child views it needs plus the root itself. Callers either inflate the
 * layout through one of the two inflate overloads or pass an already inflated view to bind. Both
 * routes end in bind, which looks up every id and only then calls the private constructor. A
 * finished instance therefore has every field set, and none of the references change after
 * construction.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.MotionDispatcherScrollView;
import ru.sylarix.express.view.NoRedLineTextInputEditText;

public final class BookmarkEditFragmentBinding implements ViewBinding {
  /**
   * Private root returned by getRoot. It is the same object as the public dbAddressRoot.
   */
  @NonNull
  private final MotionDispatcherScrollView rootView;

  @NonNull
  public final Button bmeButtonDelete;

  @NonNull
  public final Button bmeButtonNew;

  @NonNull
  public final NoRedLineTextInputEditText bmeCommentEt;

  @NonNull
  public final TextView bmeDatesCreatedValue;

  @NonNull
  public final LinearLayout bmeDatesLayout;

  @NonNull
  public final TextView bmeDatesModifiedValue;

  @NonNull
  public final CardView bmeDefaultPlaceLayout;

  @NonNull
  public final FrameLayout bmeDeviceActionsContainer;

  @NonNull
  public final FrameLayout bmeKeyContainer;

  @NonNull
  public final NoRedLineTextInputEditText bmeNameEt;

  @NonNull
  public final CheckBox bmePlaceCheck;

  @NonNull
  public final TextView bmePlaceCoordinatesTv;

  @NonNull
  public final ImageView bmePlaceIcon;

  @NonNull
  public final RelativeLayout bmePlaceLayout;

  @NonNull
  public final TextView bmePlaceNameTv;

  /**
   * Points at the layout root, not at a child. bind fills it from the same cast as rootView, so
   * both fields refer to one view.
   */
  @NonNull
  public final MotionDispatcherScrollView dbAddressRoot;

  /**
   * Takes already resolved views only. bind is its one caller and passes nothing it has not
   * checked for null.
   */
  private BookmarkEditFragmentBinding(@NonNull MotionDispatcherScrollView rootView,
      @NonNull Button bmeButtonDelete, @NonNull Button bmeButtonNew,
      @NonNull NoRedLineTextInputEditText bmeCommentEt, @NonNull TextView bmeDatesCreatedValue,
      @NonNull LinearLayout bmeDatesLayout, @NonNull TextView bmeDatesModifiedValue,
      @NonNull CardView bmeDefaultPlaceLayout, @NonNull FrameLayout bmeDeviceActionsContainer,
      @NonNull FrameLayout bmeKeyContainer, @NonNull NoRedLineTextInputEditText bmeNameEt,
      @NonNull CheckBox bmePlaceCheck, @NonNull TextView bmePlaceCoordinatesTv,
      @NonNull ImageView bmePlaceIcon, @NonNull RelativeLayout bmePlaceLayout,
      @NonNull TextView bmePlaceNameTv, @NonNull MotionDispatcherScrollView dbAddressRoot) {
    this.rootView = rootView;
    this.bmeButtonDelete = bmeButtonDelete;
    this.bmeButtonNew = bmeButtonNew;
    this.bmeCommentEt = bmeCommentEt;
    this.bmeDatesCreatedValue = bmeDatesCreatedValue;
    this.bmeDatesLayout = bmeDatesLayout;
    this.bmeDatesModifiedValue = bmeDatesModifiedValue;
    this.bmeDefaultPlaceLayout = bmeDefaultPlaceLayout;
    this.bmeDeviceActionsContainer = bmeDeviceActionsContainer;
    this.bmeKeyContainer = bmeKeyContainer;
    this.bmeNameEt = bmeNameEt;
    this.bmePlaceCheck = bmePlaceCheck;
    this.bmePlaceCoordinatesTv = bmePlaceCoordinatesTv;
    this.bmePlaceIcon = bmePlaceIcon;
    this.bmePlaceLayout = bmePlaceLayout;
    this.bmePlaceNameTv = bmePlaceNameTv;
    this.dbAddressRoot = dbAddressRoot;
  }

  /**
   * Narrows ViewBinding.getRoot to the scroll view type, so callers need no cast.
   */
  @Override
  @NonNull
  public MotionDispatcherScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static BookmarkEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static BookmarkEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than parent, which
    // is what bind needs. Parent still supplies layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.bookmark_edit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each child by id in a fixed order and fails on the first one absent, so the error
   * names only that id even if later ones are also missing.
   */
  @NonNull
  public static BookmarkEditFragmentBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. After a break it still holds the missing one, which the error
    // message reads.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below. Control reaches the
    // return inside it only when all fifteen lookups succeed.
    missingId: {
      id = R.id.bme_button_delete;
      // Searches for the id beneath rootView. A null result means the layout has no view with that
      // id there.
      Button bmeButtonDelete = ViewBindings.findChildViewById(rootView, id);
      if (bmeButtonDelete == null) {
        break missingId;
      }

      id = R.id.bme_button_new;
      Button bmeButtonNew = ViewBindings.findChildViewById(rootView, id);
      if (bmeButtonNew == null) {
        break missingId;
      }

      id = R.id.bme_comment_et;
      NoRedLineTextInputEditText bmeCommentEt = ViewBindings.findChildViewById(rootView, id);
      if (bmeCommentEt == null) {
        break missingId;
      }

      id = R.id.bme_dates_created_value;
      TextView bmeDatesCreatedValue = ViewBindings.findChildViewById(rootView, id);
      if (bmeDatesCreatedValue == null) {
        break missingId;
      }

      id = R.id.bme_dates_layout;
      LinearLayout bmeDatesLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmeDatesLayout == null) {
        break missingId;
      }

      id = R.id.bme_dates_modified_value;
      TextView bmeDatesModifiedValue = ViewBindings.findChildViewById(rootView, id);
      if (bmeDatesModifiedValue == null) {
        break missingId;
      }

      id = R.id.bme_default_place_layout;
      CardView bmeDefaultPlaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmeDefaultPlaceLayout == null) {
        break missingId;
      }

      id = R.id.bme_device_actions_container;
      FrameLayout bmeDeviceActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bmeDeviceActionsContainer == null) {
        break missingId;
      }

      id = R.id.bme_key_container;
      FrameLayout bmeKeyContainer = ViewBindings.findChildViewById(rootView, id);
      if (bmeKeyContainer == null) {
        break missingId;
      }

      id = R.id.bme_name_et;
      NoRedLineTextInputEditText bmeNameEt = ViewBindings.findChildViewById(rootView, id);
      if (bmeNameEt == null) {
        break missingId;
      }

      id = R.id.bme_place_check;
      CheckBox bmePlaceCheck = ViewBindings.findChildViewById(rootView, id);
      if (bmePlaceCheck == null) {
        break missingId;
      }

      id = R.id.bme_place_coordinates_tv;
      TextView bmePlaceCoordinatesTv = ViewBindings.findChildViewById(rootView, id);
      if (bmePlaceCoordinatesTv == null) {
        break missingId;
      }

      id = R.id.bme_place_icon;
      ImageView bmePlaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (bmePlaceIcon == null) {
        break missingId;
      }

      id = R.id.bme_place_layout;
      RelativeLayout bmePlaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmePlaceLayout == null) {
        break missingId;
      }

      id = R.id.bme_place_name_tv;
      TextView bmePlaceNameTv = ViewBindings.findChildViewById(rootView, id);
      if (bmePlaceNameTv == null) {
        break missingId;
      }

      // rootView is cast without a check, so a root of another type throws ClassCastException here
      // instead of the missing-id error.
      MotionDispatcherScrollView dbAddressRoot = (MotionDispatcherScrollView) rootView;

      return new BookmarkEditFragmentBinding((MotionDispatcherScrollView) rootView, bmeButtonDelete,
          bmeButtonNew, bmeCommentEt, bmeDatesCreatedValue, bmeDatesLayout, bmeDatesModifiedValue,
          bmeDefaultPlaceLayout, bmeDeviceActionsContainer, bmeKeyContainer, bmeNameEt,
          bmePlaceCheck, bmePlaceCoordinatesTv, bmePlaceIcon, bmePlaceLayout, bmePlaceNameTv,
          dbAddressRoot);
    }
    // Turns the numeric id into its resource name for the message. For example, if bme_button_new
    // is absent, the first check passes, the second breaks, and a name of the form
    // package:id/bme_button_new is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
