/*
 * Binds the views of the ble_ikey_v2_status layout into one object whose typed, non-null fields
 * give direct access to each widget. Callers use an inflate overload, which inflates the layout
 * and passes the root on to bind, or call bind on a root they already hold. bind resolves thirteen
 * child views by id, one after another. It constructs the binding only after the last lookup
 * succeeds and otherwise throws, naming the first id it could not find. The result keeps final
 * references and no other state, so it can be held for as long as its views are in use.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.MotionDispatcherSwipeRefreshLayout;

/**
 * The private constructor means bind is the only way to obtain an instance. Each public field is
 * thus guaranteed to hold a view present under the root at bind time.
 */
public final class BleIkeyV2StatusBinding implements ViewBinding {
  /**
   * Top-level view of the layout, narrowed to LinearLayout in bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bleIkeyV2DeviceLabel;

  @NonNull
  public final MotionDispatcherSwipeRefreshLayout bleIkeyV2DeviceSwipeContainer;

  @NonNull
  public final ImageView bleIkeyV2StatusBatteryIcon;

  @NonNull
  public final TextView bleIkeyV2StatusBatteryValue;

  @NonNull
  public final TextView bleIkeyV2StatusDeviceMode;

  /**
   * Three separate Button fields sit under the same mode heading; each is looked up independently,
   * and the absence of any one fails the whole bind.
   */
  @NonNull
  public final Button bleIkeyV2StatusModeNrfB;

  @NonNull
  public final Button bleIkeyV2StatusModeOnB;

  @NonNull
  public final Button bleIkeyV2StatusModeStmB;

  @NonNull
  public final TextView bleIkeyV2StatusOverallStatus;

  @NonNull
  public final TextView bleIkeyV2StatusPullToUpdate;

  @NonNull
  public final TextView bleIkeyV2StatusRssiIcon;

  @NonNull
  public final TextView bleIkeyV2StatusRssiValue;

  @NonNull
  public final TextView bleIkeyV2StatusVoltageAndCapacity;

