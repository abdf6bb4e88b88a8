/*
 * Wraps the smkey_online_classic_instruments layout as a data-binding object holding forty-nine
 * view references and eight bindable LiveData<String> holders: seven prices plus a user balance.
 * The views fall into three groups. Seven rows share one five-part shape: a chevron ImageView,
 * description, price and title TextViews, and a LinearLayout. There are also seven CardViews, and
 * a balance block typed and named like the one in SmkeyOnlineBinding. Static inflate and bind
 * methods create an instance for R.layout.smkey_online_classic_instruments. Every setter is
 * abstract, so observing the LiveData and writing values to views is left to a subclass; this type
 * only stores the fields and returns them through getters.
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

public abstract class SmkeyOnlineClassicInstrumentsBinding extends ViewDataBinding {
  /**
   * Each of the seven rows repeats this five-field pattern: chevron image, description, price and
   * title labels, then the row's LinearLayout. The rows differ only in their name prefix.
   */
  @NonNull
  public final ImageView rsoEltisLabelChevron;

  @NonNull
  public final TextView rsoEltisLabelDescription;

  @NonNull
  public final TextView rsoEltisLabelPrice;

  @NonNull
  public final TextView rsoEltisLabelTitle;

  @NonNull
  public final LinearLayout rsoEltisLayout;

  @NonNull
  public final ImageView rsoMetakomLabelChevron;

  @NonNull
  public final TextView rsoMetakomLabelDescription;

  @NonNull
  public final TextView rsoMetakomLabelPrice;

  @NonNull
  public final TextView rsoMetakomLabelTitle;

  @NonNull
  public final LinearLayout rsoMetakomLayout;

  @NonNull
  public final ImageView rsoMtagCreateLabelChevron;

  @NonNull
  public final TextView rsoMtagCreateLabelDescription;

  @NonNull
  public final TextView rsoMtagCreateLabelPrice;

  @NonNull
  public final TextView rsoMtagCreateLabelTitle;

  @NonNull
  public final LinearLayout rsoMtagCreateLayout;

  @NonNull
  public final ImageView rsoMtagLabelChevron;

  @NonNull
  public final TextView rsoMtagLabelDescription;

  @NonNull
  public final TextView rsoMtagLabelPrice;

  @NonNull
  public final TextView rsoMtagLabelTitle;

  @NonNull
  public final LinearLayout rsoMtagLayout;

  @NonNull
  public final ImageView rsoMtagWriteLabelChevron;

  @NonNull
  public final TextView rsoMtagWriteLabelDescription;

  @NonNull
  public final TextView rsoMtagWriteLabelPrice;

  @NonNull
  public final TextView rsoMtagWriteLabelTitle;

  @NonNull
  public final LinearLayout rsoMtagWriteLayout;

  /**
   * Seven CardView fields are declared apart from the row groups, here and further down. Their
   * type gives callers CardView methods directly, without a cast.
   */
  @NonNull
  public final CardView rsoStartCreateMtTag;

  @NonNull
  public final CardView rsoStartCreatePgm;

  /**
   * rsoStartCreatePgm above is a CardView, while this row's other views carry the
   * rsoStartCreatePgmLabel prefix, so the card and its contents are separate fields.
   */
  @NonNull
  public final ImageView rsoStartCreatePgmLabelChevron;

  @NonNull
  public final TextView rsoStartCreatePgmLabelDescription;

  @NonNull
  public final TextView rsoStartCreatePgmLabelPrice;

  @NonNull
  public final TextView rsoStartCreatePgmLabelTitle;

  @NonNull
  public final LinearLayout rsoStartCreatePgmLayout;

  @NonNull
  public final CardView rsoStartCreateUsrTagMtTag;

  @NonNull
  public final CardView rsoStartEltisForReg;

  @NonNull
  public final CardView rsoStartMetakomForReg;

  @NonNull
  public final CardView rsoStartMtagForReg;

  @NonNull
  public final CardView rsoStartWriteMtag;

  /**
   * Balance block whose names after the prefix and whose types match the soTbalance fields in
   * SmkeyOnlineBinding. It has two icons, each with its own LinearLayout field, a title label, a
   * value label and a RelativeLayout.
   */
  @NonNull
  public final ImageView rsoTbalanceAddIcon;

  @NonNull
  public final LinearLayout rsoTbalanceAddIconLayout;

  @NonNull
  public final TextView rsoTbalanceLabel;

  @NonNull
  public final TextView rsoTbalanceLabelTitle;

  @NonNull
  public final RelativeLayout rsoTbalanceLayout;

  @NonNull
  public final ImageView rsoTbalanceUpdateIcon;

  @NonNull
  public final LinearLayout rsoTbalanceUpdateIconLayout;

  /**
   * Last row, with the same five-field shape. rsoUsrMtagCreate differs from rsoMtagCreate only by
   * the Usr prefix, so the two are easy to mix up when editing.
   */
  @NonNull
  public final ImageView rsoUsrMtagCreateLabelChevron;

  @NonNull
  public final TextView rsoUsrMtagCreateLabelDescription;

  @NonNull
  public final TextView rsoUsrMtagCreateLabelPrice;

  @NonNull
  public final TextView rsoUsrMtagCreateLabelTitle;

  @NonNull
  public final LinearLayout rsoUsrMtagCreateLayout;

  /**
   * Like every bindable field here, this stays null until its setter runs, and the getter returns
   * it unchanged. The abstract setter is where any observation has to happen.
   */
  @Bindable
  protected LiveData<String> mPriceEltisForRegistry;

  @Bindable
  protected LiveData<String> mPriceMetakomForRegistry;

  /**
   * This and the next four price holders are handled identically; only the setter name tells them
   * apart.
   */
  @Bindable
  protected LiveData<String> mPriceReadMasterCard;

  @Bindable
  protected LiveData<String> mPriceWriteMasterCard;

  @Bindable
  protected LiveData<String> mPriceCreateMasterCard;

  @Bindable
  protected LiveData<String> mPriceCreateUserTagWMasterCard;

  @Bindable
  protected LiveData<String> mPriceCreatePgcFromMasterCard;

  /**
   * Has the same name and setter signature as SmkeyOnlineBinding's userBalance, so one LiveData
   * can be passed to both bindings. The two classes share nothing beyond extending
   * ViewDataBinding.
   */
  @Bindable
  protected LiveData<String> mUserBalance;

  /**
   * Takes the forty-nine views in the same order as the field declarations, which are sorted by
   * name. A subclass must pass them in exactly this order, because neighbouring parameters share
   * types and a swap would still compile.
   */
  protected SmkeyOnlineClassicInstrumentsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView rsoEltisLabelChevron, TextView rsoEltisLabelDescription,
      TextView rsoEltisLabelPrice, TextView rsoEltisLabelTitle, LinearLayout rsoEltisLayout,
      ImageView rsoMetakomLabelChevron, TextView rsoMetakomLabelDescription,
      TextView rsoMetakomLabelPrice, TextView rsoMetakomLabelTitle, LinearLayout rsoMetakomLayout,
      ImageView rsoMtagCreateLabelChevron, TextView rsoMtagCreateLabelDescription,
      TextView rsoMtagCreateLabelPrice, TextView rsoMtagCreateLabelTitle,
      LinearLayout rsoMtagCreateLayout, ImageView rsoMtagLabelChevron,
      TextView rsoMtagLabelDescription, TextView rsoMtagLabelPrice, TextView rsoMtagLabelTitle,
      LinearLayout rsoMtagLayout, ImageView rsoMtagWriteLabelChevron,
      TextView rsoMtagWriteLabelDescription, TextView rsoMtagWriteLabelPrice,
      TextView rsoMtagWriteLabelTitle, LinearLayout rsoMtagWriteLayout,
      CardView rsoStartCreateMtTag, CardView rsoStartCreatePgm,
      ImageView rsoStartCreatePgmLabelChevron, TextView rsoStartCreatePgmLabelDescription,
      TextView rsoStartCreatePgmLabelPrice, TextView rsoStartCreatePgmLabelTitle,
      LinearLayout rsoStartCreatePgmLayout, CardView rsoStartCreateUsrTagMtTag,
      CardView rsoStartEltisForReg, CardView rsoStartMetakomForReg, CardView rsoStartMtagForReg,
      CardView rsoStartWriteMtag, ImageView rsoTbalanceAddIcon,
      LinearLayout rsoTbalanceAddIconLayout, TextView rsoTbalanceLabel,
      TextView rsoTbalanceLabelTitle, RelativeLayout rsoTbalanceLayout,
      ImageView rsoTbalanceUpdateIcon, LinearLayout rsoTbalanceUpdateIconLayout,
      ImageView rsoUsrMtagCreateLabelChevron, TextView rsoUsrMtagCreateLabelDescription,
      TextView rsoUsrMtagCreateLabelPrice, TextView rsoUsrMtagCreateLabelTitle,
      LinearLayout rsoUsrMtagCreateLayout) {
    // _localFieldCount sizes the base class's table of observed objects, so it must cover every
    // slot index the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.rsoEltisLabelChevron = rsoEltisLabelChevron;
    this.rsoEltisLabelDescription = rsoEltisLabelDescription;
    this.rsoEltisLabelPrice = rsoEltisLabelPrice;
    this.rsoEltisLabelTitle = rsoEltisLabelTitle;
    this.rsoEltisLayout = rsoEltisLayout;
    this.rsoMetakomLabelChevron = rsoMetakomLabelChevron;
    this.rsoMetakomLabelDescription = rsoMetakomLabelDescription;
    this.rsoMetakomLabelPrice = rsoMetakomLabelPrice;
    this.rsoMetakomLabelTitle = rsoMetakomLabelTitle;
    this.rsoMetakomLayout = rsoMetakomLayout;
    this.rsoMtagCreateLabelChevron = rsoMtagCreateLabelChevron;
    this.rsoMtagCreateLabelDescription = rsoMtagCreateLabelDescription;
    this.rsoMtagCreateLabelPrice = rsoMtagCreateLabelPrice;
    this.rsoMtagCreateLabelTitle = rsoMtagCreateLabelTitle;
    this.rsoMtagCreateLayout = rsoMtagCreateLayout;
    this.rsoMtagLabelChevron = rsoMtagLabelChevron;
    this.rsoMtagLabelDescription = rsoMtagLabelDescription;
    this.rsoMtagLabelPrice = rsoMtagLabelPrice;
    this.rsoMtagLabelTitle = rsoMtagLabelTitle;
    this.rsoMtagLayout = rsoMtagLayout;
    this.rsoMtagWriteLabelChevron = rsoMtagWriteLabelChevron;
    this.rsoMtagWriteLabelDescription = rsoMtagWriteLabelDescription;
    this.rsoMtagWriteLabelPrice = rsoMtagWriteLabelPrice;
    this.rsoMtagWriteLabelTitle = rsoMtagWriteLabelTitle;
    this.rsoMtagWriteLayout = rsoMtagWriteLayout;
    this.rsoStartCreateMtTag = rsoStartCreateMtTag;
    this.rsoStartCreatePgm = rsoStartCreatePgm;
    this.rsoStartCreatePgmLabelChevron = rsoStartCreatePgmLabelChevron;
    this.rsoStartCreatePgmLabelDescription = rsoStartCreatePgmLabelDescription;
    this.rsoStartCreatePgmLabelPrice = rsoStartCreatePgmLabelPrice;
    this.rsoStartCreatePgmLabelTitle = rsoStartCreatePgmLabelTitle;
    this.rsoStartCreatePgmLayout = rsoStartCreatePgmLayout;
    this.rsoStartCreateUsrTagMtTag = rsoStartCreateUsrTagMtTag;
    this.rsoStartEltisForReg = rsoStartEltisForReg;
    this.rsoStartMetakomForReg = rsoStartMetakomForReg;
    this.rsoStartMtagForReg = rsoStartMtagForReg;
    this.rsoStartWriteMtag = rsoStartWriteMtag;
    this.rsoTbalanceAddIcon = rsoTbalanceAddIcon;
    this.rsoTbalanceAddIconLayout = rsoTbalanceAddIconLayout;
    this.rsoTbalanceLabel = rsoTbalanceLabel;
    this.rsoTbalanceLabelTitle = rsoTbalanceLabelTitle;
    this.rsoTbalanceLayout = rsoTbalanceLayout;
    this.rsoTbalanceUpdateIcon = rsoTbalanceUpdateIcon;
    this.rsoTbalanceUpdateIconLayout = rsoTbalanceUpdateIconLayout;
    this.rsoUsrMtagCreateLabelChevron = rsoUsrMtagCreateLabelChevron;
    this.rsoUsrMtagCreateLabelDescription = rsoUsrMtagCreateLabelDescription;
    this.rsoUsrMtagCreateLabelPrice = rsoUsrMtagCreateLabelPrice;
    this.rsoUsrMtagCreateLabelTitle = rsoUsrMtagCreateLabelTitle;
    this.rsoUsrMtagCreateLayout = rsoUsrMtagCreateLayout;
  }

  /**
   * Abstract: a subclass decides how the value is observed and which view shows it. Calling the
   * getter before any setter returns null.
   */
  public abstract void setPriceEltisForRegistry(@Nullable LiveData<String> priceEltisForRegistry);

  @Nullable
  public LiveData<String> getPriceEltisForRegistry() {
    return mPriceEltisForRegistry;
  }

  public abstract void setPriceMetakomForRegistry(@Nullable LiveData<String> priceMetakomForRegistry);

  @Nullable
  public LiveData<String> getPriceMetakomForRegistry() {
    return mPriceMetakomForRegistry;
  }

  public abstract void setPriceReadMasterCard(@Nullable LiveData<String> priceReadMasterCard);

  @Nullable
  public LiveData<String> getPriceReadMasterCard() {
    return mPriceReadMasterCard;
  }

  public abstract void setPriceWriteMasterCard(@Nullable LiveData<String> priceWriteMasterCard);

  @Nullable
  public LiveData<String> getPriceWriteMasterCard() {
    return mPriceWriteMasterCard;
  }

  public abstract void setPriceCreateMasterCard(@Nullable LiveData<String> priceCreateMasterCard);

  @Nullable
  public LiveData<String> getPriceCreateMasterCard() {
    return mPriceCreateMasterCard;
  }

  public abstract void setPriceCreateUserTagWMasterCard(@Nullable LiveData<String> priceCreateUserTagWMasterCard);

  @Nullable
  public LiveData<String> getPriceCreateUserTagWMasterCard() {
    return mPriceCreateUserTagWMasterCard;
  }

  public abstract void setPriceCreatePgcFromMasterCard(@Nullable LiveData<String> priceCreatePgcFromMasterCard);

  @Nullable
  public LiveData<String> getPriceCreatePgcFromMasterCard() {
    return mPriceCreatePgcFromMasterCard;
  }

  /**
   * The parameter is spelled userbalance in lowercase, unlike the camel-case names of the other
   * setters here, as in SmkeyOnlineBinding.
   */
  public abstract void setUserBalance(@Nullable LiveData<String> userbalance);

  @Nullable
  public LiveData<String> getUserBalance() {
    return mUserBalance;
  }

  @NonNull
  public static SmkeyOnlineClassicInstrumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set globally.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmkeyOnlineClassicInstrumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by id and returns its binding cast to this type. With
    // attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<SmkeyOnlineClassicInstrumentsBinding>inflateInternal(inflater, R.layout.smkey_online_classic_instruments, root, attachToRoot, component);
  }

  @NonNull
  public static SmkeyOnlineClassicInstrumentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmkeyOnlineClassicInstrumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent: the returned root view gets no layout parameters from a container, and the caller
    // must add it.
    return ViewDataBinding.<SmkeyOnlineClassicInstrumentsBinding>inflateInternal(inflater, R.layout.smkey_online_classic_instruments, null, false, component);
  }

  @NonNull
  public static SmkeyOnlineClassicInstrumentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SmkeyOnlineClassicInstrumentsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view should come from smkey_online_classic_instruments; the base bind result is cast to
    // this type.
    return (SmkeyOnlineClassicInstrumentsBinding)bind(component, view, R.layout.smkey_online_classic_instruments);
  }
}
