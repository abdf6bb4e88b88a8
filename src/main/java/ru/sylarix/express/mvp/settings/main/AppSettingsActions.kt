package ru.sylarix.express.mvp.settings.main

/**
 * What the settings screen does on the user's taps; a switch or choice passes its new value.
 */
class AppSettingsActions(
    val onOpenGpsSettings: () -> Unit,
    val onOpenAppNotificationSettings: () -> Unit,
    val onOpenAboutApp: () -> Unit,
    val onCopyFirebaseUserId: () -> Unit,
    val onShouldSaveZeroSectorChange: (Boolean) -> Unit,
    val onCloseSectorsChange: (Int) -> Unit,
    val onCloseWithPredefinedKeyChange: (Boolean) -> Unit,
    val onSmartKeyReverseChange: (Boolean) -> Unit,
    val onShowDatesChange: (Boolean) -> Unit,
    val onUseDumpInDuplicatesChange: (Boolean) -> Unit,
    val onOrientationChange: (Int) -> Unit,
    val onLoggingEnabledChange: (Boolean) -> Unit,
    val onShareLogs: () -> Unit,
    val onDebugScreenEnabledChange: (Boolean) -> Unit,
    val onShowBootloaderExitButtonChange: (Boolean) -> Unit,
    val onMkDevTwoOff: () -> Unit,
    val onSaveOnlineResultsChange: (Boolean) -> Unit,
    val onHardnestedChange: (Boolean) -> Unit,
    val onInternetHealthChange: (Boolean) -> Unit,
    val onSwitchProxyOnStartupChange: (Boolean) -> Unit,
    /** A long tap on the row with the number given (1 to 3), a step of the developer sequence. */
    val onMkDevTwoClick: (Int) -> Unit,
)
