package ru.sylarix.express.services.repository.repo.prices

import androidx.lifecycle.LiveData

/**
 * Prices of the online services in tokens (-1 until received), and as text for the screens.
 */
interface IOnlineServicesPrices {

    /**
     * Refreshes from the server; without [force] only when the last refresh is old enough.
     */
    fun update(force: Boolean)

    val ironLogicMetakomPrice: LiveData<Int>
    val ironLogicMetakomPriceHumanReadable: LiveData<String>
    val fudanPrice: LiveData<Int>
    val fudanPriceHumanReadable: LiveData<String>
    val nestedLocalPrice: LiveData<Int>
    val nestedLocalPriceHumanReadable: LiveData<String>
    val nestedRemotePrice: LiveData<Int>
    val nestedRemotePriceHumanReadable: LiveData<String>
    val hardnestedRemotePrice: LiveData<Int>
    val hardnestedRemotePriceHumanReadable: LiveData<String>
    val eltisEMFDynamicCopyPrice: LiveData<Int>
    val eltisEMFDynamicCopyPriceHumanReadable: LiveData<String>
    val eltisEMFStaticCopyPrice: LiveData<Int>
    val eltisEMFStaticCopyPriceHumanReadable: LiveData<String>
    val eltisForRegistryPrice: LiveData<Int>
    val eltisForRegistryPriceHumanReadable: LiveData<String>
    val metakomForRegistryPrice: LiveData<Int>
    val metakomForRegistryPriceHumanReadable: LiveData<String>
    val masterTagReadPrice: LiveData<Int>
    val masterTagReadPriceHumanReadable: LiveData<String>
    val masterTagWritePrice: LiveData<Int>
    val masterTagWritePriceHumanReadable: LiveData<String>
    val masterTagCreatePrice: LiveData<Int>
    val masterTagCreatePriceHumanReadable: LiveData<String>
    val masterTagUserTagCreatePrice: LiveData<Int>
    val masterTagUserTagCreatePriceHumanReadable: LiveData<String>
    val masterTagCreateKGPPrice: LiveData<Int>
    val masterTagCreateKGPPriceHumanReadable: LiveData<String>
    val vizitUltralightCopyPrice: LiveData<Int>
    val vizitUltralightCopyPriceHumanReadable: LiveData<String>
    val vizitUltralightCCopyPrice: LiveData<Int>
    val vizitUltralightCCopyPriceHumanReadable: LiveData<String>
    val vizitUltralightForRegistryPrice: LiveData<Int>
    val vizitUltralightForRegistryPriceHumanReadable: LiveData<String>
    val vizitUltralightConvertPrice: LiveData<Int>
    val vizitUltralightConvertPriceHumanReadable: LiveData<String>
    val vizitUltralightCreatePasswordPrice: LiveData<Int>
    val vizitUltralightCreatePasswordPriceHumanReadable: LiveData<String>
    val faktorialCreateCopyPrice: LiveData<Int>
    val faktorialCreateCopyPriceHumanReadable: LiveData<String>
    val faktorialRestorePinPrice: LiveData<Int>
    val faktorialRestorePinHumanReadable: LiveData<String>
    val faktorialCreateFromPinPrice: LiveData<Int>
    val faktorialCreateFromPinPriceHumanReadable: LiveData<String>
    val copyPikPrice: LiveData<Int>
    val copyPikPriceHumanReadable: LiveData<String>
}
