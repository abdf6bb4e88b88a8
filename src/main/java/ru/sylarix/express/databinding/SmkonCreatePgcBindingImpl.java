/*
 * Binds the smkon_create_pgc tree. Views are found once in the constructor, and afterwards only
 * smkonCpgcMessage2 is updated, from the value of the userBalance LiveData. mDirtyFlags holds bit
 * 0 for userBalance changes and bit 1 for a full refresh. Setters and change callbacks set bits
 * and request a rebind, and executeBindings consumes them. The flags are touched only under this
 * object's lock.
 */
package ru.sylarix.express.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.sylarix.express.R;

public class SmkonCreatePgcBindingImpl extends SmkonCreatePgcBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots of the bindings array. Slot 0 is the ScrollView root and slot 1 is
        // smkonCpgcMessage2; both are reached by binding tag rather than by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.smkon_cpgc_card, 2);
        sViewsWithIds.put(R.id.smkon_cpgc_message_1, 3);
        sViewsWithIds.put(R.id.smkon_cpgc_message_3, 4);
        sViewsWithIds.put(R.id.smkon_cpgc_key_layout, 5);
        sViewsWithIds.put(R.id.smkon_cpgc_key_source_icon, 6);
        sViewsWithIds.put(R.id.smkon_cpgc_key_message, 7);
        sViewsWithIds.put(R.id.smkon_cpgc_key_icon, 8);
        sViewsWithIds.put(R.id.smkon_cpgc_back_button, 9);
        sViewsWithIds.put(R.id.smkon_cpgc_go_button, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public SmkonCreatePgcBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root, smkonCpgcMessage2 and the nine mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SmkonCreatePgcBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed object, the LiveData in slot 0. Casts follow sViewsWithIds; for example,
        // smkonCpgcGoButton reads slot 10, the index of R.id.smkon_cpgc_go_button.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.smkonCpgcMessage2.setTag(null);
        // Attaches this binding to root, which is how DataBindingUtil.getBinding later finds it.
        setRootTag(root);
        // Sets bit 1 so the first pass writes the text even before any value is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 27, userBalance, is known here. Other ids return false and change
        // nothing.
        if (27 == variableId) {
            setUserBalance((androidx.lifecycle.LiveData<android.text.Spannable>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUserBalance(@Nullable androidx.lifecycle.LiveData<android.text.Spannable> UserBalance) {
        // Swaps the observed LiveData in slot 0, unregistering the previous one; null just
        // unregisters.
        updateLiveDataRegistration(0, (androidx.lifecycle.LiveData<android.text.Spannable>) UserBalance);
        this.mUserBalance = UserBalance;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners now; the view text changes only when executeBindings runs.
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
        // For fieldId 0, a new LiveData value, marks bit 0 and returns true so a rebind is
        // requested. Other ids are ignored.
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
            // Snapshot and reset together under the lock, so no flag set in between is lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<android.text.Spannable> userBalance = mUserBalance;
        android.text.Spannable userBalanceGetValue = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // No LiveData, or no value posted yet, leaves the text null.
                if (userBalance != null) {
                    // read userBalance.getValue()
                    userBalanceGetValue = userBalance.getValue();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The adapter skips setting the text when the new text matches what the view already
            // shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.smkonCpgcMessage2, userBalanceGetValue);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userBalance
        flag 1 (0x2L): null
    flag mapping end*/
}
