/*
 * Concrete binding for smkon_ul_conv that keeps smkonUlconvMessage2's text in step with the user
 * balance LiveData. mapBindings fills an 11-slot array. Slot 0 is the root ScrollView, slot 1 is
 * message 2, and slots 2 to 10 are the views listed in the static ID table. Pending work is
 * tracked in mDirtyFlags, where bit 0 marks the balance and bit 1 a full rebind. The setter and
 * LiveData change callbacks set bits and request a rebind. executeBindings then takes and clears
 * the flags under the lock and pushes the current value to the TextView.
 */
package ru.sylarix.express.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import ru.sylarix.express.BR;
import ru.sylarix.express.R;

public class SmkonUlConvBindingImpl extends SmkonUlConvBinding {

    /**
     * There are no included layouts in this layout, so nothing is mapped for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // This maps view IDs to slots in the bindings array. For example, smkon_ulconv_back_button
        // goes to slot 9, which the constructor passes as the first button. Message 2 is absent
        // here, yet it still ends up in slot 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.smkon_ulconv_card, 2);
        sViewsWithIds.put(R.id.smkon_ulconv_message_1, 3);
        sViewsWithIds.put(R.id.smkon_ulconv_message_3, 4);
        sViewsWithIds.put(R.id.smkon_ulconv_key_layout, 5);
        sViewsWithIds.put(R.id.smkon_ulconv_key_source_icon, 6);
        sViewsWithIds.put(R.id.smkon_ulconv_key_message, 7);
        sViewsWithIds.put(R.id.smkon_ulconv_key_icon, 8);
        sViewsWithIds.put(R.id.smkon_ulconv_back_button, 9);
        sViewsWithIds.put(R.id.smkon_ulconv_go_button, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public SmkonUlConvBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array size: slots 0 through 10 as listed in the table and described above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SmkonUlConvBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single local field is the user balance LiveData, observed at index 0. The casts
        // follow the slot numbers in the ID table, and message 2 comes from slot 1.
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
        // Only the root and message 2 have their tags cleared after mapping. These are the two
        // views not found through the ID table.
        this.mboundView0.setTag(null);
        this.smkonUlconvMessage2.setTag(null);
        setRootTag(root);
        // This queues the first bind. invalidateAll sets bit 1, so the first executeBindings
        // writes the text even before any balance is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced, not ORed. Bit 1 alone is enough to pass the 0x3 test in
                // executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 is the variable ID this class routes to setUserBalance, and the same ID
        // setUserBalance passes to notifyPropertyChanged. Any other ID is ignored and reported as
        // not set.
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
        // Registration at local field 0 drops the previous LiveData's observer and observes the
        // new one. Its changes then come back through onFieldChange with localFieldId 0. LiveData
        // is only observed once a lifecycle owner is set on the binding.
        updateLiveDataRegistration(0, (LiveData<android.text.Spannable>) UserBalance);
        this.mUserBalance = UserBalance;
        synchronized(this) {
            // Bit 0 marks the balance dirty, and the rebind requested below lets executeBindings
            // pick it up.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, so any other ID reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeUserBalance((androidx.lifecycle.LiveData<android.text.Spannable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserBalance(androidx.lifecycle.LiveData<android.text.Spannable> UserBalance, int fieldId) {
        // Only whole-object change notifications mark the balance dirty. Any other fieldId returns
        // false, and no rebind follows.
        if (fieldId == BR._all) {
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
        // The flags are read and cleared in one locked step. A setter that runs while bindings
        // execute re-marks its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<android.text.Spannable> userBalance = mUserBalance;
        java.lang.CharSequence userBalanceGetValue = null;

        // 0x3 covers both flags. After construction the flags are 0x2, and after setUserBalance
        // they are 0x1, and either one passes this test.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null LiveData leaves the value null. So either an unset balance or an empty
                // LiveData passes null to setText.
                if (userBalance != null) {
                    // read userBalance.getValue()
                    userBalanceGetValue = userBalance.getValue();
                }


                // TextViewBindingAdapter.setText receives the LiveData's current value, read at
                // bind time, not a live reference.
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.smkonUlconvMessage2, userBalanceGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userBalance
        flag 1 (0x2L): null
    flag mapping end*/
}
