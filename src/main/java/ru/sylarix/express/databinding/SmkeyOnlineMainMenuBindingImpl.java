/*
 * Shows two LiveData<String> values, a balance and a description, in two TextViews of a
 * ScrollView-rooted menu layout. setUserBalance and setFunDesc register their LiveData under local
 * field slots 0 and 1, set bits 0x1 or 0x2 in mDirtyFlags and request a rebind. When a registered
 * LiveData changes, onFieldChange sets the same bit. executeBindings takes the flags, resets them
 * under the lock, reads each LiveData whose bit or the full-refresh bit 0x4 is set, and sets the
 * label text.
 */
package ru.sylarix.express.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.sylarix.express.R;

public class SmkeyOnlineMainMenuBindingImpl extends SmkeyOnlineMainMenuBinding {

    /**
     * No included layouts, so mapBindings looks only at views of this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives each view id its slot in the bindings array; slots 0 to 2 are not listed because
     * mapBindings finds them from the root and the two bound labels.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.so_tbalance_layout, 3);
        sViewsWithIds.put(R.id.so_tbalance_label_title, 4);
        sViewsWithIds.put(R.id.so_tbalance_add_icon_layout, 5);
        sViewsWithIds.put(R.id.so_tbalance_add_icon, 6);
        sViewsWithIds.put(R.id.so_tbalance_update_icon_layout, 7);
        sViewsWithIds.put(R.id.so_tbalance_update_icon, 8);
        sViewsWithIds.put(R.id.somm_smkey_online_card, 9);
        sViewsWithIds.put(R.id.somm_smkey_online_layout, 10);
        sViewsWithIds.put(R.id.somm_smkey_online_label_title, 11);
        sViewsWithIds.put(R.id.somm_smkey_online_label_chevron, 12);
        sViewsWithIds.put(R.id.somm_installer_mfc_card, 13);
        sViewsWithIds.put(R.id.somm_installer_mfc_layout, 14);
        sViewsWithIds.put(R.id.somm_installer_mfc_label_title, 15);
        sViewsWithIds.put(R.id.somm_installer_mfc_label_description, 16);
        sViewsWithIds.put(R.id.somm_installer_mfc_label_chevron, 17);
        sViewsWithIds.put(R.id.rso_start_vizit_tools, 18);
        sViewsWithIds.put(R.id.rso_vizit_tools_layout, 19);
        sViewsWithIds.put(R.id.rso_vizit_tools_label_title, 20);
        sViewsWithIds.put(R.id.rso_vizit_tools_label_description, 21);
        sViewsWithIds.put(R.id.rso_vizit_tools_label_chevron, 22);
        sViewsWithIds.put(R.id.rso_start_faktorial_tools, 23);
        sViewsWithIds.put(R.id.rso_faktorial_tools_layout, 24);
        sViewsWithIds.put(R.id.rso_faktorial_tools_label_title, 25);
        sViewsWithIds.put(R.id.rso_faktorial_tools_label_description, 26);
        sViewsWithIds.put(R.id.rso_faktorial_tools_label_chevron, 27);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * 28 slots cover indexes 0 to 27, the highest being rso_faktorial_tools_label_chevron.
     */
    public SmkeyOnlineMainMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private SmkeyOnlineMainMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots, one per LiveData; the views are passed in the superclass parameter
        // order, so slot 2 lands in sommSmkeyOnlineLabelDescription and slot 1 in soTbalanceLabel.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[24]
            , (androidx.cardview.widget.CardView) bindings[23]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            );
        // The root and the two bound labels have their tags cleared once they are found.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.soTbalanceLabel.setTag(null);
        this.sommSmkeyOnlineLabelDescription.setTag(null);
        // Stores this binding on the root view so it can be looked up from there.
        setRootTag(root);
        // Makes the first pass write both labels even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed because 0x4 is in both masks used below (0x5 and 0x6),
                // so it covers every label.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending as long as any bit is set; executeBindings clears them all at once.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 27 and 3 match the ids these setters pass to notifyPropertyChanged; any other id
        // returns false, and a non-LiveData value fails at the cast.
        boolean variableSet = true;
        if (27 == variableId) {
            setUserBalance((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (3 == variableId) {
            setFunDesc((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserBalance(@Nullable androidx.lifecycle.LiveData<java.lang.String> UserBalance) {
        // Registering before storing moves observation from the old LiveData in slot 0 to the new
        // one; null leaves the slot unobserved and the label is later given null text.
        updateLiveDataRegistration(0, (androidx.lifecycle.LiveData<java.lang.String>) UserBalance);
        this.mUserBalance = UserBalance;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setFunDesc(@Nullable androidx.lifecycle.LiveData<java.lang.String> FunDesc) {
        // Same pattern on slot 1 and bit 0x2.
        updateLiveDataRegistration(1, (androidx.lifecycle.LiveData<java.lang.String>) FunDesc);
        this.mFunDesc = FunDesc;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot says which LiveData fired; true makes the base class request a rebind, and an
        // unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeUserBalance((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeFunDesc((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserBalance(androidx.lifecycle.LiveData<java.lang.String> UserBalance, int fieldId) {
        // Only fieldId 0, a value change, dirties the balance label.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFunDesc(androidx.lifecycle.LiveData<java.lang.String> FunDesc, int fieldId) {
        // Same rule for FunDesc, setting bit 0x2.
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
        // Taking and zeroing the flags in one locked step keeps changes that arrive during the
        // writes for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals so reads and writes in this pass all use the same LiveData
        // objects.
        androidx.lifecycle.LiveData<java.lang.String> UserBalance = mUserBalance;
        androidx.lifecycle.LiveData<java.lang.String> FunDesc = mFunDesc;
        java.lang.String userBalanceGetValue = null;
        java.lang.String funDescGetValue = null;

        // 0x5 is the UserBalance bit 0x1 plus the refresh bit 0x4. For example, after setFunDesc
        // alone the flags are 0x2: 0x2 & 0x5 is zero, so the balance is not read, while 0x2 & 0x6
        // is nonzero, so the description is.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null LiveData or a missing value leaves null here, and TextView shows that as
                // empty text.
                if (UserBalance != null) {
                    // read UserBalance.getValue()
                    userBalanceGetValue = UserBalance.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                if (FunDesc != null) {
                    // read FunDesc.getValue()
                    funDescGetValue = FunDesc.getValue();
                }
        }
        // The writes reuse the read masks, so a label is never given a value that was not read in
        // this pass.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.soTbalanceLabel, userBalanceGetValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sommSmkeyOnlineLabelDescription, funDescGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): UserBalance
        flag 1 (0x2L): FunDesc
        flag 2 (0x4L): null
    flag mapping end*/
}
