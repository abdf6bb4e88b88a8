package ru.sylarix.express.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import ru.sylarix.express.BR;
import ru.sylarix.express.R;

/**
 * Binds the ten price LiveData<String> values of smkey_online_copy_prices into their TextViews.
 * pricePic goes to socpPlusPikPrice; the other nine go to text views without ids, found by their
 * binding tags. socpPlusTitle is only looked up.
 */
public class SmkeyOnlineCopyPricesBindingImpl extends SmkeyOnlineCopyPricesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.socp_plus_title, 11);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;

    public SmkeyOnlineCopyPricesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private SmkeyOnlineCopyPricesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 10
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.socpPlusPikPrice.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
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
        if (17 == variableId) {
            setPriceIronLogicCopy((LiveData<String>) variable);
        }
        else if (16 == variableId) {
            setPriceFudanCopy((LiveData<String>) variable);
        }
        else if (10 == variableId) {
            setPriceEltisEmfDynamic((LiveData<String>) variable);
        }
        else if (11 == variableId) {
            setPriceEltisEmfStatic((LiveData<String>) variable);
        }
        else if (6 == variableId) {
            setPriceClassicNested((LiveData<String>) variable);
        }
        else if (5 == variableId) {
            setPriceClassicHardnested((LiveData<String>) variable);
        }
        else if (23 == variableId) {
            setPriceUltralightVizit((LiveData<String>) variable);
        }
        else if (24 == variableId) {
            setPriceUltralightVizitC((LiveData<String>) variable);
        }
        else if (19 == variableId) {
            setPricePic((LiveData<String>) variable);
        }
        else if (13 == variableId) {
            setPriceFaktorial((LiveData<String>) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPriceIronLogicCopy(@Nullable LiveData<String> PriceIronLogicCopy) {
        updateLiveDataRegistration(0, PriceIronLogicCopy);
        this.mPriceIronLogicCopy = PriceIronLogicCopy;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setPriceFudanCopy(@Nullable LiveData<String> PriceFudanCopy) {
        updateLiveDataRegistration(1, PriceFudanCopy);
        this.mPriceFudanCopy = PriceFudanCopy;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setPriceEltisEmfDynamic(@Nullable LiveData<String> PriceEltisEmfDynamic) {
        updateLiveDataRegistration(2, PriceEltisEmfDynamic);
        this.mPriceEltisEmfDynamic = PriceEltisEmfDynamic;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setPriceEltisEmfStatic(@Nullable LiveData<String> PriceEltisEmfStatic) {
        updateLiveDataRegistration(3, PriceEltisEmfStatic);
        this.mPriceEltisEmfStatic = PriceEltisEmfStatic;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setPriceClassicNested(@Nullable LiveData<String> PriceClassicNested) {
        updateLiveDataRegistration(4, PriceClassicNested);
        this.mPriceClassicNested = PriceClassicNested;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setPriceClassicHardnested(@Nullable LiveData<String> PriceClassicHardnested) {
        updateLiveDataRegistration(5, PriceClassicHardnested);
        this.mPriceClassicHardnested = PriceClassicHardnested;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setPriceUltralightVizit(@Nullable LiveData<String> PriceUltralightVizit) {
        updateLiveDataRegistration(6, PriceUltralightVizit);
        this.mPriceUltralightVizit = PriceUltralightVizit;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public void setPriceUltralightVizitC(@Nullable LiveData<String> PriceUltralightVizitC) {
        updateLiveDataRegistration(7, PriceUltralightVizitC);
        this.mPriceUltralightVizitC = PriceUltralightVizitC;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    public void setPricePic(@Nullable LiveData<String> PricePic) {
        updateLiveDataRegistration(8, PricePic);
        this.mPricePic = PricePic;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public void setPriceFaktorial(@Nullable LiveData<String> PriceFaktorial) {
        updateLiveDataRegistration(9, PriceFaktorial);
        this.mPriceFaktorial = PriceFaktorial;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePriceIronLogicCopy((LiveData<String>) object, fieldId);
            case 1 :
                return onChangePriceFudanCopy((LiveData<String>) object, fieldId);
            case 2 :
                return onChangePriceEltisEmfDynamic((LiveData<String>) object, fieldId);
            case 3 :
                return onChangePriceEltisEmfStatic((LiveData<String>) object, fieldId);
            case 4 :
                return onChangePriceClassicNested((LiveData<String>) object, fieldId);
            case 5 :
                return onChangePriceClassicHardnested((LiveData<String>) object, fieldId);
            case 6 :
                return onChangePriceUltralightVizit((LiveData<String>) object, fieldId);
            case 7 :
                return onChangePriceUltralightVizitC((LiveData<String>) object, fieldId);
            case 8 :
                return onChangePricePic((LiveData<String>) object, fieldId);
            case 9 :
                return onChangePriceFaktorial((LiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePriceIronLogicCopy(LiveData<String> PriceIronLogicCopy, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceFudanCopy(LiveData<String> PriceFudanCopy, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceEltisEmfDynamic(LiveData<String> PriceEltisEmfDynamic, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceEltisEmfStatic(LiveData<String> PriceEltisEmfStatic, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceClassicNested(LiveData<String> PriceClassicNested, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceClassicHardnested(LiveData<String> PriceClassicHardnested, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceUltralightVizit(LiveData<String> PriceUltralightVizit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceUltralightVizitC(LiveData<String> PriceUltralightVizitC, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePricePic(LiveData<String> PricePic, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceFaktorial(LiveData<String> PriceFaktorial, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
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
        androidx.lifecycle.LiveData<java.lang.String> priceIronLogicCopy = mPriceIronLogicCopy;
        java.lang.String priceIronLogicCopyGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> priceFudanCopy = mPriceFudanCopy;
        java.lang.String priceFudanCopyGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> priceEltisEmfDynamic = mPriceEltisEmfDynamic;
        java.lang.String priceEltisEmfDynamicGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> priceEltisEmfStatic = mPriceEltisEmfStatic;
        java.lang.String priceEltisEmfStaticGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> priceClassicNested = mPriceClassicNested;
        java.lang.String priceClassicNestedGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> priceClassicHardnested = mPriceClassicHardnested;
        java.lang.String priceClassicHardnestedGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> priceUltralightVizit = mPriceUltralightVizit;
        java.lang.String priceUltralightVizitGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> priceUltralightVizitC = mPriceUltralightVizitC;
        java.lang.String priceUltralightVizitCGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> pricePic = mPricePic;
        java.lang.String pricePicGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> priceFaktorial = mPriceFaktorial;
        java.lang.String priceFaktorialGetValue = null;

        if ((dirtyFlags & 0x401L) != 0) {
                if (priceIronLogicCopy != null) {
                    // read priceIronLogicCopy.getValue()
                    priceIronLogicCopyGetValue = priceIronLogicCopy.getValue();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, priceIronLogicCopyGetValue);
        }

        if ((dirtyFlags & 0x402L) != 0) {
                if (priceFudanCopy != null) {
                    // read priceFudanCopy.getValue()
                    priceFudanCopyGetValue = priceFudanCopy.getValue();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, priceFudanCopyGetValue);
        }

        if ((dirtyFlags & 0x404L) != 0) {
                if (priceEltisEmfDynamic != null) {
                    // read priceEltisEmfDynamic.getValue()
                    priceEltisEmfDynamicGetValue = priceEltisEmfDynamic.getValue();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, priceEltisEmfDynamicGetValue);
        }

        if ((dirtyFlags & 0x408L) != 0) {
                if (priceEltisEmfStatic != null) {
                    // read priceEltisEmfStatic.getValue()
                    priceEltisEmfStaticGetValue = priceEltisEmfStatic.getValue();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, priceEltisEmfStaticGetValue);
        }

        if ((dirtyFlags & 0x410L) != 0) {
                if (priceClassicNested != null) {
                    // read priceClassicNested.getValue()
                    priceClassicNestedGetValue = priceClassicNested.getValue();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, priceClassicNestedGetValue);
        }

        if ((dirtyFlags & 0x420L) != 0) {
                if (priceClassicHardnested != null) {
                    // read priceClassicHardnested.getValue()
                    priceClassicHardnestedGetValue = priceClassicHardnested.getValue();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, priceClassicHardnestedGetValue);
        }

        if ((dirtyFlags & 0x440L) != 0) {
                if (priceUltralightVizit != null) {
                    // read priceUltralightVizit.getValue()
                    priceUltralightVizitGetValue = priceUltralightVizit.getValue();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, priceUltralightVizitGetValue);
        }

        if ((dirtyFlags & 0x480L) != 0) {
                if (priceUltralightVizitC != null) {
                    // read priceUltralightVizitC.getValue()
                    priceUltralightVizitCGetValue = priceUltralightVizitC.getValue();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, priceUltralightVizitCGetValue);
        }

        if ((dirtyFlags & 0x500L) != 0) {
                if (pricePic != null) {
                    // read pricePic.getValue()
                    pricePicGetValue = pricePic.getValue();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.socpPlusPikPrice, pricePicGetValue);
        }

        if ((dirtyFlags & 0x600L) != 0) {
                if (priceFaktorial != null) {
                    // read priceFaktorial.getValue()
                    priceFaktorialGetValue = priceFaktorial.getValue();
                }
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, priceFaktorialGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): priceIronLogicCopy
        flag 1 (0x2L): priceFudanCopy
        flag 2 (0x4L): priceEltisEmfDynamic
        flag 3 (0x8L): priceEltisEmfStatic
        flag 4 (0x10L): priceClassicNested
        flag 5 (0x20L): priceClassicHardnested
        flag 6 (0x40L): priceUltralightVizit
        flag 7 (0x80L): priceUltralightVizitC
        flag 8 (0x100L): pricePic
        flag 9 (0x200L): priceFaktorial
        flag 10 (0x400L): null
    flag mapping end*/
}
