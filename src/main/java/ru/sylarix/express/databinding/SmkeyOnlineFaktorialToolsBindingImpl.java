/*
 * Shows three LiveData<String> values in three TextViews of a ScrollView-rooted layout: a balance
 * label and two price labels. Each setter registers its LiveData with the base class under local
 * field slot 0, 1 or 2, sets the matching bit in mDirtyFlags and requests a rebind. When a
 * registered LiveData changes, onFieldChange sets that same bit. executeBindings then takes the
 * flags and resets them to zero under the lock, reads each LiveData whose own bit or the
 * full-refresh bit 0x8 is set, and writes the values into the labels.
 */
package ru.sylarix.express.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.sylarix.express.R;

public class SmkeyOnlineFaktorialToolsBindingImpl extends SmkeyOnlineFaktorialToolsBinding {

    /**
     * Null because no included layouts need mapping, so mapBindings fills only views from this
     * layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slot in the bindings array; slots 4 to 19 are views with ids and no
     * bound expressions, while slots 0 to 3 are absent and are found by mapBindings from the root
     * and the bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fou_tbalance_layout, 4);
        sViewsWithIds.put(R.id.fou_tbalance_label_title, 5);
        sViewsWithIds.put(R.id.fou_tbalance_add_icon_layout, 6);
        sViewsWithIds.put(R.id.fou_tbalance_add_icon, 7);
        sViewsWithIds.put(R.id.fou_tbalance_update_icon_layout, 8);
        sViewsWithIds.put(R.id.fou_tbalance_update_icon, 9);
        sViewsWithIds.put(R.id.fou_start_faktorial_for_reg, 10);
        sViewsWithIds.put(R.id.fou_faktorial_layout, 11);
        sViewsWithIds.put(R.id.fou_faktorial_label_title, 12);
        sViewsWithIds.put(R.id.fou_faktorial_label_description, 13);
        sViewsWithIds.put(R.id.fou_faktorial_label_chevron, 14);
        sViewsWithIds.put(R.id.fou_start_faktorial_pin_restoration, 15);
        sViewsWithIds.put(R.id.fou_faktorial_pin_restoration_layout, 16);
        sViewsWithIds.put(R.id.fou_faktorial_pin_restoration_label_title, 17);
        sViewsWithIds.put(R.id.fou_faktorial_pin_restoration_label_description, 18);
        sViewsWithIds.put(R.id.fou_faktorial_pin_restoration_label_chevron, 19);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * The count of 20 is one more than the highest slot used (19), so every index the private
     * constructor casts exists in the array.
     */
    public SmkeyOnlineFaktorialToolsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private SmkeyOnlineFaktorialToolsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local field slots, one per LiveData; the views go in
        // by position, so this argument order must follow the superclass constructor's parameter
        // order rather than slot order.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            );
        // Tags on the bound labels and the root are cleared once the views are found, so only the
        // views' own data stays in their tags.
        this.fouFaktorialLabelPrice.setTag(null);
        this.fouFaktorialPinRestorationLabelPrice.setTag(null);
        this.fouTbalanceLabel.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Without this first invalidation nothing would be written until a setter ran; 0x8 makes
        // the first pass refresh all three labels.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are assigned, not ORed, because 0x8 alone is in every mask used by
        // executeBindings (0x9, 0xa, 0xc), so pending single bits add nothing.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any bit is set; executeBindings zeroes the flags before it writes to the
        // views.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The variable ids are the same values each setter passes to notifyPropertyChanged; an unknown
     * id returns false and changes nothing, and a value of the wrong type throws
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (27 == variableId) {
            setUserBalance((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (14 == variableId) {
            setPriceFaktorialFromPin((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (15 == variableId) {
            setPriceFaktorialPinRestoration((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserBalance(@Nullable androidx.lifecycle.LiveData<java.lang.String> UserBalance) {
        // Registration comes first so that observing the old LiveData in slot 0 stops and
        // observing the new one starts; null simply leaves the slot unobserved and the label is
        // later given null text.
        updateLiveDataRegistration(0, (androidx.lifecycle.LiveData<java.lang.String>) UserBalance);
        this.mUserBalance = UserBalance;
        synchronized(this) {
            // Set under the lock because executeBindings reads and clears the same field under the
            // same monitor.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setPriceFaktorialFromPin(@Nullable androidx.lifecycle.LiveData<java.lang.String> PriceFaktorialFromPin) {
        // Uses slot 1 and bit 0x2 the same way setUserBalance uses slot 0 and bit 0x1.
        updateLiveDataRegistration(1, (androidx.lifecycle.LiveData<java.lang.String>) PriceFaktorialFromPin);
        this.mPriceFaktorialFromPin = PriceFaktorialFromPin;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setPriceFaktorialPinRestoration(@Nullable androidx.lifecycle.LiveData<java.lang.String> PriceFaktorialPinRestoration) {
        // Uses slot 2 and bit 0x4 in the same pattern.
        updateLiveDataRegistration(2, (androidx.lifecycle.LiveData<java.lang.String>) PriceFaktorialPinRestoration);
        this.mPriceFaktorialPinRestoration = PriceFaktorialPinRestoration;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; returning true asks the
        // base class to rebind, and returning false for an unknown slot asks for nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeUserBalance((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangePriceFaktorialFromPin((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangePriceFaktorialPinRestoration((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserBalance(androidx.lifecycle.LiveData<java.lang.String> UserBalance, int fieldId) {
        // Only fieldId 0, a change of the LiveData's value, marks the label dirty; any other id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceFaktorialFromPin(androidx.lifecycle.LiveData<java.lang.String> PriceFaktorialFromPin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceFaktorialPinRestoration(androidx.lifecycle.LiveData<java.lang.String> PriceFaktorialPinRestoration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are taken and zeroed together under the lock, so a change that arrives while the
        // views are being written sets a fresh bit for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> UserBalance = mUserBalance;
        androidx.lifecycle.LiveData<java.lang.String> PriceFaktorialFromPin = mPriceFaktorialFromPin;
        androidx.lifecycle.LiveData<java.lang.String> PriceFaktorialPinRestoration = mPriceFaktorialPinRestoration;
        java.lang.String userBalanceGetValue = null;
        java.lang.String priceFaktorialFromPinGetValue = null;
        java.lang.String priceFaktorialPinRestorationGetValue = null;

        // 0x9 is the UserBalance bit 0x1 plus the refresh bit 0x8. For example, after only
        // setUserBalance the flags are 0x1: 0x1 & 0x9 is nonzero, so the balance is read, while
        // 0x1 & 0xa and 0x1 & 0xc are zero, so the prices are skipped.
        if ((dirtyFlags & 0x9L) != 0) {



                // A null LiveData, or one with no value yet, leaves null here, and TextView shows
                // null as empty text.
                if (UserBalance != null) {
                    // read UserBalance.getValue()
                    userBalanceGetValue = UserBalance.getValue();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {



                if (PriceFaktorialFromPin != null) {
                    // read PriceFaktorialFromPin.getValue()
                    priceFaktorialFromPinGetValue = PriceFaktorialFromPin.getValue();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {



                if (PriceFaktorialPinRestoration != null) {
                    // read PriceFaktorialPinRestoration.getValue()
                    priceFaktorialPinRestorationGetValue = PriceFaktorialPinRestoration.getValue();
                }
        }
        // The writes use the same masks as the reads, so a label is only written with a value that
        // was read in this pass.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fouFaktorialLabelPrice, priceFaktorialFromPinGetValue);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fouFaktorialPinRestorationLabelPrice, priceFaktorialPinRestorationGetValue);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fouTbalanceLabel, userBalanceGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): UserBalance
        flag 1 (0x2L): PriceFaktorialFromPin
        flag 2 (0x4L): PriceFaktorialPinRestoration
        flag 3 (0x8L): null
    flag mapping end*/
}
