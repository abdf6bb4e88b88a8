/*
 * Binds a second arrangement of the fast-menu layout to the same four LiveData<String> variables
 * and text views as Tmd5sFastMenuBindingImpl. It differs only in which view each bindings index
 * holds, and in filling the view slot that class leaves null while nulling the one that class
 * fills. Setters and LiveData change callbacks set per-variable bits in a locked dirty mask and
 * request a rebind. executeBindings consumes the mask and rewrites only the affected labels.
 * invalidateAll's bit 0x10 rewrites all four, and the constructor ends with that call.
 */
package ru.sylarix.express.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.sylarix.express.R;

public class Tmd5sFastMenuBindingLandImpl extends Tmd5sFastMenuBinding  {

    /**
     * Nothing is included from other layouts, so every view is resolved from this root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to bindings indices 5 to 41. The tag-located views (root and four labels) take
     * 0 to 4 and are not listed. The device info views sit at 12 to 15 here, ahead of the menu
     * cells.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Indices must stay unique and below 42, the array size passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.balance_frame, 5);
        sViewsWithIds.put(R.id.balance_layout, 6);
        sViewsWithIds.put(R.id.balance_label_title, 7);
        sViewsWithIds.put(R.id.balance_add_icon_layout, 8);
        sViewsWithIds.put(R.id.balance_add_icon, 9);
        sViewsWithIds.put(R.id.balance_update_icon_layout, 10);
        sViewsWithIds.put(R.id.balance_update_icon, 11);
        sViewsWithIds.put(R.id.device_nfo, 12);
        sViewsWithIds.put(R.id.device_nfo_layout, 13);
        sViewsWithIds.put(R.id.device_nfo_label_layout, 14);
        sViewsWithIds.put(R.id.device_nfo_copy_icon, 15);
        sViewsWithIds.put(R.id.cell_1_1_online_copy, 16);
        sViewsWithIds.put(R.id.cell_1_1_online_copy_label, 17);
        sViewsWithIds.put(R.id.cell_1_1_online_copy_icon, 18);
        sViewsWithIds.put(R.id.cell_1_1_online_copy_image, 19);
        sViewsWithIds.put(R.id.cell_1_2_duplicator, 20);
        sViewsWithIds.put(R.id.cell_1_2_duplicator_label, 21);
        sViewsWithIds.put(R.id.cell_1_2_duplicator_icon, 22);
        sViewsWithIds.put(R.id.cell_1_2_duplicator_image, 23);
        sViewsWithIds.put(R.id.cell_2_1_mf_classic, 24);
        sViewsWithIds.put(R.id.cell_2_1_mf_classic_label, 25);
        sViewsWithIds.put(R.id.cell_2_1_mf_classic_icon, 26);
        sViewsWithIds.put(R.id.cell_2_1_mf_classic_image, 27);
        sViewsWithIds.put(R.id.cell_2_2_mf_purge, 28);
        sViewsWithIds.put(R.id.cell_2_2_mf_purge_label, 29);
        sViewsWithIds.put(R.id.cell_2_2_mf_purge_icon, 30);
        sViewsWithIds.put(R.id.cell_2_2_mf_purge_image, 31);
        sViewsWithIds.put(R.id.cell_3_1_online_func, 32);
        sViewsWithIds.put(R.id.cell_3_1_online_func_label, 33);
        sViewsWithIds.put(R.id.cell_3_1_online_func_icon, 34);
        sViewsWithIds.put(R.id.cell_3_1_online_func_image, 35);
        sViewsWithIds.put(R.id.cell_3_2_update, 36);
        sViewsWithIds.put(R.id.cell_3_2_update_label, 37);
        sViewsWithIds.put(R.id.cell_3_2_update_icon, 38);
        sViewsWithIds.put(R.id.cell_3_2_update_image, 39);
        sViewsWithIds.put(R.id.top_barrier, 40);
        // R.id.bottom takes the last index, 41; this layout has no bottom_divider entry.
        sViewsWithIds.put(R.id.bottom, 41);
    }

    /**
     * Resolves the already inflated root's views into 42 slots, then delegates to the private
     * constructor.
     */
    public Tmd5sFastMenuBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private Tmd5sFastMenuBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the count of observable LiveData slots. Every cast must match the superclass
        // parameter at its position. Here bindings[41] fills the slot that
        // Tmd5sFastMenuBindingImpl leaves null, and the following slot is null because this layout
        // maps no view for it.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.view.View) bindings[41]
            , null
            , (android.view.View) bindings[16]
            , (ru.sylarix.express.view.TwoPartButtonFrameLayout) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[20]
            , (ru.sylarix.express.view.TwoPartButtonFrameLayout) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[21]
            , (android.view.View) bindings[24]
            , (ru.sylarix.express.view.TwoPartButtonFrameLayout) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (android.view.View) bindings[28]
            , (ru.sylarix.express.view.TwoPartButtonFrameLayout) bindings[30]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[29]
            , (android.view.View) bindings[32]
            , (ru.sylarix.express.view.TwoPartButtonFrameLayout) bindings[34]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.TextView) bindings[33]
            , (android.view.View) bindings[36]
            , (ru.sylarix.express.view.TwoPartButtonFrameLayout) bindings[38]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.TextView) bindings[37]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Barrier) bindings[40]
            );
        // Clears the tags on the five views that were located by tag, now that lookup is finished.
        this.balanceLabel.setTag(null);
        this.deviceNfoLabel.setTag(null);
        this.deviceNfoLabel2Title.setTag(null);
        this.deviceNfoLabelTitle.setTag(null);
        this.fastMenuRoot.setTag(null);
        // Records this binding on the root view so it can be fetched from that view later.
        setRootTag(root);
        // Leaves bit 0x10 set and a pass scheduled, so every label is written once even if no
        // variable is ever set.
        invalidateAll();
    }

    /**
     * Replaces the mask with 0x10. Every refresh test below includes that bit, e.g. 0x10 & 0x18 =
     * 0x10, so all labels update.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Checks the mask under the lock shared with the setters and callbacks; it stays true until
     * executeBindings zeroes it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 26 rsiValue, 2 deviceSn, 27 userBalance, 1 deviceNameMac
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only ids 26, 2, 27 and 1 are accepted; any other id returns false with no effect. A
        // non-null value that is not a LiveData makes the cast throw.
        boolean variableSet = true;
        if (26 == variableId) {
            setRsiValue((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (2 == variableId) {
            setDeviceSn((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (27 == variableId) {
            setUserBalance((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (1 == variableId) {
            setDeviceNameMac((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Slot 0, bit 0x1 and id 26 tie this setter to onChangeRsiValue and setVariable. Replacing the
     * LiveData re-registers slot 0, so later changes come from the new source.
     */
    @Override
    public void setRsiValue(@Nullable androidx.lifecycle.LiveData<java.lang.String> RsiValue) {
        updateLiveDataRegistration(0, RsiValue);
        this.mRsiValue = RsiValue;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    /**
     * Uses slot 1, bit 0x2 and id 2 to refresh deviceNfoLabel.
     */
    @Override
    public void setDeviceSn(@Nullable androidx.lifecycle.LiveData<java.lang.String> DeviceSn) {
        updateLiveDataRegistration(1, DeviceSn);
        this.mDeviceSn = DeviceSn;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Uses slot 2, bit 0x4 and id 27 to refresh balanceLabel.
     */
    @Override
    public void setUserBalance(@Nullable androidx.lifecycle.LiveData<java.lang.String> UserBalance) {
        updateLiveDataRegistration(2, UserBalance);
        this.mUserBalance = UserBalance;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    /**
     * Uses slot 3, bit 0x8 and id 1 to refresh deviceNfoLabelTitle.
     */
    @Override
    public void setDeviceNameMac(@Nullable androidx.lifecycle.LiveData<java.lang.String> DeviceNameMac) {
        updateLiveDataRegistration(3, DeviceNameMac);
        this.mDeviceNameMac = DeviceNameMac;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Maps the observable slot of an incoming change to its handler. An unrecognised slot reports
     * no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRsiValue((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeDeviceSn((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeUserBalance((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeDeviceNameMac((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to fieldId 0, the whole-value change of a LiveData, by setting this variable's
     * bit and returning true. The other three handlers do the same with their own bits.
     */
    private boolean onChangeRsiValue(androidx.lifecycle.LiveData<java.lang.String> RsiValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceSn(androidx.lifecycle.LiveData<java.lang.String> DeviceSn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserBalance(androidx.lifecycle.LiveData<java.lang.String> UserBalance, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceNameMac(androidx.lifecycle.LiveData<java.lang.String> DeviceNameMac, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the mask together under the lock means a change made mid-pass waits
        // for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String rsiValueGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> rsiValue = mRsiValue;
        java.lang.String deviceSnGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> deviceSn = mDeviceSn;
        java.lang.String userBalanceGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> userBalance = mUserBalance;
        java.lang.String deviceNameMacGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> deviceNameMac = mDeviceNameMac;

        // Reads a LiveData only when its bit or 0x10 is set. For example, after setUserBalance
        // alone the mask is 0x4, and only 0x14 matches.
        if ((dirtyFlags & 0x11L) != 0) {
                // With no LiveData set, the value stays null and the label receives null.
                if (rsiValue != null) {
                    // read rsiValue.getValue()
                    rsiValueGetValue = rsiValue.getValue();
                }
        }
        if ((dirtyFlags & 0x12L) != 0) {
                if (deviceSn != null) {
                    // read deviceSn.getValue()
                    deviceSnGetValue = deviceSn.getValue();
                }
        }
        if ((dirtyFlags & 0x14L) != 0) {
                if (userBalance != null) {
                    // read userBalance.getValue()
                    userBalanceGetValue = userBalance.getValue();
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {
                if (deviceNameMac != null) {
                    // read deviceNameMac.getValue()
                    deviceNameMacGetValue = deviceNameMac.getValue();
                }
        }
        // The write tests repeat the read tests, so each label changes only on the pass that read
        // its value.
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.balanceLabel, userBalanceGetValue);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceNfoLabel, deviceSnGetValue);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceNfoLabel2Title, rsiValueGetValue);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceNfoLabelTitle, deviceNameMacGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rsiValue
        flag 1 (0x2L): deviceSn
        flag 2 (0x4L): userBalance
        flag 3 (0x8L): deviceNameMac
        flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
