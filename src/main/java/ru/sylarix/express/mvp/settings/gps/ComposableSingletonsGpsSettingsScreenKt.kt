/*
 * Holds two composable lambdas with fixed sample data. One draws GpsSettingsScreen with a filled
 * GpsSettingsUiState and PreviewActions. The other draws GpsNumberDialog for the interval setting
 * in its error state, with no-op callbacks.
 */
package ru.sylarix.express.mvp.settings.gps

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.sylarix.express.R

internal object ComposableSingletonsGpsSettingsScreenKt {

    @JvmField
    internal val lambda1: @Composable () -> Unit = @Composable {
        GpsSettingsScreen(
            state = GpsSettingsUiState(
                backgroundGpsEnabled = true,
                backgroundGpsInterval = "200",
                backgroundGpsDistance = "0",
                retrievingAddressesEnabled = true,
                activityRecognitionInterval = "50",
                preventGlonassEnabled = true,
                statusBarWeakRefreshSeconds = "0",
                useWifiFrequencySec = "15",
                useWifiFrequencyMeter = "20",
            ),
            actions = PreviewActions,
        )
    }

    @JvmField
    internal val lambda2: @Composable () -> Unit = @Composable {
        GpsNumberDialog(
            title = stringResource(id = R.string.gps_settings_interval),
            value = "200",
            unit = stringResource(id = R.string.gps_settings_milliseconds),
            hint = stringResource(id = R.string.set_gps_sys_minimal_interval),
            isError = true,
            onValueChange = { },
            onDismiss = { },
        )
    }
}
