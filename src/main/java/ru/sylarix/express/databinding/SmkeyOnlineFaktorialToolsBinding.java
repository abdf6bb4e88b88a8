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

/**
 * Abstract binding for the smkey_online_faktorial_tools layout. It holds the views as final fields and three
 * LiveData<String> variables; SmkeyOnlineFaktorialToolsBindingImpl implements the setters.
 */
public abstract class SmkeyOnlineFaktorialToolsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView fouFaktorialLabelChevron;

  @NonNull
  public final TextView fouFaktorialLabelDescription;

  @NonNull
  public final TextView fouFaktorialLabelPrice;

  @NonNull
  public final TextView fouFaktorialLabelTitle;

  @NonNull
  public final LinearLayout fouFaktorialLayout;

  @NonNull
  public final ImageView fouFaktorialPinRestorationLabelChevron;

  @NonNull
  public final TextView fouFaktorialPinRestorationLabelDescription;

  @NonNull
  public final TextView fouFaktorialPinRestorationLabelPrice;

  @NonNull
  public final TextView fouFaktorialPinRestorationLabelTitle;

  @NonNull
  public final LinearLayout fouFaktorialPinRestorationLayout;

  @NonNull
  public final CardView fouStartFaktorialForReg;

  @NonNull
  public final CardView fouStartFaktorialPinRestoration;

  @NonNull
  public final ImageView fouTbalanceAddIcon;

  @NonNull
  public final LinearLayout fouTbalanceAddIconLayout;

  @NonNull
  public final TextView fouTbalanceLabel;

  @NonNull
  public final TextView fouTbalanceLabelTitle;

  @NonNull
  public final RelativeLayout fouTbalanceLayout;

  @NonNull
  public final ImageView fouTbalanceUpdateIcon;

  @NonNull
  public final LinearLayout fouTbalanceUpdateIconLayout;

  @Bindable
  protected LiveData<String> mUserBalance;

  @Bindable
  protected LiveData<String> mPriceFaktorialFromPin;

  @Bindable
  protected LiveData<String> mPriceFaktorialPinRestoration;

  protected SmkeyOnlineFaktorialToolsBinding(Object _bindingComponent,
      View _root,
      int _localFieldCount,
      ImageView fouFaktorialLabelChevron,
      TextView fouFaktorialLabelDescription,
      TextView fouFaktorialLabelPrice,
      TextView fouFaktorialLabelTitle,
      LinearLayout fouFaktorialLayout,
      ImageView fouFaktorialPinRestorationLabelChevron,
      TextView fouFaktorialPinRestorationLabelDescription,
      TextView fouFaktorialPinRestorationLabelPrice,
      TextView fouFaktorialPinRestorationLabelTitle,
      LinearLayout fouFaktorialPinRestorationLayout,
      CardView fouStartFaktorialForReg,
      CardView fouStartFaktorialPinRestoration,
      ImageView fouTbalanceAddIcon,
      LinearLayout fouTbalanceAddIconLayout,
      TextView fouTbalanceLabel,
      TextView fouTbalanceLabelTitle,
      RelativeLayout fouTbalanceLayout,
      ImageView fouTbalanceUpdateIcon,
      LinearLayout fouTbalanceUpdateIconLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fouFaktorialLabelChevron = fouFaktorialLabelChevron;
    this.fouFaktorialLabelDescription = fouFaktorialLabelDescription;
    this.fouFaktorialLabelPrice = fouFaktorialLabelPrice;
    this.fouFaktorialLabelTitle = fouFaktorialLabelTitle;
    this.fouFaktorialLayout = fouFaktorialLayout;
    this.fouFaktorialPinRestorationLabelChevron = fouFaktorialPinRestorationLabelChevron;
    this.fouFaktorialPinRestorationLabelDescription = fouFaktorialPinRestorationLabelDescription;
    this.fouFaktorialPinRestorationLabelPrice = fouFaktorialPinRestorationLabelPrice;
    this.fouFaktorialPinRestorationLabelTitle = fouFaktorialPinRestorationLabelTitle;
    this.fouFaktorialPinRestorationLayout = fouFaktorialPinRestorationLayout;
    this.fouStartFaktorialForReg = fouStartFaktorialForReg;
    this.fouStartFaktorialPinRestoration = fouStartFaktorialPinRestoration;
    this.fouTbalanceAddIcon = fouTbalanceAddIcon;
    this.fouTbalanceAddIconLayout = fouTbalanceAddIconLayout;
    this.fouTbalanceLabel = fouTbalanceLabel;
    this.fouTbalanceLabelTitle = fouTbalanceLabelTitle;
    this.fouTbalanceLayout = fouTbalanceLayout;
    this.fouTbalanceUpdateIcon = fouTbalanceUpdateIcon;
    this.fouTbalanceUpdateIconLayout = fouTbalanceUpdateIconLayout;
  }

  public abstract void setUserBalance(@Nullable LiveData<String> userBalance);

  @Nullable
  public LiveData<String> getUserBalance() {
    return mUserBalance;
  }

  public abstract void setPriceFaktorialFromPin(@Nullable LiveData<String> priceFaktorialFromPin);

  @Nullable
  public LiveData<String> getPriceFaktorialFromPin() {
    return mPriceFaktorialFromPin;
  }

  public abstract void setPriceFaktorialPinRestoration(@Nullable LiveData<String> priceFaktorialPinRestoration);

  @Nullable
  public LiveData<String> getPriceFaktorialPinRestoration() {
    return mPriceFaktorialPinRestoration;
  }

  @NonNull
  public static SmkeyOnlineFaktorialToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmkeyOnlineFaktorialToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SmkeyOnlineFaktorialToolsBinding>inflateInternal(inflater, R.layout.smkey_online_faktorial_tools, root, attachToRoot, component);
  }

  @NonNull
  public static SmkeyOnlineFaktorialToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmkeyOnlineFaktorialToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SmkeyOnlineFaktorialToolsBinding>inflateInternal(inflater, R.layout.smkey_online_faktorial_tools, null, false, component);
  }

  public static SmkeyOnlineFaktorialToolsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SmkeyOnlineFaktorialToolsBinding bind(@NonNull View view, @Nullable Object component) {
    return (SmkeyOnlineFaktorialToolsBinding)bind(component, view, R.layout.smkey_online_faktorial_tools);
  }
}
