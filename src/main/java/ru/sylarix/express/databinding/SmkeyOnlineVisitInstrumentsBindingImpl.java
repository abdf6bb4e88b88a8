/*
 * Implements the online-visit binding by tying three LiveData<String> variables to three
 * TextViews. A setter switches observation to the new LiveData, records a dirty bit and requests a
 * rebind, and LiveData change callbacks set the same bits. executeBindings then reads the current
 * values and writes only the labels whose bits are set. The mDirtyFlags mask, guarded by
 * synchronized(this), is the state shared by setters, callbacks and the binding pass. The bit
 * numbers, registration ids 0 to 2 and the masks in executeBindings must stay in step.
 */
package ru.sylarix.express.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import ru.sylarix.express.R;

public class SmkeyOnlineVisitInstrumentsBindingImpl extends SmkeyOnlineVisitInstrumentsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps view ids to slots in the bindings array so mapBindings can place views it finds by id.
    // Slots 0 to 3 are absent here because those views are located by their binding tags, and the
    // 20 slots cover indices 0 to 19.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.vou_tbalance_layout, 4);
    sViewsWithIds.put(R.id.vou_tbalance_label_title, 5);
    sViewsWithIds.put(R.id.vou_tbalance_add_icon_layout, 6);
    sViewsWithIds.put(R.id.vou_tbalance_add_icon, 7);
    sViewsWithIds.put(R.id.vou_tbalance_update_icon_layout, 8);
    sViewsWithIds.put(R.id.vou_tbalance_update_icon, 9);
    sViewsWithIds.put(R.id.vou_start_vizit_ul_for_reg, 10);
    sViewsWithIds.put(R.id.vou_vizit_layout, 11);
    sViewsWithIds.put(R.id.vou_vizit_label_title, 12);
    sViewsWithIds.put(R.id.vou_vizit_label_description, 13);
    sViewsWithIds.put(R.id.vou_vizit_label_chevron, 14);
    sViewsWithIds.put(R.id.vou_start_vizit_ul_conv, 15);
    sViewsWithIds.put(R.id.vou_vizit_conv_layout, 16);
    sViewsWithIds.put(R.id.vou_vizit_conv_label_title, 17);
    sViewsWithIds.put(R.id.vou_vizit_conv_label_description, 18);
    sViewsWithIds.put(R.id.vou_vizit_conv_label_chevron, 19);
  }
  // views
  @NonNull
  private final ScrollView scrollView;

  public SmkeyOnlineVisitInstrumentsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Walks the inflated tree once to fill the 20-slot array that the private constructor then
    // casts slot by slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  private SmkeyOnlineVisitInstrumentsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 3 is the number of LiveData registrations, ids 0, 1 and 2, as used by the setters and
    // onFieldChange. Slots 1, 2 and 3 are the three labels the bindings write to.
    super(bindingComponent, root, 3
        , (androidx.cardview.widget.CardView) bindings[15]
        , (androidx.cardview.widget.CardView) bindings[10]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[5]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.ImageView) bindings[19]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[17]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[12]
        , (android.widget.LinearLayout) bindings[11]
        );
    this.scrollView = (android.widget.ScrollView) bindings[0];
    // mapBindings has already used these tags to locate the views, so they are cleared here.
    this.scrollView.setTag(null);
    this.vouTbalanceLabel.setTag(null);
    this.vouVizitConvLabelPrice.setTag(null);
    this.vouVizitLabelPrice.setTag(null);
    // Stores this binding on the root view so a later lookup on that view can find it.
    setRootTag(root);
    // Schedules the first bind, so all three labels are filled from whatever LiveData has been set
    // by then.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 3 is set, and every mask in executeBindings includes it, so all three labels
        // are rewritten. The individual variable bits can be dropped because bit 3 already covers
        // them.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit means a bind is still owed, including the constructor's invalidate-all bit.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // These ids are the ones each setter passes to notifyPropertyChanged. An unknown id returns
    // false and changes nothing, and a non-null value that is not a LiveData makes the cast throw
    // ClassCastException.
    if (27 == variableId) {
      setUserBalance((LiveData<String>) variable);
    }
    else if (22 == variableId) {
      setPriceUltralightForRegistration((LiveData<String>) variable);
    }
    else if (21 == variableId) {
      setPriceUltralight2041Conversation((LiveData<String>) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setUserBalance(@Nullable LiveData<String> UserBalance) {
    // Moves observation from the previous LiveData to this one under local id 0, so onFieldChange
    // case 0 receives its changes.
    updateLiveDataRegistration(0, UserBalance);
    this.mUserBalance = UserBalance;
    synchronized(this) {
      // Example: with no other pending bits, mDirtyFlags becomes 0x1. That matches only mask 0x9,
      // so only vouTbalanceLabel is rewritten.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(27);
    super.requestRebind();
  }
  public void setPriceUltralightForRegistration(@Nullable LiveData<String> PriceUltralightForRegistration) {
    // Local id 1 and bit 0x2 tie this variable to mask 0xa and vouVizitLabelPrice.
    updateLiveDataRegistration(1, PriceUltralightForRegistration);
    this.mPriceUltralightForRegistration = PriceUltralightForRegistration;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(22);
    super.requestRebind();
  }
  public void setPriceUltralight2041Conversation(@Nullable LiveData<String> PriceUltralight2041Conversation) {
    // Local id 2 and bit 0x4 tie this variable to mask 0xc and vouVizitConvLabelPrice.
    updateLiveDataRegistration(2, PriceUltralight2041Conversation);
    this.mPriceUltralight2041Conversation = PriceUltralight2041Conversation;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the registration id from the setters. An unknown id returns false, so no
    // rebind follows.
    switch (localFieldId) {
      case 0 :
        return onChangeUserBalance((LiveData<String>) object, fieldId);
      case 1 :
        return onChangePriceUltralightForRegistration((LiveData<String>) object, fieldId);
      case 2 :
        return onChangePriceUltralight2041Conversation((LiveData<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeUserBalance(LiveData<String> UserBalance, int fieldId) {
    // A LiveData value change arrives with fieldId 0. Marking the bit and returning true lets the
    // base class schedule a rebind, and any other fieldId is ignored.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangePriceUltralightForRegistration(LiveData<String> PriceUltralightForRegistration, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangePriceUltralight2041Conversation(LiveData<String> PriceUltralight2041Conversation, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the bits under the lock means a change arriving during this pass sets
      // fresh bits for the next bind instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String priceUltralight2041ConversationGetValue = null;
    // The variables are copied into locals once, so every check below works on the same LiveData
    // objects even if a setter runs meanwhile.
    androidx.lifecycle.LiveData<java.lang.String> userBalance = mUserBalance;
    java.lang.String priceUltralightForRegistrationGetValue = null;
    androidx.lifecycle.LiveData<java.lang.String> priceUltralightForRegistration = mPriceUltralightForRegistration;
    java.lang.String userBalanceGetValue = null;
    androidx.lifecycle.LiveData<java.lang.String> priceUltralight2041Conversation = mPriceUltralight2041Conversation;

    // 0x9 is the userBalance bit plus the invalidate-all bit. A null LiveData leaves the value
    // null, and so does a LiveData that has no value yet.
    if ((dirtyFlags & 0x9L) != 0) {



                if (userBalance != null) {
                    // read userBalance.getValue()
                    userBalanceGetValue = userBalance.getValue();
                }
    }
    if ((dirtyFlags & 0xaL) != 0) {



                if (priceUltralightForRegistration != null) {
                    // read priceUltralightForRegistration.getValue()
                    priceUltralightForRegistrationGetValue = priceUltralightForRegistration.getValue();
                }
    }
    if ((dirtyFlags & 0xcL) != 0) {



                if (priceUltralight2041Conversation != null) {
                    // read priceUltralight2041Conversation.getValue()
                    priceUltralight2041ConversationGetValue = priceUltralight2041Conversation.getValue();
                }
    }
    // The writes use the same masks as the reads, so a label is touched only when its value was
    // read in this pass.
    if ((dirtyFlags & 0x9L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vouTbalanceLabel, userBalanceGetValue);
    }
    if ((dirtyFlags & 0xcL) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vouVizitConvLabelPrice, priceUltralight2041ConversationGetValue);
    }
    if ((dirtyFlags & 0xaL) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vouVizitLabelPrice, priceUltralightForRegistrationGetValue);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): userBalance
      flag 1 (0x2L): priceUltralightForRegistration
      flag 2 (0x4L): priceUltralight2041Conversation
      flag 3 (0x8L): null
    flag mapping end*/
}
