/*
 * Holds direct references to the views of R.layout.ble_scanner_layout so callers can reach them
 * without repeated id lookups. Both inflate overloads create the hierarchy and hand its root to
 * bind. bind can also take a root that was inflated elsewhere. It looks up each child by id,
 * rejects the first of the 29 required views that is absent, and passes everything to the private
 * constructor. Two further views may be absent, so only their fields can hold null. Every field is
 * final, so one instance always points at the views of one inflated tree.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.sylarix.express.R;
import ru.sylarix.express.view.EllipsizedTextView;
import ru.sylarix.express.view.SilentSwitch;

/**
 * Implements ViewBinding, so code that only knows the interface can still reach the root through
 * getRoot.
 */
public final class BleScannerLayoutBinding implements ViewBinding {
  /**
   * The root given to bind, cast to RelativeLayout. It is private and reachable only through
   * getRoot, unlike the public child fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout bleComponentsListFrameLayout;

  @NonNull
  public final TextView bleConnectionNearbyDeviceAmountLabel;

  @NonNull
  public final RelativeLayout bleFilterLayout;

  @NonNull
  public final FrameLayout bleScanCurrentDeviceFrameLayout;

  /**
   * One of two optional views. bind fetches it without a null check, so this field is null when
   * the inflated tree has no view with this id, and callers must test it before use.
   */
  @Nullable
  public final LinearLayout bleScanDevicesLabelView;

  @NonNull
  public final CardView bleScanFilterCard;

  @NonNull
  public final LinearLayout bleScanFilterMainLayout;

  @NonNull
  public final FrameLayout bleScanFiltersFrameLayout;

  @NonNull
  public final FrameLayout bleScanNearbyDevicesFrameLayout;

  @NonNull
  public final ImageView bleScannerAnimation;

  @NonNull
  public final ImageView bleScannerConnectionErrorCloseIcon;

  @NonNull
  public final RelativeLayout bleScannerConnectionErrorCloseIconLayout;

  @NonNull
  public final ImageView bleScannerConnectionErrorIco;

  @NonNull
  public final LinearLayout bleScannerConnectionErrorLayout;

  @NonNull
  public final EllipsizedTextView bleScannerConnectionErrorMsg;

  @NonNull
  public final RelativeLayout bleScannerConnectionErrorMsgLayout;

  @NonNull
  public final SilentSwitch bleScannerFilterSwitch;

  @NonNull
  public final RelativeLayout bleScannerFilterSwitchLayout;

  @NonNull
  public final TextView bleScannerFiltersTextIcon;

  /**
   * Optional like bleScanDevicesLabelView, so it may be null and must be checked before its
   * properties are touched.
   */
  @Nullable
  public final Guideline bleScannerPanelGuideline;

  @NonNull
  public final ImageView bleScannerScanErrorCloseIcon;

  @NonNull
  public final RelativeLayout bleScannerScanErrorCloseIconLayout;

  @NonNull
  public final ImageView bleScannerScanErrorIco;

  @NonNull
  public final LinearLayout bleScannerScanErrorLayout;

  @NonNull
  public final EllipsizedTextView bleScannerScanErrorMsg;

  @NonNull
  public final RelativeLayout bleScannerScanErrorMsgLayout;

  /**
   * Declared as a plain View, so only View methods are available here without a cast.
   */
  @NonNull
  public final View bleScannerScanMainPanel;

  @NonNull
  public final ImageView bleScannerScanPermissionsIcon;

  @NonNull
  public final TextView bleScannerScanPermissionsLabel;

  @NonNull
  public final RelativeLayout bleScannerScanPermissionsPanel;

  @NonNull
  public final Button bleScannerScanPermissionsProvideButton;

