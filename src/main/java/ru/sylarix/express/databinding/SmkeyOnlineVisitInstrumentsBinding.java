/*
 * Binds the views of the smkey_online_visit_instruments layout through the data binding library.
 * It holds typed references to the layout's cards, labels, icons and containers, and three
 * LiveData<String> variables for the balance and two prices. The setters are abstract, so the
 * subclass decides how a new LiveData is observed and pushed to the labels. The getters only
 * return the stored field. Callers get an instance from inflate or bind, which ask the library for
 * the concrete binding registered for this layout id, and then set the three variables.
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

public abstract class SmkeyOnlineVisitInstrumentsBinding extends ViewDataBinding {
  /**
   * Each view reference is assigned once in the constructor from the subclass's view lookup and is
   * never reassigned.
   */
  @NonNull
  public final CardView vouStartVizitUlConv;

  @NonNull
  public final CardView vouStartVizitUlForReg;

  @NonNull
  public final ImageView vouTbalanceAddIcon;

  @NonNull
  public final LinearLayout vouTbalanceAddIconLayout;

  @NonNull
  public final TextView vouTbalanceLabel;

  @NonNull
  public final TextView vouTbalanceLabelTitle;

  @NonNull
  public final RelativeLayout vouTbalanceLayout;

  @NonNull
  public final ImageView vouTbalanceUpdateIcon;

  @NonNull
  public final LinearLayout vouTbalanceUpdateIconLayout;

  @NonNull
  public final ImageView vouVizitConvLabelChevron;

  @NonNull
  public final TextView vouVizitConvLabelDescription;

  @NonNull
  public final TextView vouVizitConvLabelPrice;

  @NonNull
  public final TextView vouVizitConvLabelTitle;

  @NonNull
  public final LinearLayout vouVizitConvLayout;

  @NonNull
  public final ImageView vouVizitLabelChevron;

  @NonNull
  public final TextView vouVizitLabelDescription;

  @NonNull
  public final TextView vouVizitLabelPrice;

  @NonNull
  public final TextView vouVizitLabelTitle;

  @NonNull
  public final LinearLayout vouVizitLayout;

  @Bindable
  protected LiveData<String> mUserBalance;

  @Bindable
  protected LiveData<String> mPriceUltralightForRegistration;

  @Bindable
  protected LiveData<String> mPriceUltralight2041Conversation;

  /**
   * _localFieldCount tells the base class how many observable objects the subclass may register.
   * The view arguments arrive already located and are stored without any check.
   */
  protected SmkeyOnlineVisitInstrumentsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView vouStartVizitUlConv, CardView vouStartVizitUlForReg,
      ImageView vouTbalanceAddIcon, LinearLayout vouTbalanceAddIconLayout, TextView vouTbalanceLabel,
      TextView vouTbalanceLabelTitle, RelativeLayout vouTbalanceLayout, ImageView vouTbalanceUpdateIcon,
      LinearLayout vouTbalanceUpdateIconLayout, ImageView vouVizitConvLabelChevron,
      TextView vouVizitConvLabelDescription, TextView vouVizitConvLabelPrice,
      TextView vouVizitConvLabelTitle, LinearLayout vouVizitConvLayout, ImageView vouVizitLabelChevron,
      TextView vouVizitLabelDescription, TextView vouVizitLabelPrice, TextView vouVizitLabelTitle,
      LinearLayout vouVizitLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vouStartVizitUlConv = vouStartVizitUlConv;
    this.vouStartVizitUlForReg = vouStartVizitUlForReg;
    this.vouTbalanceAddIcon = vouTbalanceAddIcon;
    this.vouTbalanceAddIconLayout = vouTbalanceAddIconLayout;
    this.vouTbalanceLabel = vouTbalanceLabel;
    this.vouTbalanceLabelTitle = vouTbalanceLabelTitle;
    this.vouTbalanceLayout = vouTbalanceLayout;
    this.vouTbalanceUpdateIcon = vouTbalanceUpdateIcon;
    this.vouTbalanceUpdateIconLayout = vouTbalanceUpdateIconLayout;
    this.vouVizitConvLabelChevron = vouVizitConvLabelChevron;
    this.vouVizitConvLabelDescription = vouVizitConvLabelDescription;
    this.vouVizitConvLabelPrice = vouVizitConvLabelPrice;
    this.vouVizitConvLabelTitle = vouVizitConvLabelTitle;
    this.vouVizitConvLayout = vouVizitConvLayout;
    this.vouVizitLabelChevron = vouVizitLabelChevron;
    this.vouVizitLabelDescription = vouVizitLabelDescription;
    this.vouVizitLabelPrice = vouVizitLabelPrice;
    this.vouVizitLabelTitle = vouVizitLabelTitle;
    this.vouVizitLayout = vouVizitLayout;
  }

  /**
   * The implementation must do more than store the field: it also has to observe the LiveData and
   * schedule a rebind, or the label would not follow later value changes.
   */
  public abstract void setUserBalance(@Nullable LiveData<String> userBalance);

  @Nullable
  public LiveData<String> getUserBalance() {
    return mUserBalance;
  }

  public abstract void setPriceUltralightForRegistration(
      @Nullable LiveData<String> priceUltralightForRegistration);

  @Nullable
  public LiveData<String> getPriceUltralightForRegistration() {
    return mPriceUltralightForRegistration;
  }

  public abstract void setPriceUltralight2041Conversation(
      @Nullable LiveData<String> priceUltralight2041Conversation);

  @Nullable
  public LiveData<String> getPriceUltralight2041Conversation() {
    return mPriceUltralight2041Conversation;
  }

  @NonNull
  public static SmkeyOnlineVisitInstrumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component last set as default on DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmkeyOnlineVisitInstrumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding. root supplies layout params,
    // and attachToRoot decides whether the view is added to it.
    return ViewDataBinding.<SmkeyOnlineVisitInstrumentsBinding>inflateInternal(inflater, R.layout.smkey_online_visit_instruments, root, attachToRoot, component);
  }

  @NonNull
  public static SmkeyOnlineVisitInstrumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmkeyOnlineVisitInstrumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root is not attached and gets no layout params from a parent.
    return ViewDataBinding.<SmkeyOnlineVisitInstrumentsBinding>inflateInternal(inflater, R.layout.smkey_online_visit_instruments, null, false, component);
  }

  /**
   * Meant for a view tree already inflated from this layout rather than inflating a new one.
   */
  public static SmkeyOnlineVisitInstrumentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SmkeyOnlineVisitInstrumentsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the library returning the binding class registered for
    // smkey_online_visit_instruments.
    return (SmkeyOnlineVisitInstrumentsBinding)bind(component, view, R.layout.smkey_online_visit_instruments);
  }
}
