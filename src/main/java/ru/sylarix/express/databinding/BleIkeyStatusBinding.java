/*
 * Binds the views of the ble_ikey_status layout into one object whose typed fields are non-null,
 * so callers reach each widget without repeated lookups. Both inflate overloads end in bind, and
 * bind can also take a root that was inflated elsewhere. bind looks up each of the eleven child
 * views by id in a fixed order. It builds the instance only when every one is found, and otherwise
 * throws with the name of the first absent id. The object holds only final references and keeps no
 * other state.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.MotionDispatcherSwipeRefreshLayout;

/**
 * The constructor is private, so instances come only from bind, and every public field therefore
 * refers to a view that was actually found under the root.
 */
public final class BleIkeyStatusBinding implements ViewBinding {
  /**
   * The layout's top-level view, cast to LinearLayout in bind and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bleIkeyDeviceLabel;

  @NonNull
  public final MotionDispatcherSwipeRefreshLayout bleIkeyDeviceSwipeContainer;

  @NonNull
  public final ImageView bleIkeyStatusBatteryIcon;

  @NonNull
  public final TextView bleIkeyStatusBatteryValue;

  @NonNull
  public final TextView bleIkeyStatusDeviceMode;

  @NonNull
  public final SwitchCompat bleIkeyStatusDeviceModeSwitch;

  @NonNull
  public final TextView bleIkeyStatusOverallStatus;

  @NonNull
  public final TextView bleIkeyStatusPullToUpdate;

  @NonNull
  public final TextView bleIkeyStatusRssiIcon;

  @NonNull
  public final TextView bleIkeyStatusRssiValue;

  @NonNull
  public final CardView cdcCard;

  /**
   * Stores the references as given. All checking happens in bind before this is reached, so
   * nothing here can fail.
   */
  private BleIkeyStatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bleIkeyDeviceLabel,
      @NonNull MotionDispatcherSwipeRefreshLayout bleIkeyDeviceSwipeContainer,
      @NonNull ImageView bleIkeyStatusBatteryIcon, @NonNull TextView bleIkeyStatusBatteryValue,
      @NonNull TextView bleIkeyStatusDeviceMode, @NonNull SwitchCompat bleIkeyStatusDeviceModeSwitch,
      @NonNull TextView bleIkeyStatusOverallStatus, @NonNull TextView bleIkeyStatusPullToUpdate,
      @NonNull TextView bleIkeyStatusRssiIcon, @NonNull TextView bleIkeyStatusRssiValue,
      @NonNull CardView cdcCard) {
    this.rootView = rootView;
    this.bleIkeyDeviceLabel = bleIkeyDeviceLabel;
    this.bleIkeyDeviceSwipeContainer = bleIkeyDeviceSwipeContainer;
    this.bleIkeyStatusBatteryIcon = bleIkeyStatusBatteryIcon;
    this.bleIkeyStatusBatteryValue = bleIkeyStatusBatteryValue;
    this.bleIkeyStatusDeviceMode = bleIkeyStatusDeviceMode;
    this.bleIkeyStatusDeviceModeSwitch = bleIkeyStatusDeviceModeSwitch;
    this.bleIkeyStatusOverallStatus = bleIkeyStatusOverallStatus;
    this.bleIkeyStatusPullToUpdate = bleIkeyStatusPullToUpdate;
    this.bleIkeyStatusRssiIcon = bleIkeyStatusRssiIcon;
    this.bleIkeyStatusRssiValue = bleIkeyStatusRssiValue;
    this.cdcCard = cdcCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent layout params are applied and the root is not attached.
   * The caller must place getRoot into a view hierarchy itself.
   */
  @NonNull
  public static BleIkeyStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleIkeyStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // without adding the view. Adding happens below only when requested, so bind always receives
    // the inflated root itself. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.ble_ikey_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labelled block is left with break at the first null lookup, and the return inside it is
   * reached only when all eleven views exist. For example, if the RSSI value view is absent, id
   * holds R.id.ble_ikey_status_rssi_value when the break runs, and the message ends with that
   * resource's name.
   */
  @NonNull
  public static BleIkeyStatusBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ble_ikey_device_label;
      TextView bleIkeyDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyDeviceLabel == null) {
        break missingId;
      }

      id = R.id.ble_ikey_device_swipe_container;
      // The return type of findChildViewById is inferred from the variable. A view of the wrong
      // class would therefore fail with a ClassCastException on assignment rather than yield null.
      MotionDispatcherSwipeRefreshLayout bleIkeyDeviceSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyDeviceSwipeContainer == null) {
        break missingId;
      }

      id = R.id.ble_ikey_status_battery_icon;
      ImageView bleIkeyStatusBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyStatusBatteryIcon == null) {
        break missingId;
      }

      id = R.id.ble_ikey_status_battery_value;
      TextView bleIkeyStatusBatteryValue = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyStatusBatteryValue == null) {
        break missingId;
      }

      id = R.id.ble_ikey_status_device_mode;
      TextView bleIkeyStatusDeviceMode = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyStatusDeviceMode == null) {
        break missingId;
      }

      id = R.id.ble_ikey_status_device_mode_switch;
      SwitchCompat bleIkeyStatusDeviceModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyStatusDeviceModeSwitch == null) {
        break missingId;
      }

      id = R.id.ble_ikey_status_overall_status;
      TextView bleIkeyStatusOverallStatus = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyStatusOverallStatus == null) {
        break missingId;
      }

      id = R.id.ble_ikey_status_pull_to_update;
      TextView bleIkeyStatusPullToUpdate = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyStatusPullToUpdate == null) {
        break missingId;
      }

      id = R.id.ble_ikey_status_rssi_icon;
      TextView bleIkeyStatusRssiIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyStatusRssiIcon == null) {
        break missingId;
      }

      id = R.id.ble_ikey_status_rssi_value;
      TextView bleIkeyStatusRssiValue = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyStatusRssiValue == null) {
        break missingId;
      }

      id = R.id.cdc_card;
      CardView cdcCard = ViewBindings.findChildViewById(rootView, id);
      if (cdcCard == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new BleIkeyStatusBinding((LinearLayout) rootView, bleIkeyDeviceLabel,
          bleIkeyDeviceSwipeContainer, bleIkeyStatusBatteryIcon, bleIkeyStatusBatteryValue,
          bleIkeyStatusDeviceMode, bleIkeyStatusDeviceModeSwitch, bleIkeyStatusOverallStatus,
          bleIkeyStatusPullToUpdate, bleIkeyStatusRssiIcon, bleIkeyStatusRssiValue, cdcCard);
    }
    // Reached only through a break. getResourceName turns the integer id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