  /**
   * Only assigns fields. Validation is finished in bind before this runs, so no argument here is
   * null.
   */
  private BleIkeyV2StatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bleIkeyV2DeviceLabel,
      @NonNull MotionDispatcherSwipeRefreshLayout bleIkeyV2DeviceSwipeContainer,
      @NonNull ImageView bleIkeyV2StatusBatteryIcon, @NonNull TextView bleIkeyV2StatusBatteryValue,
      @NonNull TextView bleIkeyV2StatusDeviceMode, @NonNull Button bleIkeyV2StatusModeNrfB,
      @NonNull Button bleIkeyV2StatusModeOnB, @NonNull Button bleIkeyV2StatusModeStmB,
      @NonNull TextView bleIkeyV2StatusOverallStatus, @NonNull TextView bleIkeyV2StatusPullToUpdate,
      @NonNull TextView bleIkeyV2StatusRssiIcon, @NonNull TextView bleIkeyV2StatusRssiValue,
      @NonNull TextView bleIkeyV2StatusVoltageAndCapacity) {
    this.rootView = rootView;
    this.bleIkeyV2DeviceLabel = bleIkeyV2DeviceLabel;
    this.bleIkeyV2DeviceSwipeContainer = bleIkeyV2DeviceSwipeContainer;
    this.bleIkeyV2StatusBatteryIcon = bleIkeyV2StatusBatteryIcon;
    this.bleIkeyV2StatusBatteryValue = bleIkeyV2StatusBatteryValue;
    this.bleIkeyV2StatusDeviceMode = bleIkeyV2StatusDeviceMode;
    this.bleIkeyV2StatusModeNrfB = bleIkeyV2StatusModeNrfB;
    this.bleIkeyV2StatusModeOnB = bleIkeyV2StatusModeOnB;
    this.bleIkeyV2StatusModeStmB = bleIkeyV2StatusModeStmB;
    this.bleIkeyV2StatusOverallStatus = bleIkeyV2StatusOverallStatus;
    this.bleIkeyV2StatusPullToUpdate = bleIkeyV2StatusPullToUpdate;
    this.bleIkeyV2StatusRssiIcon = bleIkeyV2StatusRssiIcon;
    this.bleIkeyV2StatusRssiValue = bleIkeyV2StatusRssiValue;
    this.bleIkeyV2StatusVoltageAndCapacity = bleIkeyV2StatusVoltageAndCapacity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the inflated root carries no parent layout
   * params until the caller adds it somewhere.
   */
  @NonNull
  public static BleIkeyV2StatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleIkeyV2StatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater only borrows parent for layout params.
    // The explicit addView below is what attaches, and the same root reaches bind whether or not
    // it was attached. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.ble_ikey_v2_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order inside the labelled block, and each null check breaks out at once.
   * A layout missing several views therefore reports only the earliest one in this sequence, and
   * later lookups are skipped.
   */
  @NonNull
  public static BleIkeyV2StatusBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ble_ikey_v2_device_label;
      TextView bleIkeyV2DeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2DeviceLabel == null) {
        break missingId;
      }

      id = R.id.ble_ikey_v2_device_swipe_container;
      MotionDispatcherSwipeRefreshLayout bleIkeyV2DeviceSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2DeviceSwipeContainer == null) {
        break missingId;
      }

      id = R.id.ble_ikey_v2_status_battery_icon;
      ImageView bleIkeyV2StatusBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusBatteryIcon == null) {
        break missingId;
      }

      id = R.id.ble_ikey_v2_status_battery_value;
      TextView bleIkeyV2StatusBatteryValue = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusBatteryValue == null) {
        break missingId;
      }

      id = R.id.ble_ikey_v2_status_device_mode;
      TextView bleIkeyV2StatusDeviceMode = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusDeviceMode == null) {
        break missingId;
      }

      // Each lookup's type comes from its variable. A view with this id that is not a Button would
      // raise ClassCastException on assignment instead of breaking out as missing.
      id = R.id.ble_ikey_v2_status_mode_nrf_b;
      Button bleIkeyV2StatusModeNrfB = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusModeNrfB == null) {
        break missingId;
      }

      id = R.id.ble_ikey_v2_status_mode_on_b;
      Button bleIkeyV2StatusModeOnB = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusModeOnB == null) {
        break missingId;
      }

      id = R.id.ble_ikey_v2_status_mode_stm_b;
      Button bleIkeyV2StatusModeStmB = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusModeStmB == null) {
        break missingId;
      }

      id = R.id.ble_ikey_v2_status_overall_status;
      TextView bleIkeyV2StatusOverallStatus = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusOverallStatus == null) {
        break missingId;
      }

      id = R.id.ble_ikey_v2_status_pull_to_update;
      TextView bleIkeyV2StatusPullToUpdate = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusPullToUpdate == null) {
        break missingId;
      }

      id = R.id.ble_ikey_v2_status_rssi_icon;
      TextView bleIkeyV2StatusRssiIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusRssiIcon == null) {
        break missingId;
      }

      id = R.id.ble_ikey_v2_status_rssi_value;
      TextView bleIkeyV2StatusRssiValue = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusRssiValue == null) {
        break missingId;
      }

      // This is the last check. Passing it means all thirteen children were found, and control
      // moves on to construction.
      id = R.id.ble_ikey_v2_status_voltage_and_capacity;
      TextView bleIkeyV2StatusVoltageAndCapacity = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyV2StatusVoltageAndCapacity == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; another root type fails here with
      // ClassCastException, not with the missing-view message.
      return new BleIkeyV2StatusBinding((LinearLayout) rootView, bleIkeyV2DeviceLabel,
          bleIkeyV2DeviceSwipeContainer, bleIkeyV2StatusBatteryIcon, bleIkeyV2StatusBatteryValue,
          bleIkeyV2StatusDeviceMode, bleIkeyV2StatusModeNrfB, bleIkeyV2StatusModeOnB,
          bleIkeyV2StatusModeStmB, bleIkeyV2StatusOverallStatus, bleIkeyV2StatusPullToUpdate,
          bleIkeyV2StatusRssiIcon, bleIkeyV2StatusRssiValue, bleIkeyV2StatusVoltageAndCapacity);
    }
    // Only a break reaches this line. id still holds the value that failed, and getResourceName
    // renders it as package:type/name, for example ending in
    // ble_ikey_v2_status_voltage_and_capacity when the final lookup is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
