package ru.sylarix.express.services.repository.repo.prices

import androidx.lifecycle.LiveData

/**
 * Prices of the online services in tokens (-1 until received), and as text for the screens.
 */
abstract class IOnlineServicesPrices {

    /**
     * Refreshes from the server; without [force] only when the last refresh is old enough.
     */
    abstract fun update(force: Boolean)

    abstract val ironLogicMetakomPrice: LiveData<Int>
    abstract val ironLogicMetakomPriceHumanReadable: LiveData<String>
    abstract val fudanPrice: LiveData<Int>
    abstract val fudanPriceHumanReadable: LiveData<String>
    abstract val nestedLocalPrice: LiveData<Int>
    abstract val nestedLocalPriceHumanReadable: LiveData<String>
    abstract val nestedRemotePrice: LiveData<Int>
    abstract val nestedRemotePriceHumanReadable: LiveData<String>
    abstract val hardnestedRemotePrice: LiveData<Int>
    abstract val hardnestedRemotePriceHumanReadable: LiveData<String>
    abstract val eltisEMFDynamicCopyPrice: LiveData<Int>
    abstract val eltisEMFDynamicCopyPriceHumanReadable: LiveData<String>
    abstract val eltisEMFStaticCopyPrice: LiveData<Int>
    abstract val eltisEMFStaticCopyPriceHumanReadable: LiveData<String>
    abstract val eltisForRegistryPrice: LiveData<Int>
    abstract val eltisForRegistryPriceHumanReadable: LiveData<String>
    abstract val metakomForRegistryPrice: LiveData<Int>
    abstract val metakomForRegistryPriceHumanReadable: LiveData<String>
    abstract val masterTagReadPrice: LiveData<Int>
    abstract val masterTagReadPriceHumanReadable: LiveData<String>
    abstract val masterTagWritePrice: LiveData<Int>
    abstract val masterTagWritePriceHumanReadable: LiveData<String>
    abstract val masterTagCreatePrice: LiveData<Int>
    abstract val masterTagCreatePriceHumanReadable: LiveData<String>
    abstract val masterTagUserTagCreatePrice: LiveData<Int>
    abstract val masterTagUserTagCreatePriceHumanReadable: LiveData<String>
    abstract val masterTagCreateKGPPrice: LiveData<Int>
    abstract val masterTagCreateKGPPriceHumanReadable: LiveData<String>
    abstract val vizitUltralightCopyPrice: LiveData<Int>
    abstract val vizitUltralightCopyPriceHumanReadable: LiveData<String>
    abstract val vizitUltralightCCopyPrice: LiveData<Int>
    abstract val vizitUltralightCCopyPriceHumanReadable: LiveData<String>
    abstract val vizitUltralightForRegistryPrice: LiveData<Int>
    abstract val vizitUltralightForRegistryPriceHumanReadable: LiveData<String>
    abstract val vizitUltralightConvertPrice: LiveData<Int>
    abstract val vizitUltralightConvertPriceHumanReadable: LiveData<String>
    abstract val vizitUltralightCreatePasswordPrice: LiveData<Int>
    abstract val vizitUltralightCreatePasswordPriceHumanReadable: LiveData<String>
    abstract val faktorialCreateCopyPrice: LiveData<Int>
    abstract val faktorialCreateCopyPriceHumanReadable: LiveData<String>
    abstract val faktorialRestorePinPrice: LiveData<Int>
    abstract val faktorialRestorePinHumanReadable: LiveData<String>
    abstract val faktorialCreateFromPinPrice: LiveData<Int>
    abstract val faktorialCreateFromPinPriceHumanReadable: LiveData<String>
    abstract val copyPikPrice: LiveData<Int>
    abstract val copyPikPriceHumanReadable: LiveData<String>

    // Call forms of the properties, for the callers that read them as functions.
    @JvmName("faktorialRestorePinHumanReadableOf") fun getFaktorialRestorePinHumanReadable(): LiveData<String> = faktorialRestorePinHumanReadable
    @JvmName("faktorialCreateFromPinPriceHumanReadableOf") fun getFaktorialCreateFromPinPriceHumanReadable(): LiveData<String> = faktorialCreateFromPinPriceHumanReadable
    @JvmName("vizitUltralightForRegistryPriceHumanReadableOf") fun getVizitUltralightForRegistryPriceHumanReadable(): LiveData<String> = vizitUltralightForRegistryPriceHumanReadable
    @JvmName("vizitUltralightConvertPriceHumanReadableOf") fun getVizitUltralightConvertPriceHumanReadable(): LiveData<String> = vizitUltralightConvertPriceHumanReadable
}