  private BleScannerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout bleComponentsListFrameLayout,
      @NonNull TextView bleConnectionNearbyDeviceAmountLabel,
      @NonNull RelativeLayout bleFilterLayout,
      @NonNull FrameLayout bleScanCurrentDeviceFrameLayout,
      @Nullable LinearLayout bleScanDevicesLabelView, @NonNull CardView bleScanFilterCard,
      @NonNull LinearLayout bleScanFilterMainLayout,
      @NonNull FrameLayout bleScanFiltersFrameLayout,
      @NonNull FrameLayout bleScanNearbyDevicesFrameLayout, @NonNull ImageView bleScannerAnimation,
      @NonNull ImageView bleScannerConnectionErrorCloseIcon,
      @NonNull RelativeLayout bleScannerConnectionErrorCloseIconLayout,
      @NonNull ImageView bleScannerConnectionErrorIco,
      @NonNull LinearLayout bleScannerConnectionErrorLayout,
      @NonNull EllipsizedTextView bleScannerConnectionErrorMsg,
      @NonNull RelativeLayout bleScannerConnectionErrorMsgLayout,
      @NonNull SilentSwitch bleScannerFilterSwitch,
      @NonNull RelativeLayout bleScannerFilterSwitchLayout,
      @NonNull TextView bleScannerFiltersTextIcon, @Nullable Guideline bleScannerPanelGuideline,
      @NonNull ImageView bleScannerScanErrorCloseIcon,
      @NonNull RelativeLayout bleScannerScanErrorCloseIconLayout,
      @NonNull ImageView bleScannerScanErrorIco,
      @NonNull LinearLayout bleScannerScanErrorLayout,
      @NonNull EllipsizedTextView bleScannerScanErrorMsg,
      @NonNull RelativeLayout bleScannerScanErrorMsgLayout,
      @NonNull View bleScannerScanMainPanel, @NonNull ImageView bleScannerScanPermissionsIcon,
      @NonNull TextView bleScannerScanPermissionsLabel,
      @NonNull RelativeLayout bleScannerScanPermissionsPanel,
      @NonNull Button bleScannerScanPermissionsProvideButton) {
    this.rootView = rootView;
    this.bleComponentsListFrameLayout = bleComponentsListFrameLayout;
    this.bleConnectionNearbyDeviceAmountLabel = bleConnectionNearbyDeviceAmountLabel;
    this.bleFilterLayout = bleFilterLayout;
    this.bleScanCurrentDeviceFrameLayout = bleScanCurrentDeviceFrameLayout;
    this.bleScanDevicesLabelView = bleScanDevicesLabelView;
    this.bleScanFilterCard = bleScanFilterCard;
    this.bleScanFilterMainLayout = bleScanFilterMainLayout;
    this.bleScanFiltersFrameLayout = bleScanFiltersFrameLayout;
    this.bleScanNearbyDevicesFrameLayout = bleScanNearbyDevicesFrameLayout;
    this.bleScannerAnimation = bleScannerAnimation;
    this.bleScannerConnectionErrorCloseIcon = bleScannerConnectionErrorCloseIcon;
    this.bleScannerConnectionErrorCloseIconLayout = bleScannerConnectionErrorCloseIconLayout;
    this.bleScannerConnectionErrorIco = bleScannerConnectionErrorIco;
    this.bleScannerConnectionErrorLayout = bleScannerConnectionErrorLayout;
    this.bleScannerConnectionErrorMsg = bleScannerConnectionErrorMsg;
    this.bleScannerConnectionErrorMsgLayout = bleScannerConnectionErrorMsgLayout;
    this.bleScannerFilterSwitch = bleScannerFilterSwitch;
    this.bleScannerFilterSwitchLayout = bleScannerFilterSwitchLayout;
    this.bleScannerFiltersTextIcon = bleScannerFiltersTextIcon;
    this.bleScannerPanelGuideline = bleScannerPanelGuideline;
    this.bleScannerScanErrorCloseIcon = bleScannerScanErrorCloseIcon;
    this.bleScannerScanErrorCloseIconLayout = bleScannerScanErrorCloseIconLayout;
    this.bleScannerScanErrorIco = bleScannerScanErrorIco;
    this.bleScannerScanErrorLayout = bleScannerScanErrorLayout;
    this.bleScannerScanErrorMsg = bleScannerScanErrorMsg;
    this.bleScannerScanErrorMsgLayout = bleScannerScanErrorMsgLayout;
    this.bleScannerScanMainPanel = bleScannerScanMainPanel;
    this.bleScannerScanPermissionsIcon = bleScannerScanPermissionsIcon;
    this.bleScannerScanPermissionsLabel = bleScannerScanPermissionsLabel;
    this.bleScannerScanPermissionsPanel = bleScannerScanPermissionsPanel;
    this.bleScannerScanPermissionsProvideButton = bleScannerScanPermissionsProvideButton;
  }

  /**
   * Narrows the View return type of ViewBinding to RelativeLayout, so callers can use
   * RelativeLayout methods on the root without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container and is not attached, so the
   * caller must add getRoot() to a container itself.
   */
  @NonNull
  public static BleScannerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleScannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it. attachToRoot is false
    // because with true the inflater returns the parent instead of the layout root, and bind needs
    // the layout root.
    View root = inflater.inflate(R.layout.ble_scanner_layout, parent, false);
    // Attaching is done separately after inflation. If attachToParent is true, parent must be
    // non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a required view is missing the exception is thrown after
    // the root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any root whose subtree came from this layout, including one inflated elsewhere.
   * rootView must be a RelativeLayout, or the cast in the return throws ClassCastException, but
   * only after every lookup has succeeded.
   */
  @NonNull
  public static BleScannerLayoutBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported below.
    int id;
    // The labeled block lets each failed check jump straight to the error path with break. The
    // return inside it is reached only when nothing broke out, so the code after the block runs
    // only on failure.
    missingId: {
      // id is set before each lookup so that, when the check fails, it still holds the id that was
      // not found. Moving an assignment after its lookup would report the wrong view. Each typed
      // local receives the view through a generic return, so a view of another class under this id
      // throws ClassCastException rather than yielding null.
      id = R.id.ble_components_list_frame_layout;
      FrameLayout bleComponentsListFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleComponentsListFrameLayout == null) {
        break missingId;
      }

      id = R.id.ble_connection_nearby_device_amount_label;
      TextView bleConnectionNearbyDeviceAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectionNearbyDeviceAmountLabel == null) {
        break missingId;
      }

      id = R.id.ble_filter_layout;
      RelativeLayout bleFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleFilterLayout == null) {
        break missingId;
      }

      id = R.id.ble_scan_current_device_frame_layout;
      FrameLayout bleScanCurrentDeviceFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScanCurrentDeviceFrameLayout == null) {
        break missingId;
      }

      // Optional lookup: it passes the id constant directly and leaves id untouched, so a later
      // failure is still reported correctly. A null result is passed on to the constructor.
      LinearLayout bleScanDevicesLabelView = ViewBindings.findChildViewById(rootView, R.id.ble_scan_devices_label_view);

      id = R.id.ble_scan_filter_card;
      CardView bleScanFilterCard = ViewBindings.findChildViewById(rootView, id);
      if (bleScanFilterCard == null) {
        break missingId;
      }

      id = R.id.ble_scan_filter_main_layout;
      LinearLayout bleScanFilterMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScanFilterMainLayout == null) {
        break missingId;
      }

      id = R.id.ble_scan_filters_frame_layout;
      FrameLayout bleScanFiltersFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScanFiltersFrameLayout == null) {
        break missingId;
      }

      id = R.id.ble_scan_nearby_devices_frame_layout;
      FrameLayout bleScanNearbyDevicesFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScanNearbyDevicesFrameLayout == null) {
        break missingId;
      }

      id = R.id.ble_scanner_animation;
      ImageView bleScannerAnimation = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerAnimation == null) {
        break missingId;
      }

      id = R.id.ble_scanner_connection_error_close_icon;
      ImageView bleScannerConnectionErrorCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerConnectionErrorCloseIcon == null) {
        break missingId;
      }

      id = R.id.ble_scanner_connection_error_close_icon_layout;
      RelativeLayout bleScannerConnectionErrorCloseIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerConnectionErrorCloseIconLayout == null) {
        break missingId;
      }

      id = R.id.ble_scanner_connection_error_ico;
      ImageView bleScannerConnectionErrorIco = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerConnectionErrorIco == null) {
        break missingId;
      }

      id = R.id.ble_scanner_connection_error_layout;
      LinearLayout bleScannerConnectionErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerConnectionErrorLayout == null) {
        break missingId;
      }

      id = R.id.ble_scanner_connection_error_msg;
      EllipsizedTextView bleScannerConnectionErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerConnectionErrorMsg == null) {
        break missingId;
      }

      id = R.id.ble_scanner_connection_error_msg_layout;
      RelativeLayout bleScannerConnectionErrorMsgLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerConnectionErrorMsgLayout == null) {
        break missingId;
      }

      id = R.id.ble_scanner_filter_switch;
      SilentSwitch bleScannerFilterSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerFilterSwitch == null) {
        break missingId;
      }

      id = R.id.ble_scanner_filter_switch_layout;
      RelativeLayout bleScannerFilterSwitchLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerFilterSwitchLayout == null) {
        break missingId;
      }

      id = R.id.ble_scanner_filters_text_icon;
      TextView bleScannerFiltersTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerFiltersTextIcon == null) {
        break missingId;
      }

      // Second optional lookup, handled like bleScanDevicesLabelView: no id bookkeeping and no
      // null check.
      Guideline bleScannerPanelGuideline = ViewBindings.findChildViewById(rootView, R.id.ble_scanner_panel_guideline);

      id = R.id.ble_scanner_scan_error_close_icon;
      ImageView bleScannerScanErrorCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanErrorCloseIcon == null) {
        break missingId;
      }

      id = R.id.ble_scanner_scan_error_close_icon_layout;
      RelativeLayout bleScannerScanErrorCloseIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanErrorCloseIconLayout == null) {
        break missingId;
      }

      id = R.id.ble_scanner_scan_error_ico;
      ImageView bleScannerScanErrorIco = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanErrorIco == null) {
        break missingId;
      }

      id = R.id.ble_scanner_scan_error_layout;
      LinearLayout bleScannerScanErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanErrorLayout == null) {
        break missingId;
      }

      id = R.id.ble_scanner_scan_error_msg;
      EllipsizedTextView bleScannerScanErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanErrorMsg == null) {
        break missingId;
      }

      id = R.id.ble_scanner_scan_error_msg_layout;
      RelativeLayout bleScannerScanErrorMsgLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanErrorMsgLayout == null) {
        break missingId;
      }

      // The local is typed as View, so any view class under this id is accepted and no cast can
      // fail here.
      id = R.id.ble_scanner_scan_main_panel;
      View bleScannerScanMainPanel = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanMainPanel == null) {
        break missingId;
      }

      id = R.id.ble_scanner_scan_permissions_icon;
      ImageView bleScannerScanPermissionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanPermissionsIcon == null) {
        break missingId;
      }

      id = R.id.ble_scanner_scan_permissions_label;
      TextView bleScannerScanPermissionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanPermissionsLabel == null) {
        break missingId;
      }

      id = R.id.ble_scanner_scan_permissions_panel;
      RelativeLayout bleScannerScanPermissionsPanel = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanPermissionsPanel == null) {
        break missingId;
      }

      // Last required check. Passing it means no break happened, so construction follows.
      id = R.id.ble_scanner_scan_permissions_provide_button;
      Button bleScannerScanPermissionsProvideButton = ViewBindings.findChildViewById(rootView, id);
      if (bleScannerScanPermissionsProvideButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Many share a type, such as ImageView
      // or RelativeLayout, so swapping two of them would still compile but would bind the wrong
      // views.
      return new BleScannerLayoutBinding((RelativeLayout) rootView, bleComponentsListFrameLayout,
          bleConnectionNearbyDeviceAmountLabel, bleFilterLayout, bleScanCurrentDeviceFrameLayout,
          bleScanDevicesLabelView, bleScanFilterCard, bleScanFilterMainLayout,
          bleScanFiltersFrameLayout, bleScanNearbyDevicesFrameLayout, bleScannerAnimation,
          bleScannerConnectionErrorCloseIcon, bleScannerConnectionErrorCloseIconLayout,
          bleScannerConnectionErrorIco, bleScannerConnectionErrorLayout,
          bleScannerConnectionErrorMsg, bleScannerConnectionErrorMsgLayout, bleScannerFilterSwitch,
          bleScannerFilterSwitchLayout, bleScannerFiltersTextIcon, bleScannerPanelGuideline,
          bleScannerScanErrorCloseIcon, bleScannerScanErrorCloseIconLayout, bleScannerScanErrorIco,
          bleScannerScanErrorLayout, bleScannerScanErrorMsg, bleScannerScanErrorMsgLayout,
          bleScannerScanMainPanel, bleScannerScanPermissionsIcon, bleScannerScanPermissionsLabel,
          bleScannerScanPermissionsPanel, bleScannerScanPermissionsProvideButton);
    }
    // Example: if the lookup for R.id.ble_filter_layout returned null, the break leaves id at that
    // value. getResourceName then yields a name of the form package:id/ble_filter_layout, which
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException. Only the first missing id in lookup
    // order is named, even if later views are also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
