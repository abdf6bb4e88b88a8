/*
 * Holds typed references to the ten members of the ble_ikey_key_emulation layout, whose root is a
 * LinearLayout. The inflate methods inflate the layout and pass its root to bind. bind looks up
 * each member by id and builds the object only if every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first missing id. The support warning is an included layout, so
 * it is held as its own BleDs199xSupportWarningBinding rather than as a plain view, and its views
 * are reached through that nested binding.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

public final class BleIkeyKeyEmulationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the views of the included warning layout and is created by bind from the include's root
   * view.
   */
  @NonNull
  public final BleDs199xSupportWarningBinding bleDs199xSupportWarning;

  @NonNull
  public final Button bleIkeyEmuDs199xEmulate;

  @NonNull
  public final Button bleIkeyEmuDs199xFakeEmulate;

  @NonNull
  public final LinearLayout bleIkeyEmuDs199xLayout;

  @NonNull
  public final LinearLayout bleIkeyEmuDs199xModeRwLayout;

  @NonNull
  public final FrameLayout bleIkeyKeyEmulationContainer;

  @NonNull
  public final LinearLayout bleIkeyKeyKcoActions;

  @NonNull
  public final Button bleIkeyKeyKcoDbButton;

  @NonNull
  public final Button bleIkeyKeyKcoEmulationButton;

  @NonNull
  public final Button bleIkeyKeyKcoFakeEmulationButton;

  private BleIkeyKeyEmulationBinding(@NonNull LinearLayout rootView,
      @NonNull BleDs199xSupportWarningBinding bleDs199xSupportWarning,
      @NonNull Button bleIkeyEmuDs199xEmulate, @NonNull Button bleIkeyEmuDs199xFakeEmulate,
      @NonNull LinearLayout bleIkeyEmuDs199xLayout,
      @NonNull LinearLayout bleIkeyEmuDs199xModeRwLayout,
      @NonNull FrameLayout bleIkeyKeyEmulationContainer,
      @NonNull LinearLayout bleIkeyKeyKcoActions, @NonNull Button bleIkeyKeyKcoDbButton,
      @NonNull Button bleIkeyKeyKcoEmulationButton,
      @NonNull Button bleIkeyKeyKcoFakeEmulationButton) {
    this.rootView = rootView;
    this.bleDs199xSupportWarning = bleDs199xSupportWarning;
    this.bleIkeyEmuDs199xEmulate = bleIkeyEmuDs199xEmulate;
    this.bleIkeyEmuDs199xFakeEmulate = bleIkeyEmuDs199xFakeEmulate;
    this.bleIkeyEmuDs199xLayout = bleIkeyEmuDs199xLayout;
    this.bleIkeyEmuDs199xModeRwLayout = bleIkeyEmuDs199xModeRwLayout;
    this.bleIkeyKeyEmulationContainer = bleIkeyKeyEmulationContainer;
    this.bleIkeyKeyKcoActions = bleIkeyKeyKcoActions;
    this.bleIkeyKeyKcoDbButton = bleIkeyKeyKcoDbButton;
    this.bleIkeyKeyKcoEmulationButton = bleIkeyKeyKcoEmulationButton;
    this.bleIkeyKeyKcoFakeEmulationButton = bleIkeyKeyKcoFakeEmulationButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleIkeyKeyEmulationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Same flow as in the other binding: inflation never attaches, and the root is added to parent
   * afterwards only when attachToParent is true. That case requires a non-null parent.
   */
  @NonNull
  public static BleIkeyKeyEmulationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ble_ikey_key_emulation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so when several ids are missing, the earliest one is reported.
   * rootView must be a LinearLayout because of the cast before the constructor call.
   */
  @NonNull
  public static BleIkeyKeyEmulationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.ble_ds199x_support_warning;
      // The include is first found as a plain View, and only a non-null result goes on to the
      // nested bind.
      View bleDs199xSupportWarning = ViewBindings.findChildViewById(rootView, id);
      if (bleDs199xSupportWarning == null) {
        break missingId;
      }
      // The nested bind runs before the remaining nine lookups, so any failure it raises surfaces
      // before this method checks those ids.
      BleDs199xSupportWarningBinding binding_bleDs199xSupportWarning = BleDs199xSupportWarningBinding.bind(bleDs199xSupportWarning);

      id = R.id.ble_ikey_emu_ds199x_emulate;
      Button bleIkeyEmuDs199xEmulate = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyEmuDs199xEmulate == null) {
        break missingId;
      }

      id = R.id.ble_ikey_emu_ds199x_fake_emulate;
      Button bleIkeyEmuDs199xFakeEmulate = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyEmuDs199xFakeEmulate == null) {
        break missingId;
      }

      id = R.id.ble_ikey_emu_ds199x_layout;
      LinearLayout bleIkeyEmuDs199xLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyEmuDs199xLayout == null) {
        break missingId;
      }

      id = R.id.ble_ikey_emu_ds199x_mode_rw_layout;
      LinearLayout bleIkeyEmuDs199xModeRwLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyEmuDs199xModeRwLayout == null) {
        break missingId;
      }

      id = R.id.ble_ikey_key_emulation_container;
      FrameLayout bleIkeyKeyEmulationContainer = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyKeyEmulationContainer == null) {
        break missingId;
      }

      id = R.id.ble_ikey_key_kco_actions;
      LinearLayout bleIkeyKeyKcoActions = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyKeyKcoActions == null) {
        break missingId;
      }

      id = R.id.ble_ikey_key_kco_db_button;
      Button bleIkeyKeyKcoDbButton = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyKeyKcoDbButton == null) {
        break missingId;
      }

      id = R.id.ble_ikey_key_kco_emulation_button;
      Button bleIkeyKeyKcoEmulationButton = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyKeyKcoEmulationButton == null) {
        break missingId;
      }

      id = R.id.ble_ikey_key_kco_fake_emulation_button;
      Button bleIkeyKeyKcoFakeEmulationButton = ViewBindings.findChildViewById(rootView, id);
      if (bleIkeyKeyKcoFakeEmulationButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups have succeeded. The root is stored as a LinearLayout so
      // that getRoot can return that type.
      return new BleIkeyKeyEmulationBinding((LinearLayout) rootView, binding_bleDs199xSupportWarning,
          bleIkeyEmuDs199xEmulate, bleIkeyEmuDs199xFakeEmulate, bleIkeyEmuDs199xLayout,
          bleIkeyEmuDs199xModeRwLayout, bleIkeyKeyEmulationContainer, bleIkeyKeyKcoActions,
          bleIkeyKeyKcoDbButton, bleIkeyKeyKcoEmulationButton, bleIkeyKeyKcoFakeEmulationButton);
    }
    // id still holds the id of the failed lookup. For example, a layout lacking
    // ble_ikey_key_kco_db_button, where all earlier lookups succeed, reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
