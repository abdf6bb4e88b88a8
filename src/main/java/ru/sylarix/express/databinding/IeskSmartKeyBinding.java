/*
 * Collects typed references to the views of the iesk_smart_key layout, whose root must be a
 * RelativeLayout, so callers can reach them without repeated lookups. Both inflate overloads
 * create the view tree and pass it to bind. bind searches the tree for each required ID in a fixed
 * order and stops with a NullPointerException naming the first one absent. The permissions panel
 * is not kept as a plain view but handed to IeskSmartKeyPermissionsBinding.bind, so its own
 * children must also be present for binding to succeed. One guideline is looked up without that
 * check and may therefore be null.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ru.sylarix.express.R;
import ru.sylarix.express.view.SilentSwitch;

/**
 * Instances cannot change after construction: every public field is final and is set once, from
 * the views bind has found.
 */
public final class IeskSmartKeyBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object that was passed to bind, cast
   * to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView nplAddressesDefaultKeyClear;

  @NonNull
  public final ImageView nplAddressesDefaultKeyIcon;

  @NonNull
  public final TextView nplAddressesDefaultKeyKey;

  @NonNull
  public final CardView nplAddressesDefaultKeyLayout;

  @NonNull
  public final TextView nplAddressesDefaultKeyName;

  @NonNull
  public final SeekBar nplAddressesDistanceSeekbar;

  @NonNull
  public final SeekBar nplAddressesDistanceSendSeekbar;

  @NonNull
  public final ComposeView nplAddressesList;

  @NonNull
  public final TextView nplAddressesListAmount;

  @NonNull
  public final TextView nplAddressesRadius;

  @NonNull
  public final TextView nplAddressesSendRadius;

  @NonNull
  public final FrameLayout nplComponentsListContainer;

  @NonNull
  public final TextView nplDistanceLabel;

  @NonNull
  public final RelativeLayout nplDistanceRl;

  @NonNull
  public final TextView nplDistanceSendLabel;

  @NonNull
  public final RelativeLayout nplDistanceSendRl;

  @NonNull
  public final SilentSwitch nplNearestAutoSwitch;

  @NonNull
  public final RelativeLayout nplNearestStatRl;

  /**
   * The only field allowed to be null: bind stores whatever the lookup returns for
   * npl_panel_guideline without checking it, so callers must test it before use.
   */
  @Nullable
  public final Guideline nplPanelGuideline;

  /**
   * Holds a nested binding rather than a view; the view found under npl_permissions_panel is that
   * binding's root, reachable through nplPermissionsPanel.getRoot().
   */
  @NonNull
  public final IeskSmartKeyPermissionsBinding nplPermissionsPanel;

  @NonNull
  public final TextView nplSentAddressMan;

  @NonNull
  public final RelativeLayout nplSlidingHeader;

  @NonNull
  public final SlidingUpPanelLayout nplSlidingLayout;

  @NonNull
  public final TextView nplSlidingTitleLabel;

  @NonNull
  public final TextView nplSlidingTitleLabelDown;

  @NonNull
  public final CardView nplSmartKeyControls;

  @NonNull
  public final RelativeLayout nplStartSmart;

  @NonNull
  public final TextView nplStartSmartLabel;

  @NonNull
  public final TextView nplStatus;

  @NonNull
  public final LinearLayout nplStatusAmountView;

  @NonNull
  public final FrameLayout nplStatusFragmentSliding;

  @NonNull
  public final RelativeLayout nplStatusPanel;

  @NonNull
  public final SilentSwitch nplToggleService;

  private IeskSmartKeyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView nplAddressesDefaultKeyClear, @NonNull ImageView nplAddressesDefaultKeyIcon,
      @NonNull TextView nplAddressesDefaultKeyKey, @NonNull CardView nplAddressesDefaultKeyLayout,
      @NonNull TextView nplAddressesDefaultKeyName, @NonNull SeekBar nplAddressesDistanceSeekbar,
      @NonNull SeekBar nplAddressesDistanceSendSeekbar, @NonNull ComposeView nplAddressesList,
      @NonNull TextView nplAddressesListAmount, @NonNull TextView nplAddressesRadius,
      @NonNull TextView nplAddressesSendRadius, @NonNull FrameLayout nplComponentsListContainer,
      @NonNull TextView nplDistanceLabel, @NonNull RelativeLayout nplDistanceRl,
      @NonNull TextView nplDistanceSendLabel, @NonNull RelativeLayout nplDistanceSendRl,
      @NonNull SilentSwitch nplNearestAutoSwitch, @NonNull RelativeLayout nplNearestStatRl,
      @Nullable Guideline nplPanelGuideline,
      @NonNull IeskSmartKeyPermissionsBinding nplPermissionsPanel, @NonNull TextView nplSentAddressMan,
      @NonNull RelativeLayout nplSlidingHeader, @NonNull SlidingUpPanelLayout nplSlidingLayout,
      @NonNull TextView nplSlidingTitleLabel, @NonNull TextView nplSlidingTitleLabelDown,
      @NonNull CardView nplSmartKeyControls, @NonNull RelativeLayout nplStartSmart,
      @NonNull TextView nplStartSmartLabel, @NonNull TextView nplStatus,
      @NonNull LinearLayout nplStatusAmountView, @NonNull FrameLayout nplStatusFragmentSliding,
      @NonNull RelativeLayout nplStatusPanel, @NonNull SilentSwitch nplToggleService) {
    this.rootView = rootView;
    this.nplAddressesDefaultKeyClear = nplAddressesDefaultKeyClear;
    this.nplAddressesDefaultKeyIcon = nplAddressesDefaultKeyIcon;
    this.nplAddressesDefaultKeyKey = nplAddressesDefaultKeyKey;
    this.nplAddressesDefaultKeyLayout = nplAddressesDefaultKeyLayout;
    this.nplAddressesDefaultKeyName = nplAddressesDefaultKeyName;
    this.nplAddressesDistanceSeekbar = nplAddressesDistanceSeekbar;
    this.nplAddressesDistanceSendSeekbar = nplAddressesDistanceSendSeekbar;
    this.nplAddressesList = nplAddressesList;
    this.nplAddressesListAmount = nplAddressesListAmount;
    this.nplAddressesRadius = nplAddressesRadius;
    this.nplAddressesSendRadius = nplAddressesSendRadius;
    this.nplComponentsListContainer = nplComponentsListContainer;
    this.nplDistanceLabel = nplDistanceLabel;
    this.nplDistanceRl = nplDistanceRl;
    this.nplDistanceSendLabel = nplDistanceSendLabel;
    this.nplDistanceSendRl = nplDistanceSendRl;
    this.nplNearestAutoSwitch = nplNearestAutoSwitch;
    this.nplNearestStatRl = nplNearestStatRl;
    this.nplPanelGuideline = nplPanelGuideline;
    this.nplPermissionsPanel = nplPermissionsPanel;
    this.nplSentAddressMan = nplSentAddressMan;
    this.nplSlidingHeader = nplSlidingHeader;
    this.nplSlidingLayout = nplSlidingLayout;
    this.nplSlidingTitleLabel = nplSlidingTitleLabel;
    this.nplSlidingTitleLabelDown = nplSlidingTitleLabelDown;
    this.nplSmartKeyControls = nplSmartKeyControls;
    this.nplStartSmart = nplStartSmart;
    this.nplStartSmartLabel = nplStartSmartLabel;
    this.nplStatus = nplStatus;
    this.nplStatusAmountView = nplStatusAmountView;
    this.nplStatusFragmentSliding = nplStatusFragmentSliding;
    this.nplStatusPanel = nplStatusPanel;
    this.nplToggleService = nplToggleService;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot() to a view tree
   * itself.
   */
  @NonNull
  public static IeskSmartKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IeskSmartKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches manually below; with a non-null parent the
    // inflater still uses it to build layout parameters for the root.
    View root = inflater.inflate(R.layout.iesk_smart_key, parent, false);
    // If attachToParent is true the parent must be non-null, otherwise addView is called on null
    // and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a required view is missing the exception is thrown
    // while the root is already inside the parent.
    return bind(root);
  }

  /**
   * Accepts any view but casts it to RelativeLayout at the end, so a root of another type fails
   * with ClassCastException only after all lookups succeed. For example, if only npl_status is
   * missing, every lookup up to npl_start_smart_label succeeds, id becomes R.id.npl_status, the
   * null check breaks out, and the exception message names npl_status.
   */
  @NonNull
  public static IeskSmartKeyBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the ID of the view
    // that was not found.
    int id;
    // Each required lookup follows the same pattern: store the ID in id, search, and break out on
    // null. Falling out of the block therefore always means a missing view, while the normal path
    // ends in the return at the bottom.
    missingId: {
      // Order matters only for reporting: when several views are missing, the one checked first is
      // named in the exception.
      id = R.id.npl_addresses_default_key_clear;
      ImageView nplAddressesDefaultKeyClear = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesDefaultKeyClear == null) {
        break missingId;
      }

      id = R.id.npl_addresses_default_key_icon;
      ImageView nplAddressesDefaultKeyIcon = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesDefaultKeyIcon == null) {
        break missingId;
      }

      id = R.id.npl_addresses_default_key_key;
      TextView nplAddressesDefaultKeyKey = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesDefaultKeyKey == null) {
        break missingId;
      }

      id = R.id.npl_addresses_default_key_layout;
      CardView nplAddressesDefaultKeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesDefaultKeyLayout == null) {
        break missingId;
      }

      id = R.id.npl_addresses_default_key_name;
      TextView nplAddressesDefaultKeyName = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesDefaultKeyName == null) {
        break missingId;
      }

      id = R.id.npl_addresses_distance_seekbar;
      SeekBar nplAddressesDistanceSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesDistanceSeekbar == null) {
        break missingId;
      }

      id = R.id.npl_addresses_distance_send_seekbar;
      SeekBar nplAddressesDistanceSendSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesDistanceSendSeekbar == null) {
        break missingId;
      }

      id = R.id.npl_addresses_list;
      ComposeView nplAddressesList = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesList == null) {
        break missingId;
      }

      id = R.id.npl_addresses_list_amount;
      TextView nplAddressesListAmount = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesListAmount == null) {
        break missingId;
      }

      id = R.id.npl_addresses_radius;
      TextView nplAddressesRadius = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesRadius == null) {
        break missingId;
      }

      id = R.id.npl_addresses_send_radius;
      TextView nplAddressesSendRadius = ViewBindings.findChildViewById(rootView, id);
      if (nplAddressesSendRadius == null) {
        break missingId;
      }

      id = R.id.npl_components_list_container;
      FrameLayout nplComponentsListContainer = ViewBindings.findChildViewById(rootView, id);
      if (nplComponentsListContainer == null) {
        break missingId;
      }

      id = R.id.npl_distance_label;
      TextView nplDistanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (nplDistanceLabel == null) {
        break missingId;
      }

      id = R.id.npl_distance_rl;
      RelativeLayout nplDistanceRl = ViewBindings.findChildViewById(rootView, id);
      if (nplDistanceRl == null) {
        break missingId;
      }

      id = R.id.npl_distance_send_label;
      TextView nplDistanceSendLabel = ViewBindings.findChildViewById(rootView, id);
      if (nplDistanceSendLabel == null) {
        break missingId;
      }

      id = R.id.npl_distance_send_rl;
      RelativeLayout nplDistanceSendRl = ViewBindings.findChildViewById(rootView, id);
      if (nplDistanceSendRl == null) {
        break missingId;
      }

      id = R.id.npl_nearest_auto_switch;
      SilentSwitch nplNearestAutoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nplNearestAutoSwitch == null) {
        break missingId;
      }

      id = R.id.npl_nearest_stat_rl;
      RelativeLayout nplNearestStatRl = ViewBindings.findChildViewById(rootView, id);
      if (nplNearestStatRl == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      Guideline nplPanelGuideline = ViewBindings.findChildViewById(rootView, R.id.npl_panel_guideline);

      // The guideline lookup above leaves id untouched, which is harmless because that lookup
      // never breaks; id is set again here before the next required check.
      id = R.id.npl_permissions_panel;
      View nplPermissionsPanel = ViewBindings.findChildViewById(rootView, id);
      if (nplPermissionsPanel == null) {
        break missingId;
      }
      // The nested bind runs immediately and casts this view to MotionDispatcherScrollView. It
      // throws its own exception, naming a permissions-panel child, if one is missing, so the
      // views checked after this point are reached only if both steps succeed.
      IeskSmartKeyPermissionsBinding binding_nplPermissionsPanel = IeskSmartKeyPermissionsBinding.bind(nplPermissionsPanel);

      id = R.id.npl_sent_address_man;
      TextView nplSentAddressMan = ViewBindings.findChildViewById(rootView, id);
      if (nplSentAddressMan == null) {
        break missingId;
      }

      id = R.id.npl_sliding_header;
      RelativeLayout nplSlidingHeader = ViewBindings.findChildViewById(rootView, id);
      if (nplSlidingHeader == null) {
        break missingId;
      }

      id = R.id.npl_sliding_layout;
      SlidingUpPanelLayout nplSlidingLayout = ViewBindings.findChildViewById(rootView, id);
      if (nplSlidingLayout == null) {
        break missingId;
      }

      id = R.id.npl_sliding_title_label;
      TextView nplSlidingTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (nplSlidingTitleLabel == null) {
        break missingId;
      }

      id = R.id.npl_sliding_title_label_down;
      TextView nplSlidingTitleLabelDown = ViewBindings.findChildViewById(rootView, id);
      if (nplSlidingTitleLabelDown == null) {
        break missingId;
      }

      id = R.id.npl_smart_key_controls;
      CardView nplSmartKeyControls = ViewBindings.findChildViewById(rootView, id);
      if (nplSmartKeyControls == null) {
        break missingId;
      }

      id = R.id.npl_start_smart;
      RelativeLayout nplStartSmart = ViewBindings.findChildViewById(rootView, id);
      if (nplStartSmart == null) {
        break missingId;
      }

      id = R.id.npl_start_smart_label;
      TextView nplStartSmartLabel = ViewBindings.findChildViewById(rootView, id);
      if (nplStartSmartLabel == null) {
        break missingId;
      }

      id = R.id.npl_status;
      TextView nplStatus = ViewBindings.findChildViewById(rootView, id);
      if (nplStatus == null) {
        break missingId;
      }

      id = R.id.npl_status_amount_view;
      LinearLayout nplStatusAmountView = ViewBindings.findChildViewById(rootView, id);
      if (nplStatusAmountView == null) {
        break missingId;
      }

      id = R.id.npl_status_fragment_sliding;
      FrameLayout nplStatusFragmentSliding = ViewBindings.findChildViewById(rootView, id);
      if (nplStatusFragmentSliding == null) {
        break missingId;
      }

      id = R.id.npl_status_panel;
      RelativeLayout nplStatusPanel = ViewBindings.findChildViewById(rootView, id);
      if (nplStatusPanel == null) {
        break missingId;
      }

      id = R.id.npl_toggle_service;
      SilentSwitch nplToggleService = ViewBindings.findChildViewById(rootView, id);
      if (nplToggleService == null) {
        break missingId;
      }

      // Reached only when every required lookup returned non-null; the guideline is passed through
      // as found, possibly null.
      return new IeskSmartKeyBinding((RelativeLayout) rootView, nplAddressesDefaultKeyClear,
          nplAddressesDefaultKeyIcon, nplAddressesDefaultKeyKey, nplAddressesDefaultKeyLayout,
          nplAddressesDefaultKeyName, nplAddressesDistanceSeekbar, nplAddressesDistanceSendSeekbar,
          nplAddressesList, nplAddressesListAmount, nplAddressesRadius, nplAddressesSendRadius,
          nplComponentsListContainer, nplDistanceLabel, nplDistanceRl, nplDistanceSendLabel,
          nplDistanceSendRl, nplNearestAutoSwitch, nplNearestStatRl, nplPanelGuideline,
          binding_nplPermissionsPanel, nplSentAddressMan, nplSlidingHeader, nplSlidingLayout,
          nplSlidingTitleLabel, nplSlidingTitleLabelDown, nplSmartKeyControls, nplStartSmart,
          nplStartSmartLabel, nplStatus, nplStatusAmountView, nplStatusFragmentSliding,
          nplStatusPanel, nplToggleService);
    }
    // Turns the numeric ID into a readable name in the package:type/entry form returned by
    // Resources.getResourceName, for example ending in id/npl_status.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a layout that lacks a view this binding requires; no binding is returned in that
    // case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
