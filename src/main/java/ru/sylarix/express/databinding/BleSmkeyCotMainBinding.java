package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Holds the screen root and one binding per included section. The not-started section has no
 * binding of its own and is kept as a plain View.
 */
public final class BleSmkeyCotMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BleSmkeyCotActionRequiredBinding bleSmkeyCotActionRequired;

  @NonNull
  public final BleSmkeyCotErrorBinding bleSmkeyCotError;

  @NonNull
  public final BleSmkeyCotFinishedBinding bleSmkeyCotFinished;

  @NonNull
  public final View bleSmkeyCotNotStarted;

  @NonNull
  public final BleSmkeyCotRegRestartNoZeroBinding bleSmkeyCotRegRestartNoZero;

  @NonNull
  public final BleSmkeyCotStepBinding bleSmkeyCotStep;

  @NonNull
  public final BleSmkeyCotTestImfKeysBinding bleSmkeyCotTestImfKeys;

  @NonNull
  public final BleSmkeyCotTestKeysBinding bleSmkeyCotTestKeys;

  private BleSmkeyCotMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BleSmkeyCotActionRequiredBinding bleSmkeyCotActionRequired,
      @NonNull BleSmkeyCotErrorBinding bleSmkeyCotError,
      @NonNull BleSmkeyCotFinishedBinding bleSmkeyCotFinished, @NonNull View bleSmkeyCotNotStarted,
      @NonNull BleSmkeyCotRegRestartNoZeroBinding bleSmkeyCotRegRestartNoZero,
      @NonNull BleSmkeyCotStepBinding bleSmkeyCotStep,
      @NonNull BleSmkeyCotTestImfKeysBinding bleSmkeyCotTestImfKeys,
      @NonNull BleSmkeyCotTestKeysBinding bleSmkeyCotTestKeys) {
    this.rootView = rootView;
    this.bleSmkeyCotActionRequired = bleSmkeyCotActionRequired;
    this.bleSmkeyCotError = bleSmkeyCotError;
    this.bleSmkeyCotFinished = bleSmkeyCotFinished;
    this.bleSmkeyCotNotStarted = bleSmkeyCotNotStarted;
    this.bleSmkeyCotRegRestartNoZero = bleSmkeyCotRegRestartNoZero;
    this.bleSmkeyCotStep = bleSmkeyCotStep;
    this.bleSmkeyCotTestImfKeys = bleSmkeyCotTestImfKeys;
    this.bleSmkeyCotTestKeys = bleSmkeyCotTestKeys;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleSmkeyCotMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleSmkeyCotMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout params. If attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.ble_smkey_cot_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleSmkeyCotMainBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing child view.
    int id;
    missingId: {
      // Each included section is found by its include id, then bound by its own bind. That call
      // casts the section root and looks up its children.
      id = R.id.ble_smkey_cot_action_required;
      View bleSmkeyCotActionRequired = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotActionRequired == null) {
        break missingId;
      }
      // A missing view inside a section throws from the nested bind with that inner id. Later
      // sections are then never looked up.
      BleSmkeyCotActionRequiredBinding bleSmkeyCotActionRequiredBinding = BleSmkeyCotActionRequiredBinding.bind(bleSmkeyCotActionRequired);

      id = R.id.ble_smkey_cot_error;
      View bleSmkeyCotError = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotError == null) {
        break missingId;
      }
      BleSmkeyCotErrorBinding bleSmkeyCotErrorBinding = BleSmkeyCotErrorBinding.bind(bleSmkeyCotError);

      id = R.id.ble_smkey_cot_finished;
      View bleSmkeyCotFinished = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotFinished == null) {
        break missingId;
      }
      BleSmkeyCotFinishedBinding bleSmkeyCotFinishedBinding = BleSmkeyCotFinishedBinding.bind(bleSmkeyCotFinished);

      // Only presence is checked here. No binding or cast is applied, so any View type is
      // accepted.
      id = R.id.ble_smkey_cot_not_started;
      View bleSmkeyCotNotStarted = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotNotStarted == null) {
        break missingId;
      }

      id = R.id.ble_smkey_cot_reg_restart_no_zero;
      View bleSmkeyCotRegRestartNoZero = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotRegRestartNoZero == null) {
        break missingId;
      }
      BleSmkeyCotRegRestartNoZeroBinding bleSmkeyCotRegRestartNoZeroBinding = BleSmkeyCotRegRestartNoZeroBinding.bind(bleSmkeyCotRegRestartNoZero);

      id = R.id.ble_smkey_cot_step;
      View bleSmkeyCotStep = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotStep == null) {
        break missingId;
      }
      BleSmkeyCotStepBinding bleSmkeyCotStepBinding = BleSmkeyCotStepBinding.bind(bleSmkeyCotStep);

      id = R.id.ble_smkey_cot_test_imf_keys;
      View bleSmkeyCotTestImfKeys = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotTestImfKeys == null) {
        break missingId;
      }
      BleSmkeyCotTestImfKeysBinding bleSmkeyCotTestImfKeysBinding = BleSmkeyCotTestImfKeysBinding.bind(bleSmkeyCotTestImfKeys);

      id = R.id.ble_smkey_cot_test_keys;
      View bleSmkeyCotTestKeys = ViewBindings.findChildViewById(rootView, id);
      if (bleSmkeyCotTestKeys == null) {
        break missingId;
      }
      BleSmkeyCotTestKeysBinding bleSmkeyCotTestKeysBinding = BleSmkeyCotTestKeysBinding.bind(bleSmkeyCotTestKeys);

      // The ConstraintLayout cast happens last. Every section lookup and nested bind runs first,
      // so missing views are reported before a wrong root type.
      return new BleSmkeyCotMainBinding((ConstraintLayout) rootView, bleSmkeyCotActionRequiredBinding,
          bleSmkeyCotErrorBinding, bleSmkeyCotFinishedBinding, bleSmkeyCotNotStarted,
          bleSmkeyCotRegRestartNoZeroBinding, bleSmkeyCotStepBinding,
          bleSmkeyCotTestImfKeysBinding, bleSmkeyCotTestKeysBinding);
    }
    // id is the last id assigned, so the message names the first section that was not found.
    // Failures inside a section are thrown by that section's bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
