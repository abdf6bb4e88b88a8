/*
 * Declares the binding for the smkey_online_copy_prices layout: two TextView references set once
 * by the constructor, and ten LiveData<String> price sources. Each source has a getter here and an
 * abstract setter that a subclass must provide. Every static inflate and bind method ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.smkey_online_copy_prices.
 * The overloads that take no component pass DataBindingUtil.getDefaultComponent().
 */
package ru.sylarix.express.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import ru.sylarix.express.R;

public abstract class SmkeyOnlineCopyPricesBinding extends ViewDataBinding {

    @NonNull
    public final TextView socpPlusPikPrice;
    @NonNull
    public final TextView socpPlusTitle;

    /**
     * The fields are protected so a subclass setter can store the new source. They start null, and
     * each getter returns null until a value is stored.
     */
    @Bindable
    protected LiveData<String> mPriceIronLogicCopy;
    @Bindable
    protected LiveData<String> mPriceFudanCopy;
    @Bindable
    protected LiveData<String> mPriceEltisEmfDynamic;
    @Bindable
    protected LiveData<String> mPriceEltisEmfStatic;
    @Bindable
    protected LiveData<String> mPriceClassicNested;
    @Bindable
    protected LiveData<String> mPriceClassicHardnested;
    @Bindable
    protected LiveData<String> mPriceUltralightVizit;
    @Bindable
    protected LiveData<String> mPriceUltralightVizitC;
    @Bindable
    protected LiveData<String> mPricePic;
    @Bindable
    protected LiveData<String> mPriceFaktorial;

    /**
     * _localFieldCount goes straight to ViewDataBinding as the number of observable slots the
     * subclass will use. The two views arrive already located by the caller.
     */
    protected SmkeyOnlineCopyPricesBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           TextView socpPlusPikPrice, TextView socpPlusTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.socpPlusPikPrice = socpPlusPikPrice;
        this.socpPlusTitle = socpPlusTitle;
    }

    /**
     * The subclass decides how a new source is observed and stored; the getter below only returns
     * the field.
     */
    public abstract void setPriceIronLogicCopy(@Nullable LiveData<String> priceIronLogicCopy);

    public LiveData<String> getPriceIronLogicCopy() {
        return mPriceIronLogicCopy;
    }

    public abstract void setPriceFudanCopy(@Nullable LiveData<String> priceFudanCopy);

    public LiveData<String> getPriceFudanCopy() {
        return mPriceFudanCopy;
    }

    public abstract void setPriceEltisEmfDynamic(@Nullable LiveData<String> priceEltisEmfDynamic);

    public LiveData<String> getPriceEltisEmfDynamic() {
        return mPriceEltisEmfDynamic;
    }

    public abstract void setPriceEltisEmfStatic(@Nullable LiveData<String> priceEltisEmfStatic);

    public LiveData<String> getPriceEltisEmfStatic() {
        return mPriceEltisEmfStatic;
    }

    public abstract void setPriceClassicNested(@Nullable LiveData<String> priceClassicNested);

    public LiveData<String> getPriceClassicNested() {
        return mPriceClassicNested;
    }

    public abstract void setPriceClassicHardnested(@Nullable LiveData<String> priceClassicHardnested);

    public LiveData<String> getPriceClassicHardnested() {
        return mPriceClassicHardnested;
    }

    public abstract void setPriceUltralightVizit(@Nullable LiveData<String> priceUltralightVizit);

    public LiveData<String> getPriceUltralightVizit() {
        return mPriceUltralightVizit;
    }

    public abstract void setPriceUltralightVizitC(@Nullable LiveData<String> priceUltralightVizitC);

    public LiveData<String> getPriceUltralightVizitC() {
        return mPriceUltralightVizitC;
    }


    public abstract void setPricePic(@Nullable LiveData<String> pricePic);

    public LiveData<String> getPricePic() {
        return mPricePic;
    }

    public abstract void setPriceFaktorial(@Nullable LiveData<String> priceFaktorial);

    public LiveData<String> getPriceFaktorial() {
        return mPriceFaktorial;
    }

    /**
     * Uses the default component. When attachToRoot is false, root only supplies layout parameters
     * for the inflated view and does not receive it.
     */
    @NonNull
    public static SmkeyOnlineCopyPricesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     * Use the other version {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     * for Fragments, or {@link #inflate(LayoutInflater)} for ListFragment and Activity.
     *
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} or
     * {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static SmkeyOnlineCopyPricesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<SmkeyOnlineCopyPricesBinding>inflateInternal(inflater, R.layout.smkey_online_copy_prices, root, attachToRoot, component);
    }

    /**
     * Passes no parent, so the new root view is not attached anywhere and gets no layout
     * parameters from a parent.
     */
    @NonNull
    public static SmkeyOnlineCopyPricesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     * Use {@link #inflate(LayoutInflater)} for ListFragment and Activity instead.
     *
     * @deprecated use {@link #inflate(LayoutInflater)}
     */
    @Deprecated
    @NonNull
    public static SmkeyOnlineCopyPricesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<SmkeyOnlineCopyPricesBinding>inflateInternal(inflater, R.layout.smkey_online_copy_prices, null, false, component);
    }

    /**
     * view must be the root of a view inflated from smkey_online_copy_prices. The binding for that
     * layout id is obtained through ViewDataBinding.bind.
     */
    @NonNull
    public static SmkeyOnlineCopyPricesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     * Use the other version {@link #bind(View)}.
     *
     * @deprecated use {@link #bind(View)}
     */
    @Deprecated
    @NonNull
    public static SmkeyOnlineCopyPricesBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on that layout id resolving to this binding type.
        return (SmkeyOnlineCopyPricesBinding)bind(component, view, R.layout.smkey_online_copy_prices);
    }
}
