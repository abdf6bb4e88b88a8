/*
 * Declares the views and the userBalance variable of the smkon_faktorial_pin_restoration_layout
 * data-binding layout. Its fields cover fourteen views: two buttons, a card, a
 * FixedHexInputEditText, three radio buttons, icons, a key layout and several text views. A
 * subclass implements setUserBalance and the wiring of views to the variable. The inflate and bind
 * overloads without a component add DataBindingUtil's default component. The deprecated overloads
 * pass this layout's id to the library's inflateInternal or bind, and the result is the layout's
 * binding cast to this type.
 */
package ru.sylarix.express.databinding;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import net.talsaren.ikey.hkb.FixedHexInputEditText;

import ru.sylarix.express.R;

public abstract class SmkonFaktorialPinRestorationLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button smkonFakpinresBackButton;

  @NonNull
  public final CardView smkonFakpinresCard;

  /**
   * Typed as FixedHexInputEditText, so the layout must declare that class at this id; otherwise
   * the cast in the subclass constructor fails.
   */
  @NonNull
  public final FixedHexInputEditText smkonFakpinresCodeInput;

  @NonNull
  public final Button smkonFakpinresGoButton;

  @NonNull
  public final ImageView smkonFakpinresKeyIcon;

  @NonNull
  public final RelativeLayout smkonFakpinresKeyLayout;

  @NonNull
  public final TextView smkonFakpinresKeyMessage;

  @NonNull
  public final ImageView smkonFakpinresKeySourceIcon;

  @NonNull
  public final TextView smkonFakpinresMessage1;

  @NonNull
  public final TextView smkonFakpinresMessage2;

  @NonNull
  public final TextView smkonFakpinresMessageEnd;

  /**
   * The three radio buttons are separate fields. Grouping them, or keeping only one checked, is
   * left to the layout or to callers.
   */
  @NonNull
  public final RadioButton smkonFakpinresRadioFromCode;

  @NonNull
  public final RadioButton smkonFakpinresRadioFromTag;

  @NonNull
  public final RadioButton smkonFakpinresRadioFromTagitDump;

  /**
   * Holds the LiveData last given to setUserBalance. It is protected so the subclass can read it
   * when it writes text during binding.
   */
  @Bindable
  protected LiveData<Spannable> mUserBalance;

  /**
   * _localFieldCount is the number of observable fields the subclass watches. The view arguments
   * are stored in the order the fields are declared, and every view field is final.
   */
  protected SmkonFaktorialPinRestorationLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button smkonFakpinresBackButton, CardView smkonFakpinresCard,
      FixedHexInputEditText smkonFakpinresCodeInput, Button smkonFakpinresGoButton,
      ImageView smkonFakpinresKeyIcon, RelativeLayout smkonFakpinresKeyLayout,
      TextView smkonFakpinresKeyMessage, ImageView smkonFakpinresKeySourceIcon,
      TextView smkonFakpinresMessage1, TextView smkonFakpinresMessage2,
      TextView smkonFakpinresMessageEnd, RadioButton smkonFakpinresRadioFromCode,
      RadioButton smkonFakpinresRadioFromTag, RadioButton smkonFakpinresRadioFromTagitDump) {
    super(_bindingComponent, _root, _localFieldCount);
    this.smkonFakpinresBackButton = smkonFakpinresBackButton;
    this.smkonFakpinresCard = smkonFakpinresCard;
    this.smkonFakpinresCodeInput = smkonFakpinresCodeInput;
    this.smkonFakpinresGoButton = smkonFakpinresGoButton;
    this.smkonFakpinresKeyIcon = smkonFakpinresKeyIcon;
    this.smkonFakpinresKeyLayout = smkonFakpinresKeyLayout;
    this.smkonFakpinresKeyMessage = smkonFakpinresKeyMessage;
    this.smkonFakpinresKeySourceIcon = smkonFakpinresKeySourceIcon;
    this.smkonFakpinresMessage1 = smkonFakpinresMessage1;
    this.smkonFakpinresMessage2 = smkonFakpinresMessage2;
    this.smkonFakpinresMessageEnd = smkonFakpinresMessageEnd;
    this.smkonFakpinresRadioFromCode = smkonFakpinresRadioFromCode;
    this.smkonFakpinresRadioFromTag = smkonFakpinresRadioFromTag;
    this.smkonFakpinresRadioFromTagitDump = smkonFakpinresRadioFromTagitDump;
  }

  /**
   * The contract is to record the value in mUserBalance, watch it for changes and request a
   * rebind, so the text view stays in step with it.
   */
  public abstract void setUserBalance(@Nullable LiveData<Spannable> userBalance);

  /**
   * Returns whatever was last set, which may be null before any set call or after
   * setUserBalance(null).
   */
  @Nullable
  public LiveData<Spannable> getUserBalance() {
    return mUserBalance;
  }

  @NonNull
  public static SmkonFaktorialPinRestorationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes the default component and inflates with no parent, so the root is never attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmkonFaktorialPinRestorationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates this layout's id and returns the library's binding for it, cast to this type.
    return ViewDataBinding.<SmkonFaktorialPinRestorationLayoutBinding>inflateInternal(inflater, R.layout.smkon_faktorial_pin_restoration_layout, null, false, component);
  }

  @NonNull
  public static SmkonFaktorialPinRestorationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's root and attach flag and adds the default component before delegating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmkonFaktorialPinRestorationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SmkonFaktorialPinRestorationLayoutBinding>inflateInternal(inflater, R.layout.smkon_faktorial_pin_restoration_layout, root, attachToRoot, component);
  }

  public static SmkonFaktorialPinRestorationLayoutBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SmkonFaktorialPinRestorationLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view was inflated from this layout, so the library resolves it to
    // this binding type.
    return (SmkonFaktorialPinRestorationLayoutBinding)bind(component, view, R.layout.smkon_faktorial_pin_restoration_layout);
  }
}
