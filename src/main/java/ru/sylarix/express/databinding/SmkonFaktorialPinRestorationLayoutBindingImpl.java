/*
 * Implements the restoration layout binding. It writes the current value of the userBalance
 * LiveData into smkonFakpinresMessage2. The constructor maps the inflated tree into fifteen slots,
 * hands thirteen of the views to the superclass, clears tags and calls invalidateAll.
 * setUserBalance and LiveData change callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes those bits under the object lock and sets the text. Bit 0x1 means
 * userBalance changed and bit 0x2 means a full refresh; executeBindings treats them the same
 * through its 0x3 mask.
 */
package ru.sylarix.express.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.sylarix.express.R;

public class SmkonFaktorialPinRestorationLayoutBindingImpl extends SmkonFaktorialPinRestorationLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps each view id to its slot in the bindings array. Slot 0 (the root ScrollView) and
        // slot 1 (smkonFakpinresMessage2) have no entry here. The thirteen ids fill slots 2 to 14,
        // so the size 15 given to mapBindings must stay above the highest slot.
        sViewsWithIds.put(R.id.smkon_fakpinres_card, 2);
        sViewsWithIds.put(R.id.smkon_fakpinres_message_1, 3);
        sViewsWithIds.put(R.id.smkon_fakpinres_radio_from_tag, 4);
        sViewsWithIds.put(R.id.smkon_fakpinres_radio_from_code, 5);
        sViewsWithIds.put(R.id.smkon_fakpinres_code_input, 6);
        sViewsWithIds.put(R.id.smkon_fakpinres_radio_from_tagit_dump, 7);
        sViewsWithIds.put(R.id.smkon_fakpinres_key_layout, 8);
        sViewsWithIds.put(R.id.smkon_fakpinres_key_source_icon, 9);
        sViewsWithIds.put(R.id.smkon_fakpinres_key_message, 10);
        sViewsWithIds.put(R.id.smkon_fakpinres_key_icon, 11);
        sViewsWithIds.put(R.id.smkon_fakpinres_message_end, 12);
        sViewsWithIds.put(R.id.smkon_fakpinres_back_button, 13);
        sViewsWithIds.put(R.id.smkon_fakpinres_go_button, 14);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public SmkonFaktorialPinRestorationLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree and returns an array of 15 views indexed by the slots
        // above. The private constructor reads the views from it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SmkonFaktorialPinRestorationLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 means one observed field, userBalance at local field 0. The casts follow the
        // superclass parameter order, not slot order: back button slot 13, card slot 2, code input
        // slot 6, and so on.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (net.talsaren.ikey.hkb.FixedHexInputEditText) bindings[6]
            , (android.widget.Button) bindings[14]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[7]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags on the root and on the bound text view once the slot array has been
        // built.
        this.smkonFakpinresMessage2.setTag(null);
        setRootTag(root);
        // Sets flag 0x2, so the first binding pass writes smkonFakpinresMessage2 even if
        // setUserBalance is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites all bits with 0x2 rather than adding to them. A pending 0x1 is
                // dropped, but the 0x3 mask still sends the next pass through the full read and
                // write.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, from invalidateAll, setUserBalance or a LiveData
            // change, until executeBindings clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 27 is handled, the same id notifyPropertyChanged uses below. Other ids
        // return false and leave the binding as it was.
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
        // Switches the observer at local slot 0 to the new LiveData, or stops observing when
        // UserBalance is null, so later changes call onFieldChange with localFieldId 0.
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
        // Local field 0 is the only registered slot, so any other localFieldId reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeUserBalance((androidx.lifecycle.LiveData<android.text.Spannable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserBalance(androidx.lifecycle.LiveData<android.text.Spannable> UserBalance, int fieldId) {
        // Only fieldId 0 marks bit 0x1 and returns true. Any other field id returns false and
        // leaves mDirtyFlags unchanged.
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
            // The flags are taken and reset under the lock, so bits set during this pass start a
            // later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<android.text.Spannable> userBalance = mUserBalance;
        java.lang.CharSequence smkonFakpinresMessage2UserBalanceGetValue = null;

        // Both bits pass this test: 0x1 & 0x3 = 0x1 and 0x2 & 0x3 = 0x2. With no bits set, the
        // text view is left as it is.
        if ((dirtyFlags & 0x3L) != 0) {



                if (userBalance != null) {
                    // read UserBalance.getValue()
                    smkonFakpinresMessage2UserBalanceGetValue = userBalance.getValue();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // When userBalance is null, or holds no value, null is passed on as the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.smkonFakpinresMessage2, smkonFakpinresMessage2UserBalanceGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): UserBalance
        flag 1 (0x2L): null
    flag mapping end*/
}
