/*
 * Abstract data-binding base for the smkon_ul_conv layout. It holds typed references to the
 * layout's views and one bindable variable: a LiveData of Spannable user balance. Instances are
 * not built with new. The inflate overloads go through ViewDataBinding.inflateInternal, and bind
 * goes through ViewDataBinding's static bind. Both resolve the layout ID to the generated
 * subclass, such as SmkonUlConvBindingImpl, which maps the views and implements setUserBalance.
 * The overloads without a component argument pass DataBindingUtil.getDefaultComponent(), and the
 * others take it explicitly.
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

public abstract class SmkonUlConvBinding extends ViewDataBinding {
  @NonNull
  public final Button smkonUlconvBackButton;

  @NonNull
  public final CardView smkonUlconvCard;

  @NonNull
  public final Button smkonUlconvGoButton;

  @NonNull
  public final ImageView smkonUlconvKeyIcon;

  @NonNull
  public final RelativeLayout smkonUlconvKeyLayout;

  @NonNull
  public final TextView smkonUlconvKeyMessage;

  @NonNull
  public final ImageView smkonUlconvKeySourceIcon;

  @NonNull
  public final TextView smkonUlconvMessage1;

  @NonNull
  public final TextView smkonUlconvMessage2;

  @NonNull
  public final TextView smkonUlconvMessage3;

  /**
   * Written only by a subclass's setUserBalance. It stays null until that setter is called, which
   * is why the getter below is nullable.
   */
  @Bindable
  protected LiveData<Spannable> mUserBalance;

  /**
   * The parameters are the binding component, the root view, and the number of observable local
   * fields the subclass tracks. The implementation passes 1, for the user balance LiveData.
   */
  protected SmkonUlConvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button smkonUlconvBackButton, CardView smkonUlconvCard, Button smkonUlconvGoButton,
      ImageView smkonUlconvKeyIcon, RelativeLayout smkonUlconvKeyLayout,
      TextView smkonUlconvKeyMessage, ImageView smkonUlconvKeySourceIcon,
      TextView smkonUlconvMessage1, TextView smkonUlconvMessage2, TextView smkonUlconvMessage3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.smkonUlconvBackButton = smkonUlconvBackButton;
    this.smkonUlconvCard = smkonUlconvCard;
    this.smkonUlconvGoButton = smkonUlconvGoButton;
    this.smkonUlconvKeyIcon = smkonUlconvKeyIcon;
    this.smkonUlconvKeyLayout = smkonUlconvKeyLayout;
    this.smkonUlconvKeyMessage = smkonUlconvKeyMessage;
    this.smkonUlconvKeySourceIcon = smkonUlconvKeySourceIcon;
    this.smkonUlconvMessage1 = smkonUlconvMessage1;
    this.smkonUlconvMessage2 = smkonUlconvMessage2;
    this.smkonUlconvMessage3 = smkonUlconvMessage3;
  }

  /**
   * Implementations must store the value in mUserBalance, observe it, and schedule a rebind. Null
   * is allowed, and it unregisters any previous LiveData.
   */
  public abstract void setUserBalance(@Nullable LiveData<Spannable> UserBalance);

  @Nullable
  public LiveData<Spannable> getUserBalance() {
    return mUserBalance;
  }

  @NonNull
  public static SmkonUlConvBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates to the component overload with the default component, so the view is not
    // attached to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SmkonUlConvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is passed through, so the data-binding library handles attaching rather than
    // this class.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmkonUlConvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout ID and creates the binding for it. The cast is done by
    // the generic type argument.
    return ViewDataBinding.<SmkonUlConvBinding>inflateInternal(inflater, R.layout.smkon_ul_conv, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static SmkonUlConvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This is the same as the four-argument overload with no root and no attaching.
    return ViewDataBinding.<SmkonUlConvBinding>inflateInternal(inflater, R.layout.smkon_ul_conv, null, false, component);
  }

  @NonNull
  public static SmkonUlConvBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmkonUlConvBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind creates the binding for this layout ID over the existing view. Its
    // result is cast to this type.
    return (SmkonUlConvBinding)bind(component, view, R.layout.smkon_ul_conv);
  }
}
