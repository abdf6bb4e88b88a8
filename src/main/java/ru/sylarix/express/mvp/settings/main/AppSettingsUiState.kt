package ru.sylarix.express.mvp.settings.main

/**
 * Everything the settings screen shows.
 */
data class AppSettingsUiState(
    val shouldSaveZeroSectorAs1k: Boolean = false,
    /** Index into R.array.set_ext_close_mifare_untrusted_sectors_option; 0 leaves sectors open. */
    val closeClassicSectorsOnWriteOption: Int = 0,
    val closeClassicSectorWithPredefinedKey: Boolean = false,
    val predefinedCryptoKey: String = "",
    val reverseDisplayForSmartKeyAddressesView: Boolean = false,
    val showDatesOnListElements: Boolean = true,
    val useDumpInDuplicatesSearch: Boolean = true,
    /** Index into R.array.set_ext_device_orientation_options. */
    val displayOrientation: Int = 0,
    val checkInternetHealth: Boolean = true,
    val switchProxyOnStartup: Boolean = false,
    val vpnEnabled: Boolean = false,
    val saveSecureModuleOnlineResultsToBookmarks: Boolean = true,
    val useHardnestedOnNestedWithThousandsCandidates: Boolean = false,
    val loggingEnabled: Boolean = false,
    val firebaseUserId: String = "",
    val debugScreenEnabled: Boolean = false,
    val showBootloaderExitButton: Boolean = false,
    val developerMode2IsOn: Boolean = false,
    val versionText: String = "",
    val marketBuild: Boolean = false,
    val debugBuild: Boolean = false,
    val endpointsVisible: Boolean = false,
    val srvIkb: String = "",
    val srvFmw: String = "",
    val srvShr: String = "",
)
