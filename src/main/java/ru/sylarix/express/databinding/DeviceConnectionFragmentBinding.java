/*
 * Connects the views of the device_connection_fragment layout, whose root is a CardView, to typed
 * fields. The inflate overloads inflate that layout and pass its root to bind. bind looks up
 * twelve child views by id in a fixed order and reuses the root itself as cdcCard. It builds the
 * binding only when every lookup succeeds; otherwise it throws a NullPointerException naming the
 * first absent id.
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

import ru.sylarix.express.R;

public final class DeviceConnectionFragmentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView cdcActionAddToFiltersIv;

  @NonNull
  public final LinearLayout cdcActionAddToFiltersLayout;

  @NonNull
  public final LinearLayout cdcActionGoToDeviceConnectDisconnect;

  @NonNull
  public final ImageView cdcActionGoToDeviceIv;

  @NonNull
  public final RelativeLayout cdcBdLayout;

  /**
   * Not looked up by id: it refers to the root card, so it is always the same object that getRoot
   * returns.
   */
  @NonNull
  public final CardView cdcCard;

  @NonNull
  public final ImageView cdcConnectionType;

  @NonNull
  public final ImageView cdcDisconnectIv;

  @NonNull
  public final TextView cdcNameAddress;

  @NonNull
  public final ImageView cdcRssiIv;

  @NonNull
  public final TextView cdcRssiValue;

  @NonNull
  public final TextView cdcStatus;

  @NonNull
  public final RelativeLayout cdcTextOnlyLayout;

  /**
   * Private, so instances come only from bind, after all twelve lookups are non-null.
   */
  private DeviceConnectionFragmentBinding(@NonNull CardView rootView,
      @NonNull ImageView cdcActionAddToFiltersIv,
      @NonNull LinearLayout cdcActionAddToFiltersLayout,
      @NonNull LinearLayout cdcActionGoToDeviceConnectDisconnect,
      @NonNull ImageView cdcActionGoToDeviceIv, @NonNull RelativeLayout cdcBdLayout,
      @NonNull CardView cdcCard, @NonNull ImageView cdcConnectionType,
      @NonNull ImageView cdcDisconnectIv, @NonNull TextView cdcNameAddress,
      @NonNull ImageView cdcRssiIv, @NonNull TextView cdcRssiValue, @NonNull TextView cdcStatus,
      @NonNull RelativeLayout cdcTextOnlyLayout) {
    this.rootView = rootView;
    this.cdcActionAddToFiltersIv = cdcActionAddToFiltersIv;
    this.cdcActionAddToFiltersLayout = cdcActionAddToFiltersLayout;
    this.cdcActionGoToDeviceConnectDisconnect = cdcActionGoToDeviceConnectDisconnect;
    this.cdcActionGoToDeviceIv = cdcActionGoToDeviceIv;
    this.cdcBdLayout = cdcBdLayout;
    this.cdcCard = cdcCard;
    this.cdcConnectionType = cdcConnectionType;
    this.cdcDisconnectIv = cdcDisconnectIv;
    this.cdcNameAddress = cdcNameAddress;
    this.cdcRssiIv = cdcRssiIv;
    this.cdcRssiValue = cdcRssiValue;
    this.cdcStatus = cdcStatus;
    this.cdcTextOnlyLayout = cdcTextOnlyLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceConnectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is not attached to any parent and has no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceConnectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the card itself rather than parent; a
    // non-null parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.device_connection_fragment, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceConnectionFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cdc_action_add_to_filters_iv;
      ImageView cdcActionAddToFiltersIv = ViewBindings.findChildViewById(rootView, id);
      if (cdcActionAddToFiltersIv == null) {
        break missingId;
      }

      id = R.id.cdc_action_add_to_filters_layout;
      LinearLayout cdcActionAddToFiltersLayout = ViewBindings.findChildViewById(rootView, id);
      if (cdcActionAddToFiltersLayout == null) {
        break missingId;
      }

      id = R.id.cdc_action_go_to_device_connect_disconnect;
      LinearLayout cdcActionGoToDeviceConnectDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (cdcActionGoToDeviceConnectDisconnect == null) {
        break missingId;
      }

      id = R.id.cdc_action_go_to_device_iv;
      ImageView cdcActionGoToDeviceIv = ViewBindings.findChildViewById(rootView, id);
      if (cdcActionGoToDeviceIv == null) {
        break missingId;
      }

      id = R.id.cdc_bd_layout;
      RelativeLayout cdcBdLayout = ViewBindings.findChildViewById(rootView, id);
      if (cdcBdLayout == null) {
        break missingId;
      }

      // findChildViewById skips the root, so the root's own id cannot be found by a lookup and the
      // root is cast instead. A root that is not a CardView throws ClassCastException here, before
      // the remaining lookups run.
      CardView cdcCard = (CardView) rootView;

      id = R.id.cdc_connection_type;
      ImageView cdcConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (cdcConnectionType == null) {
        break missingId;
      }

      id = R.id.cdc_disconnect_iv;
      ImageView cdcDisconnectIv = ViewBindings.findChildViewById(rootView, id);
      if (cdcDisconnectIv == null) {
        break missingId;
      }

      id = R.id.cdc_name_address;
      TextView cdcNameAddress = ViewBindings.findChildViewById(rootView, id);
      if (cdcNameAddress == null) {
        break missingId;
      }

      id = R.id.cdc_rssi_iv;
      ImageView cdcRssiIv = ViewBindings.findChildViewById(rootView, id);
      if (cdcRssiIv == null) {
        break missingId;
      }

      id = R.id.cdc_rssi_value;
      TextView cdcRssiValue = ViewBindings.findChildViewById(rootView, id);
      if (cdcRssiValue == null) {
        break missingId;
      }

      id = R.id.cdc_status;
      TextView cdcStatus = ViewBindings.findChildViewById(rootView, id);
      if (cdcStatus == null) {
        break missingId;
      }

      id = R.id.cdc_text_only_layout;
      RelativeLayout cdcTextOnlyLayout = ViewBindings.findChildViewById(rootView, id);
      if (cdcTextOnlyLayout == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as cdcCard. Keep the constructor's order:
      // five ImageViews and three TextViews could be swapped without a compile error.
      return new DeviceConnectionFragmentBinding((CardView) rootView, cdcActionAddToFiltersIv,
          cdcActionAddToFiltersLayout, cdcActionGoToDeviceConnectDisconnect, cdcActionGoToDeviceIv,
          cdcBdLayout, cdcCard, cdcConnectionType, cdcDisconnectIv, cdcNameAddress, cdcRssiIv,
          cdcRssiValue, cdcStatus, cdcTextOnlyLayout);
    }
    // Example: if cdc_status is absent and every lookup before it succeeded, the message ends with
    // ru.sylarix.express:id/cdc_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
