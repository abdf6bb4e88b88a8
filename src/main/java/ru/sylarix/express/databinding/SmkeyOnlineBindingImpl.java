/*
 * Implements SmkeyOnlineBinding: it finds the layout's views, observes the two LiveData strings
 * and copies their values into soTbalanceLabel and soIlvLabelDescription. Setters and change
 * callbacks only set bits in mDirtyFlags under the object lock and request a rebind.
 * executeBindings then snapshots and clears those bits and rewrites only the labels whose bits are
 * set.
 */
package ru.sylarix.express.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ru.sylarix.express.R;

public class SmkeyOnlineBindingImpl extends SmkeyOnlineBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the 15-entry array from mapBindings. Slots 0 to 2 are absent because
   * they hold the root ScrollView and the two bound labels, whose tags the constructor clears.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.so_tbalance_layout, 3);
    sViewsWithIds.put(R.id.so_tbalance_label_title, 4);
    sViewsWithIds.put(R.id.so_tbalance_add_icon_layout, 5);
    sViewsWithIds.put(R.id.so_tbalance_add_icon, 6);
    sViewsWithIds.put(R.id.so_tbalance_update_icon_layout, 7);
    sViewsWithIds.put(R.id.so_tbalance_update_icon, 8);
    sViewsWithIds.put(R.id.so_start_smkey_online_card, 9);
    sViewsWithIds.put(R.id.so_ilv_layout, 10);
    sViewsWithIds.put(R.id.so_ilv_label_price, 11);
    sViewsWithIds.put(R.id.so_ilv_label_prices_screen_layout, 12);
    sViewsWithIds.put(R.id.so_ilv_label_prices_screen, 13);
    sViewsWithIds.put(R.id.so_start_smkey_online, 14);
  }
  @NonNull
  private final android.widget.ScrollView mboundView0;

  public SmkeyOnlineBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private SmkeyOnlineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 observable slots: slot 0 for userBalance and slot 1 for functionDescription, matching
    // updateLiveDataRegistration and onFieldChange.
    super(bindingComponent, root, 2
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[13]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.Button) bindings[14]
        , (androidx.cardview.widget.CardView) bindings[9]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.LinearLayout) bindings[7]
        );
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.soIlvLabelDescription.setTag(null);
    this.soTbalanceLabel.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment, not OR: any pending bits are replaced by bit 2 alone. Both masks in
        // executeBindings include that bit, since 0x4 & 0x5 and 0x4 & 0x6 are both nonzero, so
        // both labels refresh.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  // Variable ids: 27 = userBalance, 4 = functionDescription
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (27 == variableId) {
      setUserBalance((androidx.lifecycle.LiveData<java.lang.String>) variable);
    }
    else if (4 == variableId) {
      setFunctionDescription((androidx.lifecycle.LiveData<java.lang.String>) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setUserBalance(@Nullable androidx.lifecycle.LiveData<java.lang.String> UserBalance) {
    // Moves slot 0's observer from the old LiveData to this one, or drops it on null. Value
    // changes only arrive once a lifecycle owner is set on the binding.
    updateLiveDataRegistration(0, (androidx.lifecycle.LiveData<java.lang.String>) UserBalance);
    this.mUserBalance = UserBalance;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(27);
    super.requestRebind();
  }
  @Override
  public void setFunctionDescription(@Nullable androidx.lifecycle.LiveData<java.lang.String> FunctionDescription) {
    updateLiveDataRegistration(1, (androidx.lifecycle.LiveData<java.lang.String>) FunctionDescription);
    this.mFunctionDescription = FunctionDescription;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning true makes the base class schedule a rebind; slots other than 0 and 1 return
    // false.
    switch (localFieldId) {
      case 0 :
        return onChangeUserBalance((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeFunctionDescription((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  // Field id 0 means the whole observable changed
  private boolean onChangeUserBalance(androidx.lifecycle.LiveData<java.lang.String> UserBalance, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeFunctionDescription(androidx.lifecycle.LiveData<java.lang.String> FunctionDescription, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then zeroing under the lock means a change that lands while views are being
      // written sets fresh bits for another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.LiveData<java.lang.String> userBalance = mUserBalance;
    java.lang.String userBalanceGetValue = null;
    androidx.lifecycle.LiveData<java.lang.String> functionDescription = mFunctionDescription;
    java.lang.String functionDescriptionGetValue = null;

    // Example: after setFunctionDescription only bit 0x2 is set. 0x2 & 0x5 is 0, so the balance
    // value is not read, while 0x2 & 0x6 is 2, so the description label is rewritten.
    if ((dirtyFlags & 0x5L) != 0) {



                // A null LiveData, or one with no value yet, leaves the string null, and the label
                // receives that null.
                if (userBalance != null) {
                    userBalanceGetValue = userBalance.getValue();
                }
    }
    if ((dirtyFlags & 0x6L) != 0) {



                if (functionDescription != null) {
                    functionDescriptionGetValue = functionDescription.getValue();
                }
    }
    if ((dirtyFlags & 0x6L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.soIlvLabelDescription, functionDescriptionGetValue);
    }
    if ((dirtyFlags & 0x5L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.soTbalanceLabel, userBalanceGetValue);
    }
  }
  /**
   * Starts with every bit set, but the constructor's invalidateAll runs after this initializer and
   * narrows it to 0x4.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): userBalance
      flag 1 (0x2L): functionDescription
      flag 2 (0x4L): null
    flag mapping end*/
}
