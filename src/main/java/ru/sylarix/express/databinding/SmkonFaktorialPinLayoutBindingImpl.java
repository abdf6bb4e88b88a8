/*
 * Implements the pin layout binding: it shows the userBalance LiveData's current value in
 * smkonFakMessage2. The constructor maps the inflated tree into a slot array, stores the views and
 * calls invalidateAll. Setting the variable, or a change in the observed LiveData, raises a bit in
 * mDirtyFlags and asks for a rebind. executeBindings takes and clears those bits under the object
 * lock, then writes the text. mDirtyFlags is the state shared by all these methods, and bit 0
 * (0x1) and bit 1 (0x2) decide whether a pass writes anything.
 */
package ru.sylarix.express.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.sylarix.express.R;

public class SmkonFaktorialPinLayoutBindingImpl extends SmkonFaktorialPinLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slot 0 is the root ScrollView and slot 1
        // is smkonFakMessage2; neither has an entry here. The seven ids fill slots 2 to 8, so the
        // array size 9 passed below must exceed the highest slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.smkon_fak_card, 2);
        sViewsWithIds.put(R.id.smkon_fak_message_1, 3);
        sViewsWithIds.put(R.id.smkon_fak_message_3, 4);
        sViewsWithIds.put(R.id.smkon_fak_tablayot, 5);
        sViewsWithIds.put(R.id.smkon_fak_viewpager, 6);
        sViewsWithIds.put(R.id.smkon_fak_back_button, 7);
        sViewsWithIds.put(R.id.smkon_fak_go_button, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public SmkonFaktorialPinLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SmkonFaktorialPinLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields: only userBalance, registered at local field 0.
        // The arguments follow the superclass parameter order, not slot order; for example, the
        // back button is slot 7 but the first view argument.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (androidx.viewpager.widget.ViewPager) bindings[6]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tags on the bound views once they have been mapped.
        this.mboundView0.setTag(null);
        this.smkonFakMessage2.setTag(null);
        setRootTag(root);
        // Leaves flag 0x2 set, so the first executeBindings pass writes smkonFakMessage2 even if
        // userBalance is never set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces every pending bit with 0x2, which executeBindings still accepts through
                // its 0x3 mask. For example, flags of 0x1 become 0x2, and the next pass rereads
                // userBalance and resets the text.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, from invalidateAll or from a userBalance change, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 is the only variable id this binding accepts, the same id reported by
        // notifyPropertyChanged below. Any other id returns false and changes nothing.
        if (27 == variableId) {
            setUserBalance((androidx.lifecycle.LiveData<android.text.Spannable>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserBalance(@Nullable androidx.lifecycle.LiveData<android.text.Spannable> UserBalance) {
        // Moves the observer in local slot 0 to the new LiveData, so later value changes reach
        // onFieldChange with localFieldId 0.
        updateLiveDataRegistration(0, (androidx.lifecycle.LiveData<android.text.Spannable>) UserBalance);
        this.mUserBalance = UserBalance;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUserBalance((androidx.lifecycle.LiveData<android.text.Spannable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserBalance(androidx.lifecycle.LiveData<android.text.Spannable> UserBalance, int fieldId) {
        // Only fieldId 0 marks the text dirty. Any other field id returns false and leaves
        // mDirtyFlags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. Bits set by another thread after
            // this point survive for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<android.text.Spannable> userBalance = mUserBalance;
        java.lang.CharSequence smkonFakMessage2UserBalanceGetValue = null;

        // Either bit starts a new read. With flags 0x1 or 0x2, 0x1 & 0x3 and 0x2 & 0x3 are both
        // nonzero; with flags 0 the text is left as it is.
        if ((dirtyFlags & 0x3L) != 0) {



                if (userBalance != null) {
                    // read UserBalance.getValue()
                    smkonFakMessage2UserBalanceGetValue = userBalance.getValue();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null LiveData, or a LiveData holding null, leaves the CharSequence null, which is
            // passed on as the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.smkonFakMessage2, smkonFakMessage2UserBalanceGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): UserBalance
        flag 1 (0x2L): null
    flag mapping end*/
}
