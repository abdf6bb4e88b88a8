/*
 * Binds a SmartComponentsCheckerFragment to its inflated layout. The constructor finds the
 * components RecyclerView under the given root view, then copies many string resources into the
 * fragment's fields. unbind releases only the view reference. A second unbind on the same binding
 * object throws.
 */
package ru.sylarix.express.fragments.smart;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.sylarix.express.R;

public class SmartComponentsCheckerFragment_ViewBinding implements Unbinder {
  private SmartComponentsCheckerFragment target;

  /**
   * The source view must hold a RecyclerView with id npl_cp_ui_list, and its context provides the
   * Resources for the strings.
   */
  public SmartComponentsCheckerFragment_ViewBinding(SmartComponentsCheckerFragment target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a RecyclerView; the quoted field name appears
    // in that error message.
    target.uiComponentsRv = Utils.findRequiredViewAsType(source, R.id.npl_cp_ui_list, "field 'uiComponentsRv'", RecyclerView.class);
    // Every string is read once at bind time, so a configuration change after binding leaves the
    // old text in these fields until a new binding is made.
    Resources res = source.getContext().getResources();
    target.requiresCpuOnTitle = res.getString(R.string.npl_cp_requires_cpu_on_title);
    target.requiresCpuOn = res.getString(R.string.npl_cp_requires_cpu_on);
    target.requiresCpuOnDialogOption = res.getString(R.string.npl_cp_requires_cpu_on_dialog_option);
    target.requiresCpuOnDialogToast = res.getString(R.string.npl_cp_requires_cpu_on_dialog_toast);
    target.requiresCpuOnButBootloaderTitle = res.getString(R.string.npl_cp_requires_cpu_on_but_bootloader_title);
    target.requiresCpuOnButBootloader = res.getString(R.string.npl_cp_requires_cpu_on_but_bootloader);
    target.requiresCpuOnButBootloaderDialogOption = res.getString(R.string.npl_cp_requires_cpu_on_but_bootloader_dialog_option);
    target.requiresBleOnTitle = res.getString(R.string.npl_cp_requires_ble_title);
    target.requiresBleOn = res.getString(R.string.npl_cp_requires_ble_on);
    target.requiresGPSOnTitle = res.getString(R.string.npl_cp_requires_gps_on_title);
    target.requiresGPSOn = res.getString(R.string.npl_cp_requires_gps_on);
    target.requiresGPSOnDialogOption = res.getString(R.string.npl_cp_requires_gps_on_dialog_option);
    target.requiresBatteryOptimisationOffTitle = res.getString(R.string.npl_cp_requires_battery_optimisation_off_title);
    target.requiresBatteryOptimisationOff = res.getString(R.string.npl_cp_requires_battery_optimisation_off);
    target.requiresBatteryOptimisationOffDialog = res.getString(R.string.npl_cp_requires_battery_optimisation_off_dialog);
    target.requiresBatteryOptimisationOffDialogOption = res.getString(R.string.npl_cp_requires_battery_optimisation_off_dialog_option);
    // The help option reuses the shared cs_help string rather than a battery-specific one.
    target.requiresBatteryOptimisationOffDialogOptionHelp = res.getString(R.string.cs_help);
    target.requiresIKeyDeviceConnectionTitle = res.getString(R.string.npl_cp_requires_ikey_device_connection_title);
    target.requiresIKeyDeviceConnection = res.getString(R.string.npl_cp_requires_ikey_device_connection);
    target.requiresDBConnectionTitle = res.getString(R.string.npl_cp_requires_db_title);
    target.requiresDBConnection = res.getString(R.string.npl_cp_requires_db);
    // The generic cancel, connect and enable labels are common button texts, loaded together with
    // the screen-specific strings.
    target.strCancel = res.getString(R.string.cs_cancel);
    target.strConnect = res.getString(R.string.cs_connect);
    target.strEnable = res.getString(R.string.cs_enable);
  }

  /**
   * Clears only uiComponentsRv; the string fields keep their values because they do not hold on to
   * the view tree.
   */
  @Override
  public void unbind() {
    SmartComponentsCheckerFragment target = this.target;
    // The target is set to null after the first call, so this check makes a repeated unbind fail
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.uiComponentsRv = null;
  }
}
