/*
 * Holds typed references to the views of the iesk_smark_key_status layout, so callers can reach
 * its card, labels, icons, containers and button without looking each one up by ID. A caller gets
 * an instance in one of two ways: through one of the two inflate methods, which both end in bind,
 * or by calling bind on a view tree that is already inflated. bind finds all seventeen child
 * views, passes them to the private constructor, and throws a NullPointerException naming the
 * first ID it cannot find. getRoot returns the top-level LinearLayout those views were found
 * under, and the instance keeps no other state.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class IeskSmarkKeyStatusBinding implements ViewBinding {
  /**
   * The layout's top-level view, exposed only through getRoot; bind fills it by casting the view
   * it was given to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cdcCard;

  @NonNull
  public final LinearLayout ieskSksAboutAddressContainer;

  @NonNull
  public final TextView ieskSksAboutAddressLabel;

  @NonNull
  public final ImageView ieskSksIkeyLastAddressIco;

  /**
   * Distinct from ieskSksIkeyStatusView below: this is the FrameLayout bound to
   * R.id.iesk_sks_ikey_status, and that one is a LinearLayout with its own ID.
   */
  @NonNull
  public final FrameLayout ieskSksIkeyStatus;

  @NonNull
  public final ImageView ieskSksIkeyStatusIco;

  @NonNull
  public final TextView ieskSksIkeyStatusLabel;

  @NonNull
  public final LinearLayout ieskSksIkeyStatusView;

  @NonNull
  public final TextView ieskSksLastAddressLabel;

  @NonNull
  public final TextView ieskSksLastCoordinatesCodeLabel;

  @NonNull
  public final TextView ieskSksLastDateLabel;

  @NonNull
  public final TextView ieskSksLastKeyCodeLabel;

  @NonNull
  public final TextView ieskSksLastKeyNameLabel;

  @NonNull
  public final TextView ieskSksLastSourceLabel;

  @NonNull
  public final Button ieskSksResetButton;

  @NonNull
  public final TextView ieskSksUploadTypeLabel;

  /**
   * The field name starts with "isesk", matching its ID R.id.isesk_sks_about_address_label_layout,
   * and bind looks it up with that exact spelling.
   */
  @NonNull
  public final LinearLayout iseskSksAboutAddressLabelLayout;

  /**
   * Private, so instances come only from bind, which calls it only after every lookup has
   * succeeded. The argument order must match the call in bind: many parameters share the type
   * TextView, so swapping two would still compile but would bind the wrong labels.
   */
  private IeskSmarkKeyStatusBinding(@NonNull LinearLayout rootView, @NonNull CardView cdcCard,
      @NonNull LinearLayout ieskSksAboutAddressContainer,
      @NonNull TextView ieskSksAboutAddressLabel, @NonNull ImageView ieskSksIkeyLastAddressIco,
      @NonNull FrameLayout ieskSksIkeyStatus, @NonNull ImageView ieskSksIkeyStatusIco,
      @NonNull TextView ieskSksIkeyStatusLabel, @NonNull LinearLayout ieskSksIkeyStatusView,
      @NonNull TextView ieskSksLastAddressLabel, @NonNull TextView ieskSksLastCoordinatesCodeLabel,
      @NonNull TextView ieskSksLastDateLabel, @NonNull TextView ieskSksLastKeyCodeLabel,
      @NonNull TextView ieskSksLastKeyNameLabel, @NonNull TextView ieskSksLastSourceLabel,
      @NonNull Button ieskSksResetButton, @NonNull TextView ieskSksUploadTypeLabel,
      @NonNull LinearLayout iseskSksAboutAddressLabelLayout) {
    this.rootView = rootView;
    this.cdcCard = cdcCard;
    this.ieskSksAboutAddressContainer = ieskSksAboutAddressContainer;
    this.ieskSksAboutAddressLabel = ieskSksAboutAddressLabel;
    this.ieskSksIkeyLastAddressIco = ieskSksIkeyLastAddressIco;
    this.ieskSksIkeyStatus = ieskSksIkeyStatus;
    this.ieskSksIkeyStatusIco = ieskSksIkeyStatusIco;
    this.ieskSksIkeyStatusLabel = ieskSksIkeyStatusLabel;
    this.ieskSksIkeyStatusView = ieskSksIkeyStatusView;
    this.ieskSksLastAddressLabel = ieskSksLastAddressLabel;
    this.ieskSksLastCoordinatesCodeLabel = ieskSksLastCoordinatesCodeLabel;
    this.ieskSksLastDateLabel = ieskSksLastDateLabel;
    this.ieskSksLastKeyCodeLabel = ieskSksLastKeyCodeLabel;
    this.ieskSksLastKeyNameLabel = ieskSksLastKeyNameLabel;
    this.ieskSksLastSourceLabel = ieskSksLastSourceLabel;
    this.ieskSksResetButton = ieskSksResetButton;
    this.ieskSksUploadTypeLabel = ieskSksUploadTypeLabel;
    this.iseskSksAboutAddressLabelLayout = iseskSksAboutAddressLabelLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IeskSmarkKeyStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IeskSmarkKeyStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so that inflate returns the layout's own root rather than
    // the parent. Passing parent still lets LayoutInflater build layout parameters for that root
    // from the parent.
    View root = inflater.inflate(R.layout.iesk_smark_key_status, parent, false);
    // Attaching here, rather than through inflate, keeps root pointing at the layout's root. When
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IeskSmarkKeyStatusBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its ID in "id" so it can be reported.
    int id;
    missingId: {
      // For example, if the tree had no iesk_sks_last_date_label, id would still hold
      // R.id.iesk_sks_last_date_label when that break fires, and every lookup after it would be
      // skipped.
      id = R.id.cdc_card;
      CardView cdcCard = ViewBindings.findChildViewById(rootView, id);
      if (cdcCard == null) {
        break missingId;
      }

      id = R.id.iesk_sks_about_address_container;
      LinearLayout ieskSksAboutAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksAboutAddressContainer == null) {
        break missingId;
      }

      id = R.id.iesk_sks_about_address_label;
      TextView ieskSksAboutAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksAboutAddressLabel == null) {
        break missingId;
      }

      id = R.id.iesk_sks_ikey_last_address_ico;
      ImageView ieskSksIkeyLastAddressIco = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksIkeyLastAddressIco == null) {
        break missingId;
      }

      id = R.id.iesk_sks_ikey_status;
      FrameLayout ieskSksIkeyStatus = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksIkeyStatus == null) {
        break missingId;
      }

      id = R.id.iesk_sks_ikey_status_ico;
      ImageView ieskSksIkeyStatusIco = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksIkeyStatusIco == null) {
        break missingId;
      }

      id = R.id.iesk_sks_ikey_status_label;
      TextView ieskSksIkeyStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksIkeyStatusLabel == null) {
        break missingId;
      }

      id = R.id.iesk_sks_ikey_status_view;
      LinearLayout ieskSksIkeyStatusView = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksIkeyStatusView == null) {
        break missingId;
      }

      id = R.id.iesk_sks_last_address_label;
      TextView ieskSksLastAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksLastAddressLabel == null) {
        break missingId;
      }

      id = R.id.iesk_sks_last_coordinates_code_label;
      TextView ieskSksLastCoordinatesCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksLastCoordinatesCodeLabel == null) {
        break missingId;
      }

      id = R.id.iesk_sks_last_date_label;
      TextView ieskSksLastDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksLastDateLabel == null) {
        break missingId;
      }

      id = R.id.iesk_sks_last_key_code_label;
      TextView ieskSksLastKeyCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksLastKeyCodeLabel == null) {
        break missingId;
      }

      id = R.id.iesk_sks_last_key_name_label;
      TextView ieskSksLastKeyNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksLastKeyNameLabel == null) {
        break missingId;
      }

      id = R.id.iesk_sks_last_source_label;
      TextView ieskSksLastSourceLabel = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksLastSourceLabel == null) {
        break missingId;
      }

      id = R.id.iesk_sks_reset_button;
      Button ieskSksResetButton = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksResetButton == null) {
        break missingId;
      }

      id = R.id.iesk_sks_upload_type_label;
      TextView ieskSksUploadTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (ieskSksUploadTypeLabel == null) {
        break missingId;
      }

      id = R.id.isesk_sks_about_address_label_layout;
      LinearLayout iseskSksAboutAddressLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (iseskSksAboutAddressLabelLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a non-null view, which is what lets the
      // constructor's parameters be marked NonNull.
      return new IeskSmarkKeyStatusBinding((LinearLayout) rootView, cdcCard,
          ieskSksAboutAddressContainer, ieskSksAboutAddressLabel, ieskSksIkeyLastAddressIco,
          ieskSksIkeyStatus, ieskSksIkeyStatusIco, ieskSksIkeyStatusLabel, ieskSksIkeyStatusView,
          ieskSksLastAddressLabel, ieskSksLastCoordinatesCodeLabel, ieskSksLastDateLabel,
          ieskSksLastKeyCodeLabel, ieskSksLastKeyNameLabel, ieskSksLastSourceLabel,
          ieskSksResetButton, ieskSksUploadTypeLabel, iseskSksAboutAddressLabelLayout);
    }
    // Converts the numeric ID into its resource name so the message names the view.
    // getResourceName throws Resources.NotFoundException if rootView's resources do not know the
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
