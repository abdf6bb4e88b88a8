/*
 * Wraps the smkey_online layout as a data-binding object. It keeps a final reference to each of
 * fourteen views and two bindable LiveData<String> holders, a user balance and a function
 * description. The static inflate and bind methods build an instance for R.layout.smkey_online.
 * SmkeyOnlineBindingImpl fills in the view references and writes the two strings into
 * soTbalanceLabel and soIlvLabelDescription. The setters are abstract, so all observation and
 * rebinding happens in that subclass; this type only exposes the getters and factories.
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public abstract class SmkeyOnlineBinding extends ViewDataBinding {
  @NonNull
  public final TextView soIlvLabelDescription;

  @NonNull
  public final TextView soIlvLabelPrice;

  @NonNull
  public final TextView soIlvLabelPricesScreen;

  @NonNull
  public final LinearLayout soIlvLabelPricesScreenLayout;

  @NonNull
  public final LinearLayout soIlvLayout;

  @NonNull
  public final Button soStartSmkeyOnline;

  @NonNull
  public final CardView soStartSmkeyOnlineCard;

  @NonNull
  public final ImageView soTbalanceAddIcon;

  @NonNull
  public final LinearLayout soTbalanceAddIconLayout;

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

  /**
   * Stays null until setUserBalance is called; the subclass reads its current value when it
   * rebinds the balance label.
   */
  @Bindable
  protected LiveData<String> mUserBalance;

  /**
   * Stays null until setFunctionDescription is called; its value ends up in soIlvLabelDescription.
   */
  @Bindable
  protected LiveData<String> mFunctionDescription;

  /**
   * Takes views the subclass has already located, in this parameter order. _localFieldCount is the
   * number of observable slots the base class tracks, which SmkeyOnlineBindingImpl sets to 2, one
   * per LiveData field.
   */
  protected SmkeyOnlineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView soIlvLabelDescription, TextView soIlvLabelPrice, TextView soIlvLabelPricesScreen,
      LinearLayout soIlvLabelPricesScreenLayout, LinearLayout soIlvLayout, Button soStartSmkeyOnline,
      CardView soStartSmkeyOnlineCard, ImageView soTbalanceAddIcon,
      LinearLayout soTbalanceAddIconLayout, TextView soTbalanceLabel, TextView soTbalanceLabelTitle,
      RelativeLayout soTbalanceLayout, ImageView soTbalanceUpdateIcon,
      LinearLayout soTbalanceUpdateIconLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.soIlvLabelDescription = soIlvLabelDescription;
    this.soIlvLabelPrice = soIlvLabelPrice;
    this.soIlvLabelPricesScreen = soIlvLabelPricesScreen;
    this.soIlvLabelPricesScreenLayout = soIlvLabelPricesScreenLayout;
    this.soIlvLayout = soIlvLayout;
    this.soStartSmkeyOnline = soStartSmkeyOnline;
    this.soStartSmkeyOnlineCard = soStartSmkeyOnlineCard;
    this.soTbalanceAddIcon = soTbalanceAddIcon;
    this.soTbalanceAddIconLayout = soTbalanceAddIconLayout;
    this.soTbalanceLabel = soTbalanceLabel;
    this.soTbalanceLabelTitle = soTbalanceLabelTitle;
    this.soTbalanceLayout = soTbalanceLayout;
    this.soTbalanceUpdateIcon = soTbalanceUpdateIcon;
    this.soTbalanceUpdateIconLayout = soTbalanceUpdateIconLayout;
  }

  /**
   * Implementations register the LiveData for observation and schedule a rebind, not just store
   * the field.
   */
  public abstract void setUserBalance(@Nullable LiveData<String> userbalance);

  @Nullable
  public LiveData<String> getUserBalance() {
    return mUserBalance;
  }

  public abstract void setFunctionDescription(@Nullable LiveData<String> functiondescription);

  @Nullable
  public LiveData<String> getFunctionDescription() {
    return mFunctionDescription;
  }

  /**
   * Passes the default component from DataBindingUtil. With attachToRoot false, the parent only
   * supplies layout parameters and the view is not added to it.
   */
  @NonNull
  public static SmkeyOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmkeyOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SmkeyOnlineBinding>inflateInternal(inflater, R.layout.smkey_online, root, attachToRoot, component);
  }

  @NonNull
  public static SmkeyOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmkeyOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<SmkeyOnlineBinding>inflateInternal(inflater, R.layout.smkey_online, null, false, component);
  }

  @NonNull
  public static SmkeyOnlineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmkeyOnlineBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should come from smkey_online; the base bind result is cast to this type.
    return (SmkeyOnlineBinding)bind(component, view, R.layout.smkey_online);
  }
}
