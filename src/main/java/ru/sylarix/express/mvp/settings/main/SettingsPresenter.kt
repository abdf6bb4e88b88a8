package ru.sylarix.express.mvp.settings.main

import android.content.Context
import android.content.pm.ActivityInfo
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.preferences.FilterSettings
import ru.sylarix.express.preferences.FirebaseUserIDPreference
import ru.sylarix.express.preferences.SMKeyOnlineSettings
import ru.sylarix.express.preferences.ShouldSaveSectorAs1KSetting
import ru.sylarix.express.preferences.ViewSettings
import ru.sylarix.express.preferences.observable.DebugScreenEnabledPreference
import ru.sylarix.express.preferences.observable.DeveloperModeV2OnPreference
import ru.sylarix.express.preferences.observable.LogcatFilesEnabledPreference
import ru.sylarix.express.preferences.observable.ShowBootloaderExitButtonPreference
import ru.sylarix.express.preferences.observable.ShowDatesOnListElementsPreference
import ru.sylarix.express.preferences.observable.closeclassic.CloseClassicSectorsOnWritePreferenceSingle
import ru.sylarix.express.preferences.observable.closeclassic.PredefinedCryptoKeyLiveDataPreference
import ru.sylarix.express.preferences.observable.closeclassic.UsePredefinedKeyLiveDataPreference
import ru.sylarix.express.services.http.core.client.connections.proxy.ProxyLiveDataPreference
import ru.sylarix.express.services.repository.client.BaseUrlRepository
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBaseMultiServer
import ru.sylarix.express.services.repository.models.ikeyshare.base.IKeyShareMultiServer
import ru.sylarix.express.utils.log.logcat.files.LogcatFilesLogger
import ru.sylarix.express.utils.log.logcat.files.NoLogcatFilesException

/**
 * Reads every setting of the settings screen from where the app keeps it and writes the user's
 * changes back there.
 */
class SettingsPresenter : SettingsContract.Presenter {

    @Inject lateinit var context: Context
    @Inject lateinit var shouldSaveSectorAs1KSetting: ShouldSaveSectorAs1KSetting
    @Inject lateinit var closeClassicSectorsOnWritePreference: CloseClassicSectorsOnWritePreferenceSingle
    @Inject lateinit var usePredefinedKeyLiveDataPreference: UsePredefinedKeyLiveDataPreference
    @Inject lateinit var predefinedCryptoKeyLiveDataPreference: PredefinedCryptoKeyLiveDataPreference
    @Inject lateinit var viewSettings: ViewSettings
    @Inject lateinit var showDatesOnListElementsPreference: ShowDatesOnListElementsPreference
    @Inject lateinit var filterSettings: FilterSettings
    @Inject lateinit var logcatFilesEnabledPreference: LogcatFilesEnabledPreference
    @Inject lateinit var logcatFilesLogger: LogcatFilesLogger
    @Inject lateinit var debugScreenEnabledPreference: DebugScreenEnabledPreference
    @Inject lateinit var showBootloaderExitButtonPreference: ShowBootloaderExitButtonPreference
    @Inject lateinit var developerModeV2OnPreference: DeveloperModeV2OnPreference
    @Inject lateinit var smkeyOnlineSettings: SMKeyOnlineSettings
    @Inject lateinit var proxyPreference: ProxyLiveDataPreference
    @Inject lateinit var firebaseUserIDPreference: FirebaseUserIDPreference
    @Inject lateinit var baseUrlRepository: BaseUrlRepository

    private lateinit var view: SettingsContract.View

    private val onlinePrefs by lazy {
        context.getSharedPreferences(SMKeyOnlineSettings.NAMESPACE, Context.MODE_PRIVATE)
    }

    override fun attach(view: SettingsContract.View): SettingsPresenter {
        IkeyExpressApplication.getUIComponent().inject(this)
        this.view = view
        return this
    }

    override fun subscribe() {
        view.setShouldSaveZeroSectorAs1k(shouldSaveSectorAs1KSetting.shouldSaveZeroSectorAs1k())
        view.setCloseClassicSectorsOnWriteOption(closeClassicSectorsOnWritePreference.value ?: 0)
        view.setCloseClassicSectorWithPredefinedKey(usePredefinedKeyLiveDataPreference.value ?: false)
        view.setPredefinedCryptoKey(predefinedCryptoKeyLiveDataPreference.value ?: "")
        view.setReverseDisplayForSmartKeyAddressesView(viewSettings.reverseDisplayForSmartKeyAddressesView)
        view.setShowDatesOnListElements(showDatesOnListElementsPreference.value ?: true)
        view.setUseDumpInDuplicatesSearch(filterSettings.shouldSearchDuplicateWithDump())
        view.setDisplayOrientation(orientationIndex(viewSettings.screenOrientation))
        view.setLoggingEnabled(logcatFilesEnabledPreference.value ?: false)
        val debugScreen = debugScreenEnabledPreference.value ?: false
        view.setDebugScreenEnabled(debugScreen)
        view.setShowBootloaderExitButton(showBootloaderExitButtonPreference.value ?: false)
        view.setDeveloperMode2IsOn(developerModeV2OnPreference.value ?: false)
        view.setSaveSMKeyOnlineResultsToBookmarks(smkeyOnlineSettings.shouldSaveToBookmarks())
        view.setUseHardnestedOnNestedWithThousandsCandidates(onlinePrefs.getBoolean(KEY_HARDNESTED, false))
        view.setCheckInternetHealthChecked(proxyPreference.checkInternetHealth)
        view.setSwitchProxyOnStartupChecked(proxyPreference.switchProxyOnStartup)
        view.setFirebaseUserId(firebaseUserIDPreference.userId)
        showEndpoints(debugScreen)
    }

