/*
 * Declares the views and the one bindable variable of the smkon_faktorial_pin_layout data-binding
 * layout. Subclasses do the actual wiring and must implement setUserBalance. Every inflate and
 * bind overload resolves to the library's inflateInternal or bind with this layout's id. The
 * overloads without a component fill in DataBindingUtil's default component. Callers get back this
 * abstract type, whose instance is created by the library for the layout.
 */
package ru.sylarix.express.databinding;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.sylarix.express.R;

public abstract class SmkonFaktorialPinLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button smkonFakBackButton;

  @NonNull
  public final CardView smkonFakCard;

  @NonNull
  public final Button smkonFakGoButton;

  @NonNull
  public final TextView smkonFakMessage1;

  @NonNull
  public final TextView smkonFakMessage2;

  @NonNull
  public final TextView smkonFakMessage3;

  @NonNull
  public final TabLayout smkonFakTablayot;

  @NonNull
  public final ViewPager smkonFakViewpager;

  /**
   * Holds the last value given to setUserBalance. getUserBalance returns it, and a subclass reads
   * it when it pushes text into the views.
   */
  @Bindable
  protected LiveData<Spannable> mUserBalance;

  protected SmkonFaktorialPinLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button smkonFakBackButton, CardView smkonFakCard, Button smkonFakGoButton,
      TextView smkonFakMessage1, TextView smkonFakMessage2, TextView smkonFakMessage3,
      TabLayout smkonFakTablayot, ViewPager smkonFakViewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.smkonFakBackButton = smkonFakBackButton;
    this.smkonFakCard = smkonFakCard;
    this.smkonFakGoButton = smkonFakGoButton;
    this.smkonFakMessage1 = smkonFakMessage1;
    this.smkonFakMessage2 = smkonFakMessage2;
    this.smkonFakMessage3 = smkonFakMessage3;
    this.smkonFakTablayot = smkonFakTablayot;
    this.smkonFakViewpager = smkonFakViewpager;
  }

  /**
   * Implementations are expected to store the value in mUserBalance, observe it and schedule a
   * rebind. Calling only the field would update no view.
   */
  public abstract void setUserBalance(@Nullable LiveData<Spannable> userBalance);

  @Nullable
  public LiveData<Spannable> getUserBalance() {
    return mUserBalance;
  }

  @NonNull
  public static SmkonFaktorialPinLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the default binding component and delegates to the deprecated overload, which
    // inflates with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmkonFaktorialPinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // inflateInternal inflates this layout and returns the binding that the library creates for
    // it, cast to this type.
    return ViewDataBinding.<SmkonFaktorialPinLayoutBinding>inflateInternal(inflater, R.layout.smkon_faktorial_pin_layout, null, false, component);
  }

  @NonNull
  public static SmkonFaktorialPinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmkonFaktorialPinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SmkonFaktorialPinLayoutBinding>inflateInternal(inflater, R.layout.smkon_faktorial_pin_layout, root, attachToRoot, component);
  }

  public static SmkonFaktorialPinLayoutBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SmkonFaktorialPinLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library resolved this layout id to a binding of this type for the given
    // view.
    return (SmkonFaktorialPinLayoutBinding)bind(component, view, R.layout.smkon_faktorial_pin_layout);
  }
}
