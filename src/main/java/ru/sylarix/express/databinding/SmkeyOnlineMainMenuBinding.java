/*
 * Declares the view handles and two LiveData<String> variables for the smkey_online_main_menu
 * layout, plus the static entry points that inflate or bind that layout. Overloads without a
 * component pass DataBindingUtil's default component to the deprecated overloads. Those hand the
 * layout id to ViewDataBinding.inflateInternal or bind and cast the result to this type. The
 * subclass supplies the setters, which register the LiveData and schedule rebinds; the getters
 * here only return the stored fields.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import ru.sylarix.express.R;

public abstract class SmkeyOnlineMainMenuBinding extends ViewDataBinding {
  /**
   * All view fields are final and are assigned once in the constructor from views the subclass has
   * already found in the inflated layout.
   */
  @NonNull
  public final ImageView rsoFaktorialToolsLabelChevron;

  @NonNull
  public final TextView rsoFaktorialToolsLabelDescription;

  @NonNull
  public final TextView rsoFaktorialToolsLabelTitle;

  @NonNull
  public final LinearLayout rsoFaktorialToolsLayout;

  @NonNull
  public final CardView rsoStartFaktorialTools;

  @NonNull
  public final CardView rsoStartVizitTools;

  @NonNull
  public final ImageView rsoVizitToolsLabelChevron;

  @NonNull
  public final TextView rsoVizitToolsLabelDescription;

  @NonNull
  public final TextView rsoVizitToolsLabelTitle;

  @NonNull
  public final LinearLayout rsoVizitToolsLayout;

  @NonNull
  public final ImageView soTbalanceAddIcon;

  @NonNull
  public final LinearLayout soTbalanceAddIconLayout;

  /**
   * The subclass writes the UserBalance value into this label.
   */
  @NonNull
  public final TextView soTbalanceLabel;

  @NonNull
  public final TextView soTbalanceLabelTitle;

  @NonNull
  public final RelativeLayout soTbalanceLayout;

  @NonNull
  public final ImageView soTbalanceUpdateIcon;

  @NonNull
  public final LinearLayout soTbalanceUpdateIconLayout;

  @NonNull
  public final CardView sommInstallerMfcCard;

  @NonNull
  public final ImageView sommInstallerMfcLabelChevron;

  @NonNull
  public final TextView sommInstallerMfcLabelDescription;

  @NonNull
  public final TextView sommInstallerMfcLabelTitle;

  @NonNull
  public final LinearLayout sommInstallerMfcLayout;

  @NonNull
  public final CardView sommSmkeyOnlineCard;

  @NonNull
  public final ImageView sommSmkeyOnlineLabelChevron;

  /**
   * The subclass writes the FunDesc value into this label.
   */
  @NonNull
  public final TextView sommSmkeyOnlineLabelDescription;

  @NonNull
  public final TextView sommSmkeyOnlineLabelTitle;

  @NonNull
  public final LinearLayout sommSmkeyOnlineLayout;

  /**
   * Protected so the subclass setter can store the LiveData after registering it; null until a
   * setter runs.
   */
  @Bindable
  protected LiveData<String> mUserBalance;

  /**
   * Stored the same way as mUserBalance, and shown in sommSmkeyOnlineLabelDescription.
   */
  @Bindable
  protected LiveData<String> mFunDesc;

  /**
   * Arguments are matched by position, so a subclass must pass the views in exactly this order;
   * _localFieldCount is how many observable slots the base class keeps (the subclass passes 2).
   */
  protected SmkeyOnlineMainMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView rsoFaktorialToolsLabelChevron, TextView rsoFaktorialToolsLabelDescription,
      TextView rsoFaktorialToolsLabelTitle, LinearLayout rsoFaktorialToolsLayout,
      CardView rsoStartFaktorialTools, CardView rsoStartVizitTools,
      ImageView rsoVizitToolsLabelChevron, TextView rsoVizitToolsLabelDescription,
      TextView rsoVizitToolsLabelTitle, LinearLayout rsoVizitToolsLayout,
      ImageView soTbalanceAddIcon, LinearLayout soTbalanceAddIconLayout,
      TextView soTbalanceLabel, TextView soTbalanceLabelTitle, RelativeLayout soTbalanceLayout,
      ImageView soTbalanceUpdateIcon, LinearLayout soTbalanceUpdateIconLayout,
      CardView sommInstallerMfcCard, ImageView sommInstallerMfcLabelChevron,
      TextView sommInstallerMfcLabelDescription, TextView sommInstallerMfcLabelTitle,
      LinearLayout sommInstallerMfcLayout, CardView sommSmkeyOnlineCard,
      ImageView sommSmkeyOnlineLabelChevron, TextView sommSmkeyOnlineLabelDescription,
      TextView sommSmkeyOnlineLabelTitle, LinearLayout sommSmkeyOnlineLayout) {
    // The base class has to be set up with the root and slot count before any view field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.rsoFaktorialToolsLabelChevron = rsoFaktorialToolsLabelChevron;
    this.rsoFaktorialToolsLabelDescription = rsoFaktorialToolsLabelDescription;
    this.rsoFaktorialToolsLabelTitle = rsoFaktorialToolsLabelTitle;
    this.rsoFaktorialToolsLayout = rsoFaktorialToolsLayout;
    this.rsoStartFaktorialTools = rsoStartFaktorialTools;
    this.rsoStartVizitTools = rsoStartVizitTools;
    this.rsoVizitToolsLabelChevron = rsoVizitToolsLabelChevron;
    this.rsoVizitToolsLabelDescription = rsoVizitToolsLabelDescription;
    this.rsoVizitToolsLabelTitle = rsoVizitToolsLabelTitle;
    this.rsoVizitToolsLayout = rsoVizitToolsLayout;
    this.soTbalanceAddIcon = soTbalanceAddIcon;
    this.soTbalanceAddIconLayout = soTbalanceAddIconLayout;
    this.soTbalanceLabel = soTbalanceLabel;
    this.soTbalanceLabelTitle = soTbalanceLabelTitle;
    this.soTbalanceLayout = soTbalanceLayout;
    this.soTbalanceUpdateIcon = soTbalanceUpdateIcon;
    this.soTbalanceUpdateIconLayout = soTbalanceUpdateIconLayout;
    this.sommInstallerMfcCard = sommInstallerMfcCard;
    this.sommInstallerMfcLabelChevron = sommInstallerMfcLabelChevron;
    this.sommInstallerMfcLabelDescription = sommInstallerMfcLabelDescription;
    this.sommInstallerMfcLabelTitle = sommInstallerMfcLabelTitle;
    this.sommInstallerMfcLayout = sommInstallerMfcLayout;
    this.sommSmkeyOnlineCard = sommSmkeyOnlineCard;
    this.sommSmkeyOnlineLabelChevron = sommSmkeyOnlineLabelChevron;
    this.sommSmkeyOnlineLabelDescription = sommSmkeyOnlineLabelDescription;
    this.sommSmkeyOnlineLabelTitle = sommSmkeyOnlineLabelTitle;
    this.sommSmkeyOnlineLayout = sommSmkeyOnlineLayout;
  }

  /**
   * Implementations register the LiveData for change callbacks, not just store it.
   */
  public abstract void setUserBalance(@Nullable LiveData<String> UserBalance);

  /**
   * Returns the last LiveData given to setUserBalance, or null if none was set.
   */
  @Nullable
  public LiveData<String> getUserBalance() {
    return mUserBalance;
  }

  public abstract void setFunDesc(@Nullable LiveData<String> FunDesc);

  @Nullable
  public LiveData<String> getFunDesc() {
    return mFunDesc;
  }

  /**
   * attachToRoot has LayoutInflater's meaning: with true and a non-null root, the inflated view is
   * added to root.
   */
  @NonNull
  public static SmkeyOnlineMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component so custom binding adapters registered there still apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmkeyOnlineMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SmkeyOnlineMainMenuBinding>inflateInternal(inflater, R.layout.smkey_online_main_menu, root, attachToRoot, component);
  }

  /**
   * With no parent, the root view gets no layout parameters from a container and is not attached
   * to one.
   */
  @NonNull
  public static SmkeyOnlineMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmkeyOnlineMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SmkeyOnlineMainMenuBinding>inflateInternal(inflater, R.layout.smkey_online_main_menu, null, false, component);
  }

  /**
   * For a view that was already inflated from this layout; the default component is used, as in
   * inflate.
   */
  public static SmkeyOnlineMainMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SmkeyOnlineMainMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the lookup choose the binding class for this layout before the cast.
    return (SmkeyOnlineMainMenuBinding)bind(component, view, R.layout.smkey_online_main_menu);
  }
}
