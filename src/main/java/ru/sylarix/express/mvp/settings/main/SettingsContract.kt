package ru.sylarix.express.mvp.settings.main

import ru.sylarix.express.mvp.BaseContract

class SettingsContract {
    interface View : BaseContract.View {
        fun setLoggingEnabled(enabled: Boolean)
        fun setSaveSMKeyOnlineResultsToBookmarks(saveToBookmarks: Boolean)
        fun setUseHardnestedOnNestedWithThousandsCandidates(enabled: Boolean)
        fun setDebugScreenEnabled(enabled: Boolean)
        fun setShowBootloaderExitButton(show: Boolean)
        fun setUseDumpInDuplicatesSearch(useDumpInDuplicatesSearch: Boolean)
        fun setReverseDisplayForSmartKeyAddressesView(reverse: Boolean)
        fun setDisplayOrientation(orientation: Int)
        fun setShouldSaveZeroSectorAs1k(shouldSave: Boolean)
        fun setCloseClassicSectorsOnWriteOption(option: Int)
        fun setCloseClassicSectorWithPredefinedKey(closeWithPredefinedKey: Boolean)
        fun setPredefinedCryptoKey(cryptoKey: String)
        fun setFirebaseUserId(id: String)
        fun setDeveloperMode2IsOn(isOn: Boolean)
        fun setShowDatesOnListElements(show: Boolean)
        fun setSrvIkb(str: String)
        fun setSrvFmw(str: String)
        fun setSrvShr(str: String)
        fun setEndpointsVisibility(visible: Boolean)
        fun setCheckInternetHealthChecked(checked: Boolean)
        fun setSwitchProxyOnStartupChecked(checked: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getFirebaseId(): String
        fun setShouldSaveZeroSectorAs1k(shouldSave: Boolean)
        fun setCloseClassicSectorsOnWriteOption(option: Int)
        fun setCloseClassicSectorWithPredefinedKey(closeWithPredefinedKey: Boolean)
        fun setReverseDisplayForSmartKeyAddressesView(reverse: Boolean)
        fun setShowDatesOnListElements(show: Boolean)
        fun setUseDumpInDuplicatesSearch(useDumpInDuplicatesSearch: Boolean)

        /**
         * The index of the option in R.array.set_ext_device_orientation_options: automatic,
         * portrait, landscape.
         */
        fun setDisplayOrientation(orientation: Int)
        fun setLoggingEnabled(enabled: Boolean)
        fun setDebugScreenEnabled(enabled: Boolean)

        /**
         * Shows the server endpoints while the debug screen is enabled.
         */
        fun endpointsClick()
        fun setShowBootloaderExitButton(show: Boolean)
        fun setDeveloperMode2IsOn(isOn: Boolean)
        fun setSaveSMKeyOnlineResultsToBookmarks(saveToBookmarks: Boolean)
        fun setUseHardnestedOnNestedWithThousandsCandidates(enabled: Boolean)
        fun setCheckInternetHealth(enabled: Boolean)
        fun setSwitchProxyOnStartup(enabled: Boolean)

        /**
         * The 6 byte key as 12 hex digits.
         */
        fun setPredefinedCryptoKey(cryptoKey: String)

        /**
         * Offers the saved log files to another app.
         */
        suspend fun shareLogs()
    }
}
