package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Holds typed references to the views of the ble_smkey_cot_reg_restart_no_zero layout. Once bind
 * returns, every field is non-null.
 */
public final class BleSmkeyCotRegRestartNoZeroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bleSmkeyCotRegRestartNoZeroClear;

  /**
   * This is the same object as rootView. The layout root carries this id, so no child lookup is
   * made for it.
   */
  @NonNull
  public final LinearLayout bleSmkeyCotRegRestartNoZeroLayout;

  @NonNull
  public final TextView bleSmkeyCotRegRestartNoZeroMessage;

  @NonNull
  public final Button bleSmkeyCotRegRestartNoZeroStartOver;

  private BleSmkeyCotRegRestartNoZeroBinding(@NonNull LinearLayout rootView,
      @NonNull Button bleSmkeyCotRegRestartNoZeroClear,
      @NonNull LinearLayout bleSmkeyCotRegRestartNoZeroLayout,
      @NonNull TextView bleSmkeyCotRegRestartNoZeroMessage,
      @NonNull Button bleSmkeyCotRegRestartNoZeroStartOver) {
    this.rootView = rootView;
    this.bleSmkeyCotRegRestartNoZeroClear = bleSmkeyCotRegRestartNoZeroClear;
    this.bleSmkeyCotRegRestartNoZeroLayout = bleSmkeyCotRegRestartNoZeroLayout;
    this.bleSmkeyCotRegRestartNoZeroMessage = bleSmkeyCotRegRestartNoZeroMessage;
    this.bleSmkeyCotRegRestartNoZeroStartOver = bleSmkeyCotRegRestartNoZeroStartOver;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleSmkeyCotRegRestartNoZeroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleSmkeyCotRegRestartNoZeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout params. If attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.ble_smkey_cot_reg_restart_no_zero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleSmkeyCotRegRestartNoZeroBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    missingId: {
      // The clear button is looked up before the root cast. If it is missing, that is reported
      // even when the root is not a LinearLayout.
      id = R.id.ble_smkey_cot_reg_restart_no_zero_clear;
      Button bleSmkeyCotRegRestartNoZeroClear = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotRegRestartNoZeroClear == null) {
        break missingId;
      }

      // A root of another type fails here with ClassCastException, before the message and
      // start-over lookups.
      LinearLayout ble_smkey_cot_reg_restart_no_zero_layout = (LinearLayout) rootView;

      id = R.id.ble_smkey_cot_reg_restart_no_zero_message;
      TextView bleSmkeyCotRegRestartNoZeroMessage = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotRegRestartNoZeroMessage == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_reg_restart_no_zero_start_over;
      Button bleSmkeyCotRegRestartNoZeroStartOver = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotRegRestartNoZeroStartOver == null) {
        break missingId;
      }

      return new BleSmkeyCotRegRestartNoZeroBinding((LinearLayout) rootView,
          bleSmkeyCotRegRestartNoZeroClear, ble_smkey_cot_reg_restart_no_zero_layout,
          bleSmkeyCotRegRestartNoZeroMessage, bleSmkeyCotRegRestartNoZeroStartOver);
    }
    // id still holds the last id tried, so the message names the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
