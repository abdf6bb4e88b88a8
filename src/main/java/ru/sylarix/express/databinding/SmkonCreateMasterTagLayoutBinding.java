/*
 * Exposes the views of the smkon_create_master_tag_layout layout as typed final fields, plus one
 * bindable value: a LiveData of Spannable kept in mUserBalance. The static inflate and bind
 * factories name that layout resource and pass the work to the data-binding runtime, which builds
 * the concrete subclass. That subclass finds the views in the tree and hands them to the protected
 * constructor. The value is assigned through the abstract setUserBalance, whose implementation
 * observes the LiveData and copies its text into smkonCmtMessage2. getUserBalance returns whatever
 * reference was last assigned.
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import ru.sylarix.express.R;
import ru.sylarix.express.mvp.device.online.smk.mastertag.create.EnvelopeIDEditText;

public abstract class SmkonCreateMasterTagLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatSpinner smkonCmtActiveKey;

  @NonNull
  public final TextView smkonCmtActiveKeyLabel;

  @NonNull
  public final AppCompatSpinner smkonCmtActiveSector;

  @NonNull
  public final TextView smkonCmtActiveSectorLabel;

  @NonNull
  public final Button smkonCmtBackButton;

  @NonNull
  public final CardView smkonCmtCard;

  @NonNull
  public final EnvelopeIDEditText smkonCmtEnvelopeId;

  @NonNull
  public final TextView smkonCmtEnvelopeIdLabel;

  @NonNull
  public final Button smkonCmtGoButton;

  @NonNull
  public final TextView smkonCmtMessage1;

  @NonNull
  public final TextView smkonCmtMessage2;

  @NonNull
  public final TextView smkonCmtMessage3;

  /**
   * Stays null until setUserBalance runs. The implementation assigns it there, so the getter and
   * the bindings read the same reference.
   */
  @Bindable
  protected LiveData<Spannable> mUserBalance;

  /**
   * _localFieldCount sizes the base class's table of observed objects; the concrete subclass
   * passes 1, one slot for the userBalance LiveData. Views are stored exactly as passed, so
   * argument order must match the parameter list.
   */
  protected SmkonCreateMasterTagLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatSpinner smkonCmtActiveKey, TextView smkonCmtActiveKeyLabel,
      AppCompatSpinner smkonCmtActiveSector, TextView smkonCmtActiveSectorLabel,
      Button smkonCmtBackButton, CardView smkonCmtCard, EnvelopeIDEditText smkonCmtEnvelopeId,
      TextView smkonCmtEnvelopeIdLabel, Button smkonCmtGoButton, TextView smkonCmtMessage1,
      TextView smkonCmtMessage2, TextView smkonCmtMessage3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.smkonCmtActiveKey = smkonCmtActiveKey;
    this.smkonCmtActiveKeyLabel = smkonCmtActiveKeyLabel;
    this.smkonCmtActiveSector = smkonCmtActiveSector;
    this.smkonCmtActiveSectorLabel = smkonCmtActiveSectorLabel;
    this.smkonCmtBackButton = smkonCmtBackButton;
    this.smkonCmtCard = smkonCmtCard;
    this.smkonCmtEnvelopeId = smkonCmtEnvelopeId;
    this.smkonCmtEnvelopeIdLabel = smkonCmtEnvelopeIdLabel;
    this.smkonCmtGoButton = smkonCmtGoButton;
    this.smkonCmtMessage1 = smkonCmtMessage1;
    this.smkonCmtMessage2 = smkonCmtMessage2;
    this.smkonCmtMessage3 = smkonCmtMessage3;
  }

  /**
   * The subclass implementation registers the LiveData for observation, stores it and requests a
   * rebind. Passing null drops the observer, and the next pass writes null text.
   */
  public abstract void setUserBalance(@Nullable LiveData<Spannable> UserBalance);

  @Nullable
  public LiveData<Spannable> getUserBalance() {
    return mUserBalance;
  }

  @NonNull
  public static SmkonCreateMasterTagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which is whatever was last given to
    // DataBindingUtil.setDefaultComponent, or null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SmkonCreateMasterTagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout parameters for the inflated root even when attachToRoot is false;
    // with true, the tree is also added to root.
    return ViewDataBinding.<SmkonCreateMasterTagLayoutBinding>inflateInternal(inflater, R.layout.smkon_create_master_tag_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SmkonCreateMasterTagLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SmkonCreateMasterTagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no layout parameters from one and stays detached
    // until the caller adds it somewhere.
    return ViewDataBinding.<SmkonCreateMasterTagLayoutBinding>inflateInternal(inflater, R.layout.smkon_create_master_tag_layout, null, false, component);
  }

  public static SmkonCreateMasterTagLayoutBinding bind(@NonNull View view) {
    // For a tree already inflated from this layout. view must be that tree's root, since the
    // runtime picks the binding class from the layout it finds there.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static SmkonCreateMasterTagLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SmkonCreateMasterTagLayoutBinding)bind(component, view, R.layout.smkon_create_master_tag_layout);
  }
}
