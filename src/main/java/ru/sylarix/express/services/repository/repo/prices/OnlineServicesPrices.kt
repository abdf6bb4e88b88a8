/*
 * Keeps a token price for each online service as LiveData, refreshes the prices from the key
 * server at most once every three hours, and offers a text form of each price. Reading any price's
 * value goes through an overridden getValue that calls updatePricesIfNeeded. That method launches
 * a coroutine under a mutex and picks the device-serial request, then the login-token request,
 * then an empty default result. It writes the returned map onto the LiveData listed in pricesMap
 * on the main thread. Each HumanReadable MediatorLiveData follows its numeric source and renders
 * it with one/few/many plural patterns, while request errors set the mapped prices to -1 and then,
 * depending on constructor flags, to 0 or to a few defaults.
 */
package ru.sylarix.express.services.repository.repo.prices

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.utils.CoroutineLauncher
import java.text.MessageFormat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * useDefaultValuesOnNoDeviceOrUser decides whether an update that finds neither a device serial
 * nor a login token goes on with an empty default result or stops at once. When the server answer
 * is not a ServerResult.Result, setNullsOnRequestError is checked before
 * setDefaultValuesRequestError, so the first one wins if both are true.
 */
class OnlineServicesPrices(
    private val context: Context,
    private val ikeyBaseServer: IKeyServerClient,
    private val cLauncher: CoroutineLauncher,
    private val deviceViewModel: CompatibleDeviceViewModel,
    private val loginPreference: SMKLoginPreference,
    private val useDefaultValuesOnNoDeviceOrUser: Boolean,
    private val setDefaultValuesRequestError: Boolean,
    private val setNullsOnRequestError: Boolean
) : IOnlineServicesPrices() {

    companion object {
        /**
         * Fills both source fields of the locally built default result, and the update step
         * compares baseUrl with it so that such a result never moves lastUpdateTimestamp forward.
         */
        private const val DUMMY_DEFAULT_SOURCE = "defaults"

        /**
         * Prices in tokens shown when the server cannot be asked and defaults are enabled.
         */
        private const val default_ironLogicMetakomPrice = 1
        /**
         * These constants are used only on the request-error path when
         * setDefaultValuesRequestError is set. There they cover seven of the mapped prices, and
         * the rest stay at -1.
         */
        private const val default_fudanPrice = 1
        /**
         * Written to both the local and the remote nested price on that error path.
         */
        private const val default_nestedPrice = 1
        private const val default_hardnestedPrice = 1
        private const val default_vizitUltralightCopyPrice = 1
        private const val default_vizitUltralightCCopyPrice = 1
    }

    /**
     * Resolved lazily, so the Context is first read when a price is turned into text, not when the
     * object is built.
     */
    private val strNotReceived by lazy { context.getString(R.string.cs_tokens_price_not_received) }
    private val strFree by lazy { context.getString(R.string.cs_tokens_price_free) }

    /**
     * Plural patterns chosen by convertIntPriceToString, and the price is passed to each as
     * MessageFormat argument 0.
     */
    private val strOneTokenPattern by lazy { context.getString(R.string.cs_tokens_price_one_pattern) }
    private val strFewTokensPattern by lazy { context.getString(R.string.cs_tokens_price_few_pattern) }
    private val strALotTokensPattern by lazy { context.getString(R.string.cs_tokens_price_many_pattern) }

    /**
     * Serializes updates, so only one coroutine at a time runs the throttle check, the request and
     * the writes. updatePricesIfNeeded also skips launching while it is held.
     */
    private val mutex = Mutex()
    /**
     * Throttle window of 3 h, which is 10,800,000 ms, between successful refreshes unless the
     * update is forced.
     */
    private val interval3hoursMS: Long = TimeUnit.HOURS.toMillis(3)
    /**
     * Starting outside the window makes the first update go to the server. Only a non-empty result
     * not built from defaults moves it forward, so failures and empty answers are retried on the
     * next read. It is read and written only while the mutex is held.
     */
    private var lastUpdateTimestamp: Long =
        System.currentTimeMillis() - interval3hoursMS - 1000 //one second before -3 hours

    /**
     * Every read of value starts an update check. Within the window the launched coroutine returns
     * at the timestamp check, so repeated reads cost a launch but not a request. setValue is not
     * overridden, so writes are stored as usual.
     */
    private val _ironLogicMetakomPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    /**
     * Exposes the backing object under a read-only type. The error path later casts it back to
     * MutableLiveData, which succeeds because this lazy returns the backing object itself.
     */
    override val ironLogicMetakomPrice: LiveData<Int> by lazy { _ironLogicMetakomPrice }
    /**
     * Built on first access, and its first text comes from reading value, which itself starts an
     * update check. Later changes of the source are rendered by the addSource callback, and before
     * any price arrives the value is null, giving the not-received text.
     */
    override val ironLogicMetakomPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(ironLogicMetakomPrice.value)).apply {
            addSource(ironLogicMetakomPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _fudanPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val fudanPrice: LiveData<Int> by lazy { _fudanPrice }
    override val fudanPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(fudanPrice.value)).apply {
            addSource(fudanPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    /**
     * Filled from the server key classic_nested_local and shares default_nestedPrice with the
     * remote nested price.
     */
    private val _nestedLocalPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val nestedLocalPrice: LiveData<Int> by lazy { _nestedLocalPrice }
    override val nestedLocalPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(nestedLocalPrice.value)).apply {
            addSource(nestedLocalPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _nestedRemotePrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val nestedRemotePrice: LiveData<Int> by lazy { _nestedRemotePrice }
    override val nestedRemotePriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(nestedRemotePrice.value)).apply {
            addSource(nestedRemotePrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _hardnestedRemotePrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val hardnestedRemotePrice: LiveData<Int> by lazy { _hardnestedRemotePrice }
    override val hardnestedRemotePriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(hardnestedRemotePrice.value)).apply {
            addSource(hardnestedRemotePrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    /**
     * Filled from the server key classic_eltis_copy, and no default is set for it on the error
     * path.
     */
    private val _eltisEMFDynamicCopyPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val eltisEMFDynamicCopyPrice: LiveData<Int> by lazy { _eltisEMFDynamicCopyPrice }
    override val eltisEMFDynamicCopyPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(eltisEMFDynamicCopyPrice.value)).apply {
            addSource(eltisEMFDynamicCopyPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    /**
     * Absent from pricesMap, so neither a server result nor the error path in this class ever
     * stores into it. Its getValue still starts an update check for the other prices.
     */
    private val _eltisEMFStaticPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            //always reported as free, whatever is stored
            return 0
        }
    }
    override val eltisEMFStaticCopyPrice: LiveData<Int> by lazy { _eltisEMFStaticPrice }
    /**
     * The initial text is built from 0 and so reads as the free string. No write in this class
     * reaches the source, so that text is what remains.
     */
    override val eltisEMFStaticCopyPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(eltisEMFStaticCopyPrice.value)).apply {
            addSource(eltisEMFStaticCopyPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _eltisForRegistryPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val eltisForRegistryPrice: LiveData<Int> by lazy { _eltisForRegistryPrice }
    override val eltisForRegistryPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(eltisForRegistryPrice.value)).apply {
            addSource(eltisForRegistryPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _metakomForRegistryPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val metakomForRegistryPrice: LiveData<Int> by lazy { _metakomForRegistryPrice }
    override val metakomForRegistryPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(metakomForRegistryPrice.value)).apply {
            addSource(metakomForRegistryPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _masterTagReadPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val masterTagReadPrice: LiveData<Int> by lazy { _masterTagReadPrice }
    override val masterTagReadPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(masterTagReadPrice.value)).apply {
            addSource(masterTagReadPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _masterTagWritePrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val masterTagWritePrice: LiveData<Int> by lazy { _masterTagWritePrice }
    override val masterTagWritePriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(masterTagWritePrice.value)).apply {
            addSource(masterTagWritePrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _masterTagCreatePrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val masterTagCreatePrice: LiveData<Int> by lazy { _masterTagCreatePrice }
    override val masterTagCreatePriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(masterTagCreatePrice.value)).apply {
            addSource(masterTagCreatePrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _masterTagUserTagCreatePrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val masterTagUserTagCreatePrice: LiveData<Int> by lazy { _masterTagUserTagCreatePrice }
    override val masterTagUserTagCreatePriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(masterTagUserTagCreatePrice.value)).apply {
            addSource(masterTagUserTagCreatePrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _masterTagCreateKGPPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val masterTagCreateKGPPrice: LiveData<Int> by lazy { _masterTagCreateKGPPrice }
    override val masterTagCreateKGPPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(masterTagCreateKGPPrice.value)).apply {
            addSource(masterTagCreateKGPPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    /**
     * One of the seven prices that get a default on the error path when
     * setDefaultValuesRequestError is set.
     */
    private val _vizitUltralightCopyPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val vizitUltralightCopyPrice: LiveData<Int> by lazy { _vizitUltralightCopyPrice }
    override val vizitUltralightCopyPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(vizitUltralightCopyPrice.value)).apply {
            addSource(vizitUltralightCopyPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _vizitUltralightCCopyPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val vizitUltralightCCopyPrice: LiveData<Int> by lazy { _vizitUltralightCCopyPrice }
    override val vizitUltralightCCopyPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(vizitUltralightCCopyPrice.value)).apply {
            addSource(vizitUltralightCCopyPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    /**
     * Has no default, so with setDefaultValuesRequestError it stays at -1 after a request error
     * and shows as not received.
     */
    private val _vizitUltralightForRegistryPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val vizitUltralightForRegistryPrice: LiveData<Int> by lazy { _vizitUltralightForRegistryPrice }
    override val vizitUltralightForRegistryPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(vizitUltralightForRegistryPrice.value)).apply {
            addSource(vizitUltralightForRegistryPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _vizitUltralightConvertPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val vizitUltralightConvertPrice: LiveData<Int> by lazy { _vizitUltralightConvertPrice }
    override val vizitUltralightConvertPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(vizitUltralightConvertPrice.value)).apply {
            addSource(vizitUltralightConvertPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _vizitUltralightCreatePasswordPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val vizitUltralightCreatePasswordPrice: LiveData<Int> by lazy { _vizitUltralightCreatePasswordPrice }
    override val vizitUltralightCreatePasswordPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(vizitUltralightCreatePasswordPrice.value)).apply {
            addSource(vizitUltralightCreatePasswordPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _faktorialCreateCopyPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val faktorialCreateCopyPrice: LiveData<Int> by lazy { _faktorialCreateCopyPrice }
    override val faktorialCreateCopyPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(faktorialCreateCopyPrice.value)).apply {
            addSource(faktorialCreateCopyPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _faktorialRestorePinPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val faktorialRestorePinPrice: LiveData<Int> by lazy { _faktorialRestorePinPrice }
    override val faktorialRestorePinHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(faktorialRestorePinPrice.value)).apply {
            addSource(faktorialRestorePinPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _faktorialCreateFromPinPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val faktorialCreateFromPinPrice: LiveData<Int> by lazy { _faktorialCreateFromPinPrice }
    override val faktorialCreateFromPinPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(faktorialCreateFromPinPrice.value)).apply {
            addSource(faktorialCreateFromPinPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    private val _copyPikPrice = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updatePricesIfNeeded()
            return super.getValue()
        }
    }
    override val copyPikPrice: LiveData<Int> by lazy { _copyPikPrice }
    override val copyPikPriceHumanReadable: LiveData<String> by lazy {
        MediatorLiveData<String>(convertIntPriceToString(copyPikPrice.value)).apply {
            addSource(copyPikPrice) {
                value = convertIntPriceToString(it)
            }
        }
    }

    /**
     * Maps server keys to the backing LiveData for 22 prices. It must stay below all the backing
     * fields it refers to, since properties are initialized in declaration order. Server keys not
     * listed here are ignored, and listed keys missing from a result keep their current value.
     */
    private val pricesMap = hashMapOf<String, MutableLiveData<Int>>(
        "classic_iron_logic_metakom_copy" to _ironLogicMetakomPrice,
        "classic_fudan" to _fudanPrice,
        "classic_nested_local" to _nestedLocalPrice,
        "classic_nested_remote" to _nestedRemotePrice,
        "classic_hardnested_remote" to _hardnestedRemotePrice,
        "classic_eltis_copy" to _eltisEMFDynamicCopyPrice,
        "classic_eltis_for_registry" to _eltisForRegistryPrice,
        "classic_metakom_for_registry" to _metakomForRegistryPrice,
        "classic_master_tag_read" to _masterTagReadPrice,
        "classic_master_tag_write" to _masterTagWritePrice,
        "classic_master_tag_create" to _masterTagCreatePrice,
        "classic_user_tag_from_master_tag" to _masterTagUserTagCreatePrice,
        "classic_kgp_tag_from_master_tag" to _masterTagCreateKGPPrice,
        "ultralight_vizit_copy" to _vizitUltralightCopyPrice,
        "ultralight_c_vizit_copy" to _vizitUltralightCCopyPrice,
        "ultralight_vizit_for_registry" to _vizitUltralightForRegistryPrice,
        "ultralight_vizit_convert" to _vizitUltralightConvertPrice,
        "ultralight_vizit_create_password" to _vizitUltralightCreatePasswordPrice,
        "faktorial_copy" to _faktorialCreateCopyPrice,
        "faktorial_restore_pin" to _faktorialRestorePinPrice,
        "faktorial_create_from_pin" to _faktorialCreateFromPinPrice,
        "plus_pik_copy" to _copyPikPrice,
    )

    /**
     * Public entry point. force skips only the three-hour check, and a call made while another
     * update holds the mutex is dropped, not queued.
     */
    override fun update(force: Boolean) {
        updatePricesIfNeeded(force)
    }

    /**
     * Null and negative values mean not received and 0 means free. Otherwise the last one or two
     * digits pick a pattern, e.g. 1, 21 and 101 use the one pattern; 2, 23 and 104 use the few
     * pattern; 5, 11, 14, 25 and 112 use the many pattern.
     */
    private fun convertIntPriceToString(price: Int?): String {
        if (price == null || price < 0) //it may be -1 if we not received a price yet
            return strNotReceived

        return if (price == 0)
            strFree
        else {
            when {
                // Of 11..14 only 11 ends in 1, so this range keeps 11, 111 and 211 out of the
                // singular form and sends them to the many pattern.
                price % 10 == 1 && (price % 100) !in 11..14 -> {
                    MessageFormat.format(strOneTokenPattern, price)
                }
                // 12, 13 and 14 end in 2–4 but take the many pattern, e.g. 113 has 113 % 10 = 3
                // and 113 % 100 = 13, so it falls to else.
                price % 10 in 2..4 && (price % 100) !in 12..14 -> {
                    MessageFormat.format(strFewTokensPattern, price)
                }
                else -> MessageFormat.format(strALotTokensPattern, price)
            }
        }
    }

    private fun updatePricesIfNeeded(force: Boolean = false) {
        // Returning here keeps reads made during a running update from piling up coroutines that
        // would each wait on the lock. A forced request made at this moment is lost as well.
        if (mutex.isLocked) //can lock == false and lock - not atomic
            return

        // The launched coroutine runs on whatever context cLauncher provides. The price writes
        // below switch to Dispatchers.Main because LiveData.setValue must run on the main thread.
        cLauncher.launch {
            // return@launch inside withLock leaves through the inline withLock, which still
            // releases the mutex.
            mutex.withLock {
                // Checked inside the lock, so a second coroutine that slipped past the isLocked
                // test waits for the first. After a successful refresh it then exits here instead
                // of sending another request.
                if (force == false && lastUpdateTimestamp + interval3hoursMS > System.currentTimeMillis()) {
                    return@launch
                }

                // Source order: a connected duplicator's encrypted serial selects the per-device
                // prices. Otherwise, or when that branch yields null, the saved login token
                // selects the per-user prices. If both fail, the code either uses an empty default
                // result or exits early, leaving the prices untouched.
                val serverResult = deviceViewModel.asMifareDuplicator?.encryptedDeviceSerial
                    ?.let { encryptedDeviceSerial ->
                        ikeyBaseServer.ikeyBase.smkeyOnline.deviceServicesPrices(encryptedDeviceSerial)
                    }
                    ?: loginPreference.value?.authToken?.let { authToken ->
                        ikeyBaseServer.ikeyBase.smkeyOnline.userServicesPrices(authToken)
                    }
                    ?: if (useDefaultValuesOnNoDeviceOrUser) {
                        // Its empty map passes the type check below but stops at the emptiness
                        // check, so with no device or user the prices keep their values and the
                        // timestamp does not move.
                        ServerResult.Result<Map<String, Int>>(emptyMap(), DUMMY_DEFAULT_SOURCE, DUMMY_DEFAULT_SOURCE)
                    } else return@launch

                // Any answer that is not a Result counts as an error, and every mapped price first
                // becomes -1, shown as not received. The two main-thread blocks run in order, so
                // observers get -1 before any replacement.
                if (serverResult !is ServerResult.Result) {
                    withContext(Dispatchers.Main) {
                        pricesMap.values.forEach {
                            it.value = -1
                        }
                    }

                    // Set to 0 when this flag is true, which renders as the free string, and
                    // setDefaultValuesRequestError is then not consulted.
                    if (setNullsOnRequestError) {
                        withContext(Dispatchers.Main) {
                            pricesMap.values.forEach {
                                it.value = 0
                            }
                        }
                    } else if (setDefaultValuesRequestError) {
                        // Only seven prices get defaults here, and the other mapped prices stay at
                        // -1. Each cast succeeds because the lazy property returns its
                        // MutableLiveData backing object; a failed cast would skip the rest of the
                        // block.
                        withContext(Dispatchers.Main) {
                            val ironLogicMetakomPrice = ironLogicMetakomPrice as? MutableLiveData<Int> ?: return@withContext
                            ironLogicMetakomPrice.value = default_ironLogicMetakomPrice

                            val fudanPrice = fudanPrice as? MutableLiveData<Int> ?: return@withContext
                            fudanPrice.value = default_fudanPrice

                            val nestedLocalPrice = nestedLocalPrice as? MutableLiveData<Int> ?: return@withContext
                            nestedLocalPrice.value = default_nestedPrice

                            val nestedRemotePrice = nestedRemotePrice as? MutableLiveData<Int> ?: return@withContext
                            nestedRemotePrice.value = default_nestedPrice

                            val hardnestedRemotePrice = hardnestedRemotePrice as? MutableLiveData<Int> ?: return@withContext
                            hardnestedRemotePrice.value = default_hardnestedPrice

                            val vizitUltralightCopyPrice = vizitUltralightCopyPrice as? MutableLiveData<Int> ?: return@withContext
                            vizitUltralightCopyPrice.value = default_vizitUltralightCopyPrice

                            val vizitUltralightCCopyPrice = vizitUltralightCCopyPrice as? MutableLiveData<Int> ?: return@withContext
                            vizitUltralightCCopyPrice.value = default_vizitUltralightCCopyPrice
                        }
                    }
                    // Leaves lastUpdateTimestamp unchanged, so the next read tries the request
                    // again.
                    return@launch
                }

                // An empty map, whether from the server or from the defaults branch, changes
                // nothing and leaves the timestamp, so the next read tries again.
                if (serverResult.value.isEmpty()) {
                    return@launch
                } else {
                    // Stamped before the writes, so a success at time t makes unforced updates
                    // return early until t + 10,800,000 ms.
                    if (serverResult.baseUrl != DUMMY_DEFAULT_SOURCE)
                        lastUpdateTimestamp = System.currentTimeMillis()

                    withContext(Dispatchers.Main) {
                        pricesMap.forEach {
                            // A key present in the result replaces the stored value and an absent
                            // key keeps it. A price that never arrived therefore stays null and
                            // reads as not received.
                            it.value.value = serverResult.value.get(it.key) ?: it.value.value
                        }
                    }
                }
            }
        }
    }
}
