/*
 * Binds eight string LiveData sources to the text of eight labels (seven prices and a balance)
 * inside a ScrollView layout. Each setter attaches a change listener to its source in a local slot
 * numbered 0 to 7, stores the source, and sets the matching bit in mDirtyFlags. A later value
 * change sets the same bit through onFieldChange. executeBindings takes and clears the bits under
 * a lock, calls getValue() only on dirty sources, and writes only the labels whose bit is set. Bit
 * 8 (0x100) is part of every label mask, so invalidateAll forces a full rewrite.
 */
package ru.sylarix.express.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.sylarix.express.R;

/**
 * Each LiveData field, inherited from the superclass, is tied to one local slot, one dirty bit,
 * one notify id and one label. Changing one source means keeping its setter, its onFieldChange
 * case and its executeBindings masks in step.
 */
public class SmkeyOnlineClassicInstrumentsBindingImpl extends SmkeyOnlineClassicInstrumentsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts, so mapBindings receives null here and creates no
        // nested bindings.
        sIncludes = null;
        // Maps each view id to its fixed index in the bindings array, here indexes 9 to 49. The
        // constructor casts each index to the view type it expects, so an index changed here must
        // change there too.
        sViewsWithIds = new SparseIntArray();
        // Indexes 0 to 8 are absent from this table: they hold the root and the eight labels that
        // receive text, which the constructor reaches by index.
        sViewsWithIds.put(R.id.rso_tbalance_layout, 9);
        sViewsWithIds.put(R.id.rso_tbalance_label_title, 10);
        sViewsWithIds.put(R.id.rso_tbalance_add_icon_layout, 11);
        sViewsWithIds.put(R.id.rso_tbalance_add_icon, 12);
        sViewsWithIds.put(R.id.rso_tbalance_update_icon_layout, 13);
        sViewsWithIds.put(R.id.rso_tbalance_update_icon, 14);
        sViewsWithIds.put(R.id.rso_start_eltis_for_reg, 15);
        sViewsWithIds.put(R.id.rso_eltis_layout, 16);
        sViewsWithIds.put(R.id.rso_eltis_label_title, 17);
        sViewsWithIds.put(R.id.rso_eltis_label_description, 18);
        sViewsWithIds.put(R.id.rso_eltis_label_chevron, 19);
        sViewsWithIds.put(R.id.rso_start_metakom_for_reg, 20);
        sViewsWithIds.put(R.id.rso_metakom_layout, 21);
        sViewsWithIds.put(R.id.rso_metakom_label_title, 22);
        sViewsWithIds.put(R.id.rso_metakom_label_description, 23);
        sViewsWithIds.put(R.id.rso_metakom_label_chevron, 24);
        sViewsWithIds.put(R.id.rso_start_mtag_for_reg, 25);
        sViewsWithIds.put(R.id.rso_mtag_layout, 26);
        sViewsWithIds.put(R.id.rso_mtag_label_title, 27);
        sViewsWithIds.put(R.id.rso_mtag_label_description, 28);
        sViewsWithIds.put(R.id.rso_mtag_label_chevron, 29);
        sViewsWithIds.put(R.id.rso_start_write_mtag, 30);
        sViewsWithIds.put(R.id.rso_mtag_write_layout, 31);
        sViewsWithIds.put(R.id.rso_mtag_write_label_title, 32);
        sViewsWithIds.put(R.id.rso_mtag_write_label_description, 33);
        sViewsWithIds.put(R.id.rso_mtag_write_label_chevron, 34);
        sViewsWithIds.put(R.id.rso_start_create_mt_tag, 35);
        sViewsWithIds.put(R.id.rso_mtag_create_layout, 36);
        sViewsWithIds.put(R.id.rso_mtag_create_label_title, 37);
        sViewsWithIds.put(R.id.rso_mtag_create_label_description, 38);
        sViewsWithIds.put(R.id.rso_mtag_create_label_chevron, 39);
        sViewsWithIds.put(R.id.rso_start_create_usr_tag_mt_tag, 40);
        sViewsWithIds.put(R.id.rso_usr_mtag_create_layout, 41);
        sViewsWithIds.put(R.id.rso_usr_mtag_create_label_title, 42);
        sViewsWithIds.put(R.id.rso_usr_mtag_create_label_description, 43);
        sViewsWithIds.put(R.id.rso_usr_mtag_create_label_chevron, 44);
        sViewsWithIds.put(R.id.rso_start_create_pgm, 45);
        sViewsWithIds.put(R.id.rso_start_create_pgm_layout, 46);
        sViewsWithIds.put(R.id.rso_start_create_pgm_label_title, 47);
        sViewsWithIds.put(R.id.rso_start_create_pgm_label_description, 48);
        sViewsWithIds.put(R.id.rso_start_create_pgm_label_chevron, 49);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * mapBindings walks the view tree under root into a 50-slot array (indexes 0 to 49, and 49 is
     * the highest index in sViewsWithIds) and hands it to the private constructor.
     */
    public SmkeyOnlineClassicInstrumentsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    /**
     * Passes the found views to the superclass in its parameter order, with 8 as the local field
     * count: one for each LiveData slot 0 to 7 used by the setters.
     */
    private SmkeyOnlineClassicInstrumentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[37]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[32]
            , (android.widget.LinearLayout) bindings[31]
            , (androidx.cardview.widget.CardView) bindings[35]
            , (androidx.cardview.widget.CardView) bindings[45]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[47]
            , (android.widget.LinearLayout) bindings[46]
            , (androidx.cardview.widget.CardView) bindings[40]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[25]
            , (androidx.cardview.widget.CardView) bindings[30]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[42]
            , (android.widget.LinearLayout) bindings[41]
            );
        // Slot 0 holds the root ScrollView; it is kept only so its tag can be cleared.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tags of the root and of the eight text labels, the views at indexes 0 to 8
        // that are not reached through sViewsWithIds.
        this.mboundView0.setTag(null);
        this.rsoEltisLabelPrice.setTag(null);
        this.rsoMetakomLabelPrice.setTag(null);
        this.rsoMtagCreateLabelPrice.setTag(null);
        this.rsoMtagLabelPrice.setTag(null);
        this.rsoMtagWriteLabelPrice.setTag(null);
        this.rsoStartCreatePgmLabelPrice.setTag(null);
        this.rsoTbalanceLabel.setTag(null);
        this.rsoUsrMtagCreateLabelPrice.setTag(null);
        // setRootTag links the root to this binding. invalidateAll then sets bit 8, so the first
        // pass writes all eight labels even though no source is set yet, leaving each with null
        // text.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x100 rather than ORing into them. That bit is in every mask checked
     * in executeBindings (0x101 to 0x180), so it covers any single bits already pending. Example:
     * flags 0x20 become 0x100, and 0x100 & 0x110 is nonzero, so the Eltis label is rewritten along
     * with the balance label.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        // The rebind request is made after the lock is released, so the flags are already set when
        // a pass reads them.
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
        if (20 == variableId) {
            setPriceReadMasterCard((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (7 == variableId) {
            setPriceCreateMasterCard((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (9 == variableId) {
            setPriceCreateUserTagWMasterCard((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (18 == variableId) {
            setPriceMetakomForRegistry((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (12 == variableId) {
            setPriceEltisForRegistry((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (27 == variableId) {
            setUserBalance((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (8 == variableId) {
            setPriceCreatePgcFromMasterCard((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else if (25 == variableId) {
            setPriceWriteMasterCard((androidx.lifecycle.LiveData<java.lang.String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter runs in the same order: move the listener for its slot onto the new source,
     * replace the field, set the slot's bit under the lock, notify its id, then request a rebind.
     * Here slot 0, bit 0x1 and id 20 drive rsoMtagLabelPrice. Passing null leaves the field null,
     * and the next pass writes null text to that label.
     */
    @Override
    public void setPriceReadMasterCard(@Nullable androidx.lifecycle.LiveData<String> PriceReadMasterCard) {
        updateLiveDataRegistration(0, (androidx.lifecycle.LiveData<java.lang.String>) PriceReadMasterCard);
        this.mPriceReadMasterCard = PriceReadMasterCard;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    /**
     * Slot 1, bit 0x2 and id 7; its value becomes the text of rsoMtagCreateLabelPrice.
     */
    @Override
    public void setPriceCreateMasterCard(@Nullable androidx.lifecycle.LiveData<String> PriceCreateMasterCard) {
        updateLiveDataRegistration(1, (androidx.lifecycle.LiveData<java.lang.String>) PriceCreateMasterCard);
        this.mPriceCreateMasterCard = PriceCreateMasterCard;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Slot 2, bit 0x4 and id 9; its value becomes the text of rsoUsrMtagCreateLabelPrice.
     */
    @Override
    public void setPriceCreateUserTagWMasterCard(@Nullable androidx.lifecycle.LiveData<String> PriceCreateUserTagWMasterCard) {
        updateLiveDataRegistration(2, (androidx.lifecycle.LiveData<java.lang.String>) PriceCreateUserTagWMasterCard);
        this.mPriceCreateUserTagWMasterCard = PriceCreateUserTagWMasterCard;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * Slot 3, bit 0x8 and id 18; its value becomes the text of rsoMetakomLabelPrice.
     */
    @Override
    public void setPriceMetakomForRegistry(@Nullable androidx.lifecycle.LiveData<String> PriceMetakomForRegistry) {
        updateLiveDataRegistration(3, (androidx.lifecycle.LiveData<java.lang.String>) PriceMetakomForRegistry);
        this.mPriceMetakomForRegistry = PriceMetakomForRegistry;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    /**
     * Slot 4, bit 0x10 and id 12; its value becomes the text of rsoEltisLabelPrice.
     */
    @Override
    public void setPriceEltisForRegistry(@Nullable androidx.lifecycle.LiveData<String> PriceEltisForRegistry) {
        updateLiveDataRegistration(4, (androidx.lifecycle.LiveData<java.lang.String>) PriceEltisForRegistry);
        this.mPriceEltisForRegistry = PriceEltisForRegistry;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    /**
     * Slot 5, bit 0x20 and id 27; its value becomes the text of rsoTbalanceLabel, the only label
     * here that is not a price.
     */
    @Override
    public void setUserBalance(@Nullable androidx.lifecycle.LiveData<String> UserBalance) {
        updateLiveDataRegistration(5, (androidx.lifecycle.LiveData<java.lang.String>) UserBalance);
        this.mUserBalance = UserBalance;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    /**
     * Slot 6, bit 0x40 and id 8; its value becomes the text of rsoStartCreatePgmLabelPrice.
     */
    @Override
    public void setPriceCreatePgcFromMasterCard(@Nullable androidx.lifecycle.LiveData<String> PriceCreatePgcFromMasterCard) {
        updateLiveDataRegistration(6, (androidx.lifecycle.LiveData<java.lang.String>) PriceCreatePgcFromMasterCard);
        this.mPriceCreatePgcFromMasterCard = PriceCreatePgcFromMasterCard;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Slot 7, bit 0x80 and id 25; its value becomes the text of rsoMtagWriteLabelPrice.
     */
    @Override
    public void setPriceWriteMasterCard(@Nullable androidx.lifecycle.LiveData<String> PriceWriteMasterCard) {
        updateLiveDataRegistration(7, (androidx.lifecycle.LiveData<java.lang.String>) PriceWriteMasterCard);
        this.mPriceWriteMasterCard = PriceWriteMasterCard;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePriceReadMasterCard((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangePriceCreateMasterCard((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangePriceCreateUserTagWMasterCard((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangePriceMetakomForRegistry((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangePriceEltisForRegistry((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeUserBalance((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangePriceCreatePgcFromMasterCard((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangePriceWriteMasterCard((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 sets bit 0x1 and returns true; any other id returns false and leaves the
     * flags unchanged. The seven handlers below follow the same rule for their own bits.
     */
    private boolean onChangePriceReadMasterCard(androidx.lifecycle.LiveData<java.lang.String> PriceReadMasterCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceCreateMasterCard(androidx.lifecycle.LiveData<java.lang.String> PriceCreateMasterCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceCreateUserTagWMasterCard(androidx.lifecycle.LiveData<java.lang.String> PriceCreateUserTagWMasterCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceMetakomForRegistry(androidx.lifecycle.LiveData<java.lang.String> PriceMetakomForRegistry, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceEltisForRegistry(androidx.lifecycle.LiveData<java.lang.String> PriceEltisForRegistry, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUserBalance(androidx.lifecycle.LiveData<java.lang.String> UserBalance, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceCreatePgcFromMasterCard(androidx.lifecycle.LiveData<java.lang.String> PriceCreatePgcFromMasterCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceWriteMasterCard(androidx.lifecycle.LiveData<java.lang.String> PriceWriteMasterCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading each field once into a local means the value read and the label written below
        // come from the same source, even if a setter runs in between.
        androidx.lifecycle.LiveData<java.lang.String> priceReadMasterCard = mPriceReadMasterCard;
        androidx.lifecycle.LiveData<java.lang.String> priceCreateMasterCard = mPriceCreateMasterCard;
        androidx.lifecycle.LiveData<java.lang.String> priceCreateUserTagWMasterCard = mPriceCreateUserTagWMasterCard;
        androidx.lifecycle.LiveData<java.lang.String> priceMetakomForRegistry = mPriceMetakomForRegistry;
        androidx.lifecycle.LiveData<java.lang.String> priceEltisForRegistry = mPriceEltisForRegistry;
        androidx.lifecycle.LiveData<java.lang.String> userBalance = mUserBalance;
        androidx.lifecycle.LiveData<java.lang.String> priceCreatePgcFromMasterCard = mPriceCreatePgcFromMasterCard;
        androidx.lifecycle.LiveData<java.lang.String> priceWriteMasterCard = mPriceWriteMasterCard;

        // Each value stays null when its source is null or its bit is clear; in the second case
        // its label is not written at all.
        java.lang.String priceReadMasterCardGetValue = null;
        java.lang.String priceCreateMasterCardGetValue = null;
        java.lang.String priceCreateUserTagWMasterCardGetValue = null;
        java.lang.String priceMetakomForRegistryGetValue = null;
        java.lang.String priceEltisForRegistryGetValue = null;
        java.lang.String userBalanceGetValue = null;
        java.lang.String priceCreatePgcFromMasterCardGetValue = null;
        java.lang.String priceWriteMasterCardGetValue = null;

        // Example: after setPriceReadMasterCard the flags are 0x1. Since 0x1 & 0x101 is nonzero,
        // this value is read, while 0x1 & 0x102 is zero, so the next block is skipped.
        if ((dirtyFlags & 0x101L) != 0) {



                // A null source gives null text rather than an exception. A source that holds no
                // value yet also returns null from getValue().
                if (priceReadMasterCard != null) {
                    // read priceReadMasterCard.getValue()
                    priceReadMasterCardGetValue = priceReadMasterCard.getValue();
                }
        }
        if ((dirtyFlags & 0x102L) != 0) {



                if (priceCreateMasterCard != null) {
                    // read priceCreateMasterCard.getValue()
                    priceCreateMasterCardGetValue = priceCreateMasterCard.getValue();
                }
        }
        if ((dirtyFlags & 0x104L) != 0) {



                if (priceCreateUserTagWMasterCard != null) {
                    // read priceCreateUserTagWMasterCard.getValue()
                    priceCreateUserTagWMasterCardGetValue = priceCreateUserTagWMasterCard.getValue();
                }
        }
        if ((dirtyFlags & 0x108L) != 0) {



                if (priceMetakomForRegistry != null) {
                    // read priceMetakomForRegistry.getValue()
                    priceMetakomForRegistryGetValue = priceMetakomForRegistry.getValue();
                }
        }
        if ((dirtyFlags & 0x110L) != 0) {



                if (priceEltisForRegistry != null) {
                    // read priceEltisForRegistry.getValue()
                    priceEltisForRegistryGetValue = priceEltisForRegistry.getValue();
                }
        }
        if ((dirtyFlags & 0x120L) != 0) {



                if (userBalance != null) {
                    // read userBalance.getValue()
                    userBalanceGetValue = userBalance.getValue();
                }
        }
        if ((dirtyFlags & 0x140L) != 0) {



                if (priceCreatePgcFromMasterCard != null) {
                    // read priceCreatePgcFromMasterCard.getValue()
                    priceCreatePgcFromMasterCardGetValue = priceCreatePgcFromMasterCard.getValue();
                }
        }
        if ((dirtyFlags & 0x180L) != 0) {



                if (priceWriteMasterCard != null) {
                    // read priceWriteMasterCard.getValue()
                    priceWriteMasterCardGetValue = priceWriteMasterCard.getValue();
                }
        }
        // Each write uses the same mask as its read above, so a label is written only in a pass
        // that also read its value.
        if ((dirtyFlags & 0x110L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rsoEltisLabelPrice, priceEltisForRegistryGetValue);
        }
        if ((dirtyFlags & 0x108L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rsoMetakomLabelPrice, priceMetakomForRegistryGetValue);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rsoMtagCreateLabelPrice, priceCreateMasterCardGetValue);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rsoMtagLabelPrice, priceReadMasterCardGetValue);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rsoMtagWriteLabelPrice, priceWriteMasterCardGetValue);
        }
        if ((dirtyFlags & 0x140L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rsoStartCreatePgmLabelPrice, priceCreatePgcFromMasterCardGetValue);
        }
        // Written when bit 0x20 (a balance change) or bit 8 (a full invalidation) is set.
        if ((dirtyFlags & 0x120L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rsoTbalanceLabel, userBalanceGetValue);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rsoUsrMtagCreateLabelPrice, priceCreateUserTagWMasterCardGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): priceReadMasterCard
        flag 1 (0x2L): priceCreateMasterCard
        flag 2 (0x4L): priceCreateUserTagWMasterCard
        flag 3 (0x8L): priceMetakomForRegistry
        flag 4 (0x10L): priceEltisForRegistry
        flag 5 (0x20L): userBalance
        flag 6 (0x40L): priceCreatePgcFromMasterCard
        flag 7 (0x80L): priceWriteMasterCard
        flag 8 (0x100L): null
    flag mapping end*/
}
