/*
 * Binds the smkon_create_master_tag_layout tree by locating every view once, then keeps one text
 * view, smkonCmtMessage2, in step with the Spannable held by the userBalance LiveData. Two bits of
 * mDirtyFlags record pending work: bit 0 for a new LiveData or a new value inside it, and bit 1
 * for a full refresh. setUserBalance and the LiveData change callback set bits and ask for a
 * rebind; executeBindings then takes and clears the bits and writes the text. Every access to the
 * flags holds this object's lock.
 */
package ru.sylarix.express.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.sylarix.express.R;

public class SmkonCreateMasterTagLayoutBindingImpl extends SmkonCreateMasterTagLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the array that mapBindings fills. Slot 0 (the root) and slot 1
        // (smkonCmtMessage2) are absent because they are found by their binding tags, not by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.smkon_cmt_card, 2);
        sViewsWithIds.put(R.id.smkon_cmt_message_1, 3);
        sViewsWithIds.put(R.id.smkon_cmt_message_3, 4);
        sViewsWithIds.put(R.id.smkon_cmt_envelope_id_label, 5);
        sViewsWithIds.put(R.id.smkon_cmt_envelope_id, 6);
        sViewsWithIds.put(R.id.smkon_cmt_active_sector_label, 7);
        sViewsWithIds.put(R.id.smkon_cmt_active_sector, 8);
        sViewsWithIds.put(R.id.smkon_cmt_active_key_label, 9);
        sViewsWithIds.put(R.id.smkon_cmt_active_key, 10);
        sViewsWithIds.put(R.id.smkon_cmt_back_button, 11);
        sViewsWithIds.put(R.id.smkon_cmt_go_button, 12);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public SmkonCreateMasterTagLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root, smkonCmtMessage2 and the eleven ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SmkonCreateMasterTagLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed objects. Each cast index must match sViewsWithIds; for
        // example, smkonCmtActiveKey reads slot 10 because R.id.smkon_cmt_active_key is mapped to
        // 10.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (ru.sylarix.express.mvp.device.online.smk.mastertag.create.EnvelopeIDEditText) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.smkonCmtMessage2.setTag(null);
        setRootTag(root);
        // Forces a first pass, so smkonCmtMessage2 is written, as null, even if setUserBalance is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, which drops a pending bit 0. Nothing is lost, because
                // executeBindings treats bits 0 and 1 alike.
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
        // 27 identifies the userBalance variable. Any other id returns false, telling the caller
        // this layout has no such variable.
        if (27 == variableId) {
            setUserBalance((androidx.lifecycle.LiveData<android.text.Spannable>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUserBalance(@Nullable androidx.lifecycle.LiveData<android.text.Spannable> UserBalance) {
        // Moves the slot 0 observer from the old LiveData to this one, or removes it for null. The
        // LiveData is observed only once a lifecycle owner is set on the binding.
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
        // fieldId 0 means the whole object changed, which for a LiveData is a new value. Returning
        // true makes the base class request a rebind.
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
            // Reading and clearing in one locked step means a bit set after this point starts a
            // later pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<android.text.Spannable> userBalance = mUserBalance;
        android.text.Spannable userBalanceGetValue = null;

        // 0x3 tests both bits. After setUserBalance the flags are 0x1, and 0x1 & 0x3 = 1; after
        // invalidateAll they are 0x2, and 0x2 & 0x3 = 2. Either way the view is written.
        if ((dirtyFlags & 0x3L) != 0) {



                if (userBalance != null) {
                    // read userBalance.getValue()
                    userBalanceGetValue = userBalance.getValue();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.smkonCmtMessage2, userBalanceGetValue);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userBalance
        flag 1 (0x2L): null
    flag mapping end*/
}