    override fun unsubscribe() {}

    override fun getFirebaseId(): String = firebaseUserIDPreference.userId

    override fun setShouldSaveZeroSectorAs1k(shouldSave: Boolean) =
        shouldSaveSectorAs1KSetting.setShouldSaveZeroSectorAs1k(shouldSave)

    override fun setCloseClassicSectorsOnWriteOption(option: Int) {
        closeClassicSectorsOnWritePreference.value = option
    }

    override fun setCloseClassicSectorWithPredefinedKey(closeWithPredefinedKey: Boolean) {
        usePredefinedKeyLiveDataPreference.value = closeWithPredefinedKey
    }

    override fun setReverseDisplayForSmartKeyAddressesView(reverse: Boolean) {
        viewSettings.reverseDisplayForSmartKeyAddressesView = reverse
    }

    override fun setShowDatesOnListElements(show: Boolean) {
        showDatesOnListElementsPreference.value = show
    }

    override fun setUseDumpInDuplicatesSearch(useDumpInDuplicatesSearch: Boolean) =
        filterSettings.setShouldSearchDuplicateWithDump(useDumpInDuplicatesSearch)

    /**
     * The activity applies the new orientation when it is created again.
     */
    override fun setDisplayOrientation(orientation: Int) {
        viewSettings.screenOrientation = ORIENTATIONS.getOrElse(orientation) { ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        logcatFilesEnabledPreference.value = enabled
    }

    override fun setDebugScreenEnabled(enabled: Boolean) {
        debugScreenEnabledPreference.value = enabled
    }

    override fun endpointsClick() = showEndpoints(debugScreenEnabledPreference.value ?: false)

    override fun setShowBootloaderExitButton(show: Boolean) {
        showBootloaderExitButtonPreference.value = show
    }

    override fun setDeveloperMode2IsOn(isOn: Boolean) {
        developerModeV2OnPreference.value = isOn
        view.setDeveloperMode2IsOn(isOn)
    }

    override fun setSaveSMKeyOnlineResultsToBookmarks(saveToBookmarks: Boolean) =
        smkeyOnlineSettings.setShouldSaveToBookmarks(saveToBookmarks)

    override fun setUseHardnestedOnNestedWithThousandsCandidates(enabled: Boolean) {
        onlinePrefs.edit().putBoolean(KEY_HARDNESTED, enabled).apply()
    }

    override fun setCheckInternetHealth(enabled: Boolean) {
        proxyPreference.checkInternetHealth = enabled
    }

    override fun setSwitchProxyOnStartup(enabled: Boolean) {
        proxyPreference.switchProxyOnStartup = enabled
    }

    override fun setPredefinedCryptoKey(cryptoKey: String) {
        predefinedCryptoKeyLiveDataPreference.value = cryptoKey
    }

    override suspend fun shareLogs() {
        val activity = view.ikeyActivity ?: return
        try {
            logcatFilesLogger.shareLogs(activity, context.getString(R.string.app_settings_share_logs))
        } catch (e: NoLogcatFilesException) {
            view.shortMessage(R.string.app_settings_logging_enabled)
        }
    }

    private fun showEndpoints(visible: Boolean) {
        if (visible) {
            view.setSrvIkb(endpoint(IkeyBase9000MultiServer.SERVICE_NAME))
            view.setSrvFmw(endpoint(IkeyBaseMultiServer.SERVICE_NAME))
            view.setSrvShr(endpoint(IKeyShareMultiServer.SERVICE_NAME))
        }
        view.setEndpointsVisibility(visible)
    }

    private fun endpoint(service: String): String =
        "$service: " + (baseUrlRepository.getBaseUrl(service)?.let { "${it.target}:${it.port}" } ?: "-")

    private fun orientationIndex(orientation: Int): Int = ORIENTATIONS.indexOf(orientation).coerceAtLeast(0)

    companion object {
        private const val KEY_HARDNESTED = "HNT"

        /**
         * The orientations in the order of R.array.set_ext_device_orientation_options.
         */
        private val ORIENTATIONS = intArrayOf(
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
        )
    }
}
