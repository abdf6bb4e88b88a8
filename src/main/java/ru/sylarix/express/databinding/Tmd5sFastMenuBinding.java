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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import ru.sylarix.express.R;
import ru.sylarix.express.view.TwoPartButtonFrameLayout;

/**
 * Abstract binding for the tmd5s_fast_menu layout (portrait and landscape). It holds the views as final fields and four
 * LiveData<String> variables; Tmd5sFastMenuBindingImpl and Tmd5sFastMenuBindingLandImpl implement the setters.
 * bottom exists only in the landscape layout and bottomDivider only in the portrait one.
 */
public abstract class Tmd5sFastMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView balanceAddIcon;

  @NonNull
  public final LinearLayout balanceAddIconLayout;

  @NonNull
  public final LinearLayout balanceFrame;

  @NonNull
  public final TextView balanceLabel;

  @NonNull
  public final TextView balanceLabelTitle;

  @NonNull
  public final RelativeLayout balanceLayout;

  @NonNull
  public final ImageView balanceUpdateIcon;

  @NonNull
  public final LinearLayout balanceUpdateIconLayout;

  @Nullable
  public final View bottom;

  @Nullable
  public final View bottomDivider;

  @NonNull
  public final View cell11OnlineCopy;

  @NonNull
  public final TwoPartButtonFrameLayout cell11OnlineCopyIcon;

  @NonNull
  public final ImageView cell11OnlineCopyImage;

  @NonNull
  public final TextView cell11OnlineCopyLabel;

  @NonNull
  public final View cell12Duplicator;

  @NonNull
  public final TwoPartButtonFrameLayout cell12DuplicatorIcon;

  @NonNull
  public final ImageView cell12DuplicatorImage;

  @NonNull
  public final TextView cell12DuplicatorLabel;

  @NonNull
  public final View cell21MfClassic;

  @NonNull
  public final TwoPartButtonFrameLayout cell21MfClassicIcon;

  @NonNull
  public final ImageView cell21MfClassicImage;

  @NonNull
  public final TextView cell21MfClassicLabel;

  @NonNull
  public final View cell22MfPurge;

  @NonNull
  public final TwoPartButtonFrameLayout cell22MfPurgeIcon;

  @NonNull
  public final ImageView cell22MfPurgeImage;

  @NonNull
  public final TextView cell22MfPurgeLabel;

  @NonNull
  public final View cell31OnlineFunc;

  @NonNull
  public final TwoPartButtonFrameLayout cell31OnlineFuncIcon;

  @NonNull
  public final ImageView cell31OnlineFuncImage;

  @NonNull
  public final TextView cell31OnlineFuncLabel;

  @NonNull
  public final View cell32Update;

  @NonNull
  public final TwoPartButtonFrameLayout cell32UpdateIcon;

  @NonNull
  public final ImageView cell32UpdateImage;

  @NonNull
  public final TextView cell32UpdateLabel;

  @NonNull
  public final LinearLayout deviceNfo;

  @NonNull
  public final ImageView deviceNfoCopyIcon;

  @NonNull
  public final TextView deviceNfoLabel;

  @NonNull
  public final TextView deviceNfoLabel2Title;

  @NonNull
  public final LinearLayout deviceNfoLabelLayout;

  @NonNull
  public final TextView deviceNfoLabelTitle;

  @NonNull
  public final RelativeLayout deviceNfoLayout;

  @NonNull
  public final ConstraintLayout fastMenuRoot;

  @NonNull
  public final Barrier topBarrier;

  @Bindable
  protected LiveData<String> mUserBalance;

  @Bindable
  protected LiveData<String> mRsiValue;

  @Bindable
  protected LiveData<String> mDeviceNameMac;

  @Bindable
  protected LiveData<String> mDeviceSn;

  protected Tmd5sFastMenuBinding(Object _bindingComponent,
      View _root,
      int _localFieldCount,
      ImageView balanceAddIcon,
      LinearLayout balanceAddIconLayout,
      LinearLayout balanceFrame,
      TextView balanceLabel,
      TextView balanceLabelTitle,
      RelativeLayout balanceLayout,
      ImageView balanceUpdateIcon,
      LinearLayout balanceUpdateIconLayout,
      View bottom,
      View bottomDivider,
      View cell11OnlineCopy,
      TwoPartButtonFrameLayout cell11OnlineCopyIcon,
      ImageView cell11OnlineCopyImage,
      TextView cell11OnlineCopyLabel,
      View cell12Duplicator,
      TwoPartButtonFrameLayout cell12DuplicatorIcon,
      ImageView cell12DuplicatorImage,
      TextView cell12DuplicatorLabel,
      View cell21MfClassic,
      TwoPartButtonFrameLayout cell21MfClassicIcon,
      ImageView cell21MfClassicImage,
      TextView cell21MfClassicLabel,
      View cell22MfPurge,
      TwoPartButtonFrameLayout cell22MfPurgeIcon,
      ImageView cell22MfPurgeImage,
      TextView cell22MfPurgeLabel,
      View cell31OnlineFunc,
      TwoPartButtonFrameLayout cell31OnlineFuncIcon,
      ImageView cell31OnlineFuncImage,
      TextView cell31OnlineFuncLabel,
      View cell32Update,
      TwoPartButtonFrameLayout cell32UpdateIcon,
      ImageView cell32UpdateImage,
      TextView cell32UpdateLabel,
      LinearLayout deviceNfo,
      ImageView deviceNfoCopyIcon,
      TextView deviceNfoLabel,
      TextView deviceNfoLabel2Title,
      LinearLayout deviceNfoLabelLayout,
      TextView deviceNfoLabelTitle,
      RelativeLayout deviceNfoLayout,
      ConstraintLayout fastMenuRoot,
      Barrier topBarrier) {
    super(_bindingComponent, _root, _localFieldCount);
    this.balanceAddIcon = balanceAddIcon;
    this.balanceAddIconLayout = balanceAddIconLayout;
    this.balanceFrame = balanceFrame;
    this.balanceLabel = balanceLabel;
    this.balanceLabelTitle = balanceLabelTitle;
    this.balanceLayout = balanceLayout;
    this.balanceUpdateIcon = balanceUpdateIcon;
    this.balanceUpdateIconLayout = balanceUpdateIconLayout;
    this.bottom = bottom;
    this.bottomDivider = bottomDivider;
    this.cell11OnlineCopy = cell11OnlineCopy;
    this.cell11OnlineCopyIcon = cell11OnlineCopyIcon;
    this.cell11OnlineCopyImage = cell11OnlineCopyImage;
    this.cell11OnlineCopyLabel = cell11OnlineCopyLabel;
    this.cell12Duplicator = cell12Duplicator;
    this.cell12DuplicatorIcon = cell12DuplicatorIcon;
    this.cell12DuplicatorImage = cell12DuplicatorImage;
    this.cell12DuplicatorLabel = cell12DuplicatorLabel;
    this.cell21MfClassic = cell21MfClassic;
    this.cell21MfClassicIcon = cell21MfClassicIcon;
    this.cell21MfClassicImage = cell21MfClassicImage;
    this.cell21MfClassicLabel = cell21MfClassicLabel;
    this.cell22MfPurge = cell22MfPurge;
    this.cell22MfPurgeIcon = cell22MfPurgeIcon;
    this.cell22MfPurgeImage = cell22MfPurgeImage;
    this.cell22MfPurgeLabel = cell22MfPurgeLabel;
    this.cell31OnlineFunc = cell31OnlineFunc;
    this.cell31OnlineFuncIcon = cell31OnlineFuncIcon;
    this.cell31OnlineFuncImage = cell31OnlineFuncImage;
    this.cell31OnlineFuncLabel = cell31OnlineFuncLabel;
    this.cell32Update = cell32Update;
    this.cell32UpdateIcon = cell32UpdateIcon;
    this.cell32UpdateImage = cell32UpdateImage;
    this.cell32UpdateLabel = cell32UpdateLabel;
    this.deviceNfo = deviceNfo;
    this.deviceNfoCopyIcon = deviceNfoCopyIcon;
    this.deviceNfoLabel = deviceNfoLabel;
    this.deviceNfoLabel2Title = deviceNfoLabel2Title;
    this.deviceNfoLabelLayout = deviceNfoLabelLayout;
    this.deviceNfoLabelTitle = deviceNfoLabelTitle;
    this.deviceNfoLayout = deviceNfoLayout;
    this.fastMenuRoot = fastMenuRoot;
    this.topBarrier = topBarrier;
  }

  public abstract void setUserBalance(@Nullable LiveData<String> userBalance);

  @Nullable
  public LiveData<String> getUserBalance() {
    return mUserBalance;
  }

  public abstract void setRsiValue(@Nullable LiveData<String> rsiValue);

  @Nullable
  public LiveData<String> getRsiValue() {
    return mRsiValue;
  }

  public abstract void setDeviceNameMac(@Nullable LiveData<String> deviceNameMac);

  @Nullable
  public LiveData<String> getDeviceNameMac() {
    return mDeviceNameMac;
  }

  public abstract void setDeviceSn(@Nullable LiveData<String> deviceSn);

  @Nullable
  public LiveData<String> getDeviceSn() {
    return mDeviceSn;
  }

  @NonNull
  public static Tmd5sFastMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static Tmd5sFastMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<Tmd5sFastMenuBinding>inflateInternal(inflater, R.layout.tmd5s_fast_menu, root, attachToRoot, component);
  }

  @NonNull
  public static Tmd5sFastMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static Tmd5sFastMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<Tmd5sFastMenuBinding>inflateInternal(inflater, R.layout.tmd5s_fast_menu, null, false, component);
  }

  public static Tmd5sFastMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static Tmd5sFastMenuBinding bind(@NonNull View view, @Nullable Object component) {
    return (Tmd5sFastMenuBinding)bind(component, view, R.layout.tmd5s_fast_menu);
  }
}
