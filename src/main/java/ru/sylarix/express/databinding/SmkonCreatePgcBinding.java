/*
 * Gives typed fields for the views of the smkon_create_pgc layout and one bindable value, a
 * LiveData of Spannable in mUserBalance. inflate and bind name that layout resource and let the
 * data-binding runtime create the concrete subclass, which passes the found views to the protected
 * constructor. The value changes through the abstract setUserBalance; its implementation observes
 * the LiveData and writes the text into smkonCpgcMessage2.
 */
package ru.sylarix.express.databinding;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public abstract class SmkonCreatePgcBinding extends ViewDataBinding {
  @NonNull
  public final Button smkonCpgcBackButton;

  @NonNull
  public final CardView smkonCpgcCard;

  @NonNull
  public final Button smkonCpgcGoButton;

  @NonNull
  public final ImageView smkonCpgcKeyIcon;

  @NonNull
  public final RelativeLayout smkonCpgcKeyLayout;

  @NonNull
  public final TextView smkonCpgcKeyMessage;

  @NonNull
  public final ImageView smkonCpgcKeySourceIcon;

  @NonNull
  public final TextView smkonCpgcMessage1;

  @NonNull
  public final TextView smkonCpgcMessage2;

  @NonNull
  public final TextView smkonCpgcMessage3;

  /**
   * Null until setUserBalance assigns it; getUserBalance returns this reference unchanged.
   */
  @Bindable
  protected LiveData<Spannable> mUserBalance;

  /**
   * _localFieldCount sets how many observed objects the base class tracks; the subclass passes 1,
   * for this LiveData. Views are kept in the order given.
   */
  protected SmkonCreatePgcBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button smkonCpgcBackButton, CardView smkonCpgcCard, Button smkonCpgcGoButton,
      ImageView smkonCpgcKeyIcon, RelativeLayout smkonCpgcKeyLayout, TextView smkonCpgcKeyMessage,
      ImageView smkonCpgcKeySourceIcon, TextView smkonCpgcMessage1, TextView smkonCpgcMessage2,
      TextView smkonCpgcMessage3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.smkonCpgcBackButton = smkonCpgcBackButton;
    this.smkonCpgcCard = smkonCpgcCard;
    this.smkonCpgcGoButton = smkonCpgcGoButton;
    this.smkonCpgcKeyIcon = smkonCpgcKeyIcon;
    this.smkonCpgcKeyLayout = smkonCpgcKeyLayout;
    this.smkonCpgcKeyMessage = smkonCpgcKeyMessage;
    this.smkonCpgcKeySourceIcon = smkonCpgcKeySourceIcon;
    this.smkonCpgcMessage1 = smkonCpgcMessage1;
    this.smkonCpgcMessage2 = smkonCpgcMessage2;
    this.smkonCpgcMessage3 = smkonCpgcMessage3;
  }

  /**
   * null is accepted. The implementation then stops observing, and the next pass clears the bound
   * text.
   */
  public abstract void setUserBalance(@Nullable LiveData<Spannable> UserBalance);

  @Nullable
  public LiveData<Spannable> getUserBalance() {
    return mUserBalance;
  }

  @NonNull
  public static SmkonCreatePgcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SmkonCreatePgcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout parameters for the inflated root.
    return ViewDataBinding.<SmkonCreatePgcBinding>inflateInternal(inflater, R.layout.smkon_create_pgc, root, attachToRoot, component);
  }

  @NonNull
  public static SmkonCreatePgcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SmkonCreatePgcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent: the root is left detached and without parent layout parameters.
    return ViewDataBinding.<SmkonCreatePgcBinding>inflateInternal(inflater, R.layout.smkon_create_pgc, null, false, component);
  }

  public static SmkonCreatePgcBinding bind(@NonNull View view) {
    // view has to be the root of a tree inflated from smkon_create_pgc, since the runtime chooses
    // the binding class from that tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static SmkonCreatePgcBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the runtime can match the tree to this layout, which makes the
    // cast hold.
    return (SmkonCreatePgcBinding)bind(component, view, R.layout.smkon_create_pgc);
  }
}
