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
 * Holds typed references to the views of the ble_smkey_cot_action_required layout. Once bind
 * returns, every field is non-null.
 */
public final class BleSmkeyCotActionRequiredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView. The layout root carries this id, so no child lookup is
   * made for it.
   */
  @NonNull
  public final LinearLayout bleSmkeyCotActionRequiredLayout;

  @NonNull
  public final TextView bleSmkeyCotActionRequiredMessage;

  @NonNull
  public final Button bleSmkeyCotActionRequiredProcess;

  @NonNull
  public final Button bleSmkeyCotActionRequiredStartOver;

  private BleSmkeyCotActionRequiredBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bleSmkeyCotActionRequiredLayout,
      @NonNull TextView bleSmkeyCotActionRequiredMessage,
      @NonNull Button bleSmkeyCotActionRequiredProcess,
      @NonNull Button bleSmkeyCotActionRequiredStartOver) {
    this.rootView = rootView;
    this.bleSmkeyCotActionRequiredLayout = bleSmkeyCotActionRequiredLayout;
    this.bleSmkeyCotActionRequiredMessage = bleSmkeyCotActionRequiredMessage;
    this.bleSmkeyCotActionRequiredProcess = bleSmkeyCotActionRequiredProcess;
    this.bleSmkeyCotActionRequiredStartOver = bleSmkeyCotActionRequiredStartOver;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleSmkeyCotActionRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleSmkeyCotActionRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params
    // and attachment happens below. If attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.ble_smkey_cot_action_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleSmkeyCotActionRequiredBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    missingId: {
      // The cast runs before any lookup. A root that is not a LinearLayout fails with
      // ClassCastException instead of the missing-view message.
      LinearLayout ble_smkey_cot_action_required_layout = (LinearLayout) rootView;

      id = R.id.ble_smkey_cot_action_required_message;
      TextView bleSmkeyCotActionRequiredMessage = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotActionRequiredMessage == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_action_required_process;
      Button bleSmkeyCotActionRequiredProcess = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotActionRequiredProcess == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_action_required_start_over;
      Button bleSmkeyCotActionRequiredStartOver = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotActionRequiredStartOver == null) {
        break missingId;
      }

      return new BleSmkeyCotActionRequiredBinding((LinearLayout) rootView,
          ble_smkey_cot_action_required_layout, bleSmkeyCotActionRequiredMessage,
          bleSmkeyCotActionRequiredProcess, bleSmkeyCotActionRequiredStartOver);
    }
    // id still holds the last id tried, so the message names the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
