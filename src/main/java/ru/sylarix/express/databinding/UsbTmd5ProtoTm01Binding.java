/*
 * Binds the views of the usb_tmd5_proto_tm01 layout to typed fields, so callers reach its two
 * spinners, the toggle, the checkbox and the two buttons without repeated ID lookups. Either
 * inflate overload builds the view tree and hands its root to bind. bind looks up each of the ten
 * required child IDs in turn and builds the holder only if all of them are found. The holder keeps
 * nothing beyond these final references, and getRoot returns the LinearLayout that callers place
 * on screen.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;

/**
 * Instances come only from bind through the private constructor, so every public field is non-null
 * for the holder's whole life.
 */
public final class UsbTmd5ProtoTm01Binding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to that class before construction.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout usbTmd5ProtoTm01CurrentLevelLayout;

  /**
   * Both divider fields are plain View, so only generic View methods are available on them without
   * a cast.
   */
  @NonNull
  public final View usbTmd5ProtoTm01CurrentLevelLayoutDivider;

  @NonNull
  public final AppCompatSpinner usbTmd5ProtoTm01CurrentLevelSpinner;

  @NonNull
  public final ToggleButton usbTmd5ProtoTm01EraseModeToggle;

  @NonNull
  public final CheckBox usbTmd5ProtoTm01FinalizationCheckbox;

  @NonNull
  public final RelativeLayout usbTmd5ProtoTm01PeriodLayout;

  @NonNull
  public final View usbTmd5ProtoTm01PeriodLayoutDivider;

  @NonNull
  public final AppCompatSpinner usbTmd5ProtoTm01PeriodSpinner;

  @NonNull
  public final Button usbTmd5ProtoTm01SettingsApplyButton;

  @NonNull
  public final Button usbTmd5ProtoTm01SettingsGetButton;

  private UsbTmd5ProtoTm01Binding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout usbTmd5ProtoTm01CurrentLevelLayout,
      @NonNull View usbTmd5ProtoTm01CurrentLevelLayoutDivider,
      @NonNull AppCompatSpinner usbTmd5ProtoTm01CurrentLevelSpinner,
      @NonNull ToggleButton usbTmd5ProtoTm01EraseModeToggle,
      @NonNull CheckBox usbTmd5ProtoTm01FinalizationCheckbox,
      @NonNull RelativeLayout usbTmd5ProtoTm01PeriodLayout,
      @NonNull View usbTmd5ProtoTm01PeriodLayoutDivider,
      @NonNull AppCompatSpinner usbTmd5ProtoTm01PeriodSpinner,
      @NonNull Button usbTmd5ProtoTm01SettingsApplyButton,
      @NonNull Button usbTmd5ProtoTm01SettingsGetButton) {
    this.rootView = rootView;
    this.usbTmd5ProtoTm01CurrentLevelLayout = usbTmd5ProtoTm01CurrentLevelLayout;
    this.usbTmd5ProtoTm01CurrentLevelLayoutDivider = usbTmd5ProtoTm01CurrentLevelLayoutDivider;
    this.usbTmd5ProtoTm01CurrentLevelSpinner = usbTmd5ProtoTm01CurrentLevelSpinner;
    this.usbTmd5ProtoTm01EraseModeToggle = usbTmd5ProtoTm01EraseModeToggle;
    this.usbTmd5ProtoTm01FinalizationCheckbox = usbTmd5ProtoTm01FinalizationCheckbox;
    this.usbTmd5ProtoTm01PeriodLayout = usbTmd5ProtoTm01PeriodLayout;
    this.usbTmd5ProtoTm01PeriodLayoutDivider = usbTmd5ProtoTm01PeriodLayoutDivider;
    this.usbTmd5ProtoTm01PeriodSpinner = usbTmd5ProtoTm01PeriodSpinner;
    this.usbTmd5ProtoTm01SettingsApplyButton = usbTmd5ProtoTm01SettingsApplyButton;
    this.usbTmd5ProtoTm01SettingsGetButton = usbTmd5ProtoTm01SettingsGetButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsbTmd5ProtoTm01Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's XML layout parameters are not resolved against any container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbTmd5ProtoTm01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true LayoutInflater returns the
    // parent rather than the layout root that bind needs; passing parent still lets the root get
    // layout parameters suited to that container.
    View root = inflater.inflate(R.layout.usb_tmd5_proto_tm01, parent, false);
    // Attachment is done here by hand, so the same root is both added to the parent and bound;
    // parent is touched only on this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsbTmd5ProtoTm01Binding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so after a break it names exactly the view that was
    // absent.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and falling to the
    // throw. Lookups run in the order written here and stop at the first missing view, so if both
    // spinners were absent, only the current-level spinner's ID would be reported.
    missingId: {
      id = R.id.usb_tmd5_proto_tm01_current_level_layout;
      RelativeLayout usbTmd5ProtoTm01CurrentLevelLayout = ViewBindings.findChildViewById(rootView, id);
      if (usbTmd5ProtoTm01CurrentLevelLayout == null) {
        break missingId;
      }

      id = R.id.usb_tmd5_proto_tm01_current_level_layout_divider;
      View usbTmd5ProtoTm01CurrentLevelLayoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (usbTmd5ProtoTm01CurrentLevelLayoutDivider == null) {
        break missingId;
      }

      id = R.id.usb_tmd5_proto_tm01_current_level_spinner;
      AppCompatSpinner usbTmd5ProtoTm01CurrentLevelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (usbTmd5ProtoTm01CurrentLevelSpinner == null) {
        break missingId;
      }

      id = R.id.usb_tmd5_proto_tm01_erase_mode_toggle;
      ToggleButton usbTmd5ProtoTm01EraseModeToggle = ViewBindings.findChildViewById(rootView, id);
      if (usbTmd5ProtoTm01EraseModeToggle == null) {
        break missingId;
      }

      id = R.id.usb_tmd5_proto_tm01_finalization_checkbox;
      CheckBox usbTmd5ProtoTm01FinalizationCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (usbTmd5ProtoTm01FinalizationCheckbox == null) {
        break missingId;
      }

      id = R.id.usb_tmd5_proto_tm01_period_layout;
      RelativeLayout usbTmd5ProtoTm01PeriodLayout = ViewBindings.findChildViewById(rootView, id);
      if (usbTmd5ProtoTm01PeriodLayout == null) {
        break missingId;
      }

      id = R.id.usb_tmd5_proto_tm01_period_layout_divider;
      View usbTmd5ProtoTm01PeriodLayoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (usbTmd5ProtoTm01PeriodLayoutDivider == null) {
        break missingId;
      }

      id = R.id.usb_tmd5_proto_tm01_period_spinner;
      AppCompatSpinner usbTmd5ProtoTm01PeriodSpinner = ViewBindings.findChildViewById(rootView, id);
      if (usbTmd5ProtoTm01PeriodSpinner == null) {
        break missingId;
      }

      id = R.id.usb_tmd5_proto_tm01_settings_apply_button;
      Button usbTmd5ProtoTm01SettingsApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (usbTmd5ProtoTm01SettingsApplyButton == null) {
        break missingId;
      }

      id = R.id.usb_tmd5_proto_tm01_settings_get_button;
      Button usbTmd5ProtoTm01SettingsGetButton = ViewBindings.findChildViewById(rootView, id);
      if (usbTmd5ProtoTm01SettingsGetButton == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast throws ClassCastException if
      // the bound root is not a LinearLayout.
      return new UsbTmd5ProtoTm01Binding((LinearLayout) rootView,
          usbTmd5ProtoTm01CurrentLevelLayout, usbTmd5ProtoTm01CurrentLevelLayoutDivider,
          usbTmd5ProtoTm01CurrentLevelSpinner, usbTmd5ProtoTm01EraseModeToggle,
          usbTmd5ProtoTm01FinalizationCheckbox, usbTmd5ProtoTm01PeriodLayout,
          usbTmd5ProtoTm01PeriodLayoutDivider, usbTmd5ProtoTm01PeriodSpinner,
          usbTmd5ProtoTm01SettingsApplyButton, usbTmd5ProtoTm01SettingsGetButton);
    }
    // Turns the numeric ID into its full resource name in package:type/entry form, so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
