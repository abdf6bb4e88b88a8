/*
 * Builds the GPS settings list from a GpsSettingsUiState and sends every user change out through
 * the callbacks in GpsSettingsActions. The screen keeps no settings of its own, only a per-row
 * editing flag and the dialog's draft text. Switch rows pass their Boolean straight to the
 * matching action. Numeric values stay strings throughout: a row shows the state string with its
 * unit, a tap opens a dialog that edits a local copy, checks it as Long or Int according to
 * field.storesLong, and on confirm hands (field, text) to numberChanged before closing.
 */
package ru.sylarix.express.mvp.settings.gps

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.GroupCard
import ru.sylarix.express.ui.compose.GroupHairline
import ru.sylarix.express.ui.compose.IkeyDialog
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.SettingsList
import ru.sylarix.express.ui.compose.SettingsRow
import ru.sylarix.express.ui.compose.SettingsSwitchRow
import ru.sylarix.express.ui.compose.settingsRowTextInset
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/** GPS settings list: provider, tracking, processing and save/reset groups. */
@Composable
fun GpsSettingsScreen(
    state: GpsSettingsUiState,
    actions: GpsSettingsActions,
    modifier: Modifier = Modifier,
) {
    // Unit labels are resolved once per composition and shared by all rows that use the same unit.
    val meters = stringResource(R.string.gps_settings_meters)
    val ms = stringResource(R.string.gps_settings_milliseconds)
    val seconds = stringResource(R.string.gps_settings_seconds)

    SettingsList(modifier) {
        // --- GPS provider ------------------------------------------------
        GroupCard(stringResource(R.string.gps_settings_provider_header))
        {
            SettingsSwitchRow(
                title = stringResource(R.string.gps_settings_use_gps),
                icon = CommunityMaterial.Icon.cmd_crosshairs_gps,
                checked = state.gpsEnabled,
                onCheckedChange = actions.gpsEnabled,
            )
            GpsDivider()
            // Interval and distance rows are disabled while the GPS switch is off, but they still
            // show their current values.
            GpsNumberRow(
                title = stringResource(R.string.gps_settings_interval),
                icon = CommunityMaterial.Icon2.cmd_timer,
                value = state.gpsInterval,
                unit = ms,
                hint = stringResource(R.string.set_gps_sys_minimal_interval),
                field = GpsSettingsField.GPS_INTERVAL,
                enabled = state.gpsEnabled,
                onChange = actions.numberChanged,
            )
            GpsDivider()
            GpsNumberRow(
                title = stringResource(R.string.gps_settings_distance),
                icon = CommunityMaterial.Icon.cmd_crosshairs_gps,
                value = state.gpsDistance,
                unit = meters,
                hint = stringResource(R.string.set_gps_sys_minimal_distance),
                field = GpsSettingsField.GPS_DISTANCE,
                enabled = state.gpsEnabled,
                onChange = actions.numberChanged,
            )
        }

        // --- Tracking ----------------------------------------------------
        GroupCard(stringResource(R.string.gps_settings_tracking_header))
        {
            SettingsSwitchRow(
                title = stringResource(R.string.gps_settings_adaptive),
                icon = CommunityMaterial.Icon.cmd_crosshairs_gps,
                checked = state.adaptiveAccuracy,
                onCheckedChange = actions.adaptiveAccuracy,
            )
            GpsDivider()
            // Enabled only when adaptive accuracy is off, so the fixed accuracy threshold can't be
            // edited while the adaptive switch is on.
            GpsNumberRow(
                title = stringResource(R.string.gps_settings_accuracy),
                icon = CommunityMaterial.Icon.cmd_crosshairs_gps,
                value = state.minimumAccuracy,
                unit = meters,
                hint = stringResource(R.string.set_min_accuracy_to_process),
                field = GpsSettingsField.MINIMUM_ACCURACY,
                enabled = !state.adaptiveAccuracy,
                onChange = actions.numberChanged,
            )
            GpsDivider()
            SettingsSwitchRow(
                title = stringResource(R.string.gps_settings_keep_gps),
                icon = CommunityMaterial.Icon.cmd_crosshairs_gps,
                checked = state.keepGpsOn,
                onCheckedChange = actions.keepGpsOn,
            )
        }

        // --- Processing cadence -------------------------------------------
        GroupCard(stringResource(R.string.gps_settings_processing_header))
        {
            // The processing rows pass no enabled argument, so they take the default of true and
            // stay editable whatever the GPS switches say.
            GpsNumberRow(
                title = stringResource(R.string.gps_settings_process_interval),
                icon = CommunityMaterial.Icon2.cmd_timer,
                value = state.processInterval,
                unit = ms,
                hint = stringResource(R.string.set_min_coord_processing_interval),
                field = GpsSettingsField.PROCESS_INTERVAL,
                onChange = actions.numberChanged,
            )
            GpsDivider()
            GpsNumberRow(
                title = stringResource(R.string.gps_settings_enhance_interval),
                icon = CommunityMaterial.Icon2.cmd_timer,
                value = state.enhanceInterval,
                unit = seconds,
                hint = stringResource(R.string.set_max_enhance_interval),
                field = GpsSettingsField.ENHANCE_INTERVAL,
                onChange = actions.numberChanged,
            )
            GpsDivider()
            GpsNumberRow(
                title = stringResource(R.string.gps_settings_lifetime),
                icon = CommunityMaterial.Icon2.cmd_timer,
                value = state.iterationLifetime,
                unit = seconds,
                hint = stringResource(R.string.set_iteration_lifetime),
                field = GpsSettingsField.ITERATION_LIFETIME,
                onChange = actions.numberChanged,
            )
        }

        // --- Actions -------------------------------------------------------
        GroupCard(null) {
            // Save and reset only invoke their callbacks; the screen asks for no confirmation and
            // changes no local state.
            SettingsRow(
                title = stringResource(R.string.gps_settings_save),
                icon = CommunityMaterial.Icon.cmd_content_save,
                onClick = actions.save,
            )
            GpsDivider()
            SettingsRow(
                title = stringResource(R.string.gps_settings_reset),
                icon = CommunityMaterial.Icon2.cmd_undo_variant,
                onClick = actions.reset,
            )
        }
    }
}

/**
 * The hairline is inset by settingsRowTextInset rather than running full width.
 */
@Composable
private fun GpsDivider() {
    GroupHairline(inset = settingsRowTextInset)
}

/**
 * A tappable numeric value row: the current value and its unit are shown
 * inline, and tapping opens [GpsNumberDialog].
 */
@Composable
private fun GpsNumberRow(
    title: String,
    icon: IIcon,
    value: String,
    unit: String,
    hint: String,
    field: GpsSettingsField,
    onChange: (GpsSettingsField, String) -> Unit,
    enabled: Boolean = true,
) {
    // The flag is remembered per row, so each row owns its dialog; being plain remember, it does
    // not survive a configuration change.
    var editing by remember { mutableStateOf(false) }
    // The value column comes from a format resource given the raw string and the unit, e.g. "1000"
    // plus the milliseconds label.
    SettingsRow(
        title = title,
        icon = icon,
        enabled = enabled,
        onClick = { editing = true },
        value = stringResource(R.string.gps_settings_value, value, unit),
    )
    // The dialog is composed only while editing is true; confirm and dismiss both clear the flag,
    // which drops the dialog and its remembered text, so reopening starts again from the current
    // state value.
    if (editing)
    {
        GpsNumberDialog(
            title = title,
            value = value,
            unit = unit,
            label = hint,
            isLong = field.storesLong,
            onConfirm = {
                onChange(field, it)
                editing = false
            },
            onDismiss = { editing = false },
        )
    }
}

/** Edits one numeric value, validated as Long or Int depending on the field. */
@Composable
private fun GpsNumberDialog(
    title: String,
    value: String,
    unit: String,
    label: String,
    isLong: Boolean,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Seeded from value only when the dialog first enters composition; if value changes while the
    // dialog is open, the draft is not reset.
    var text by remember { mutableStateOf(value) }
    // Parsing decides validity, e.g. "3000000000" passes as Long but fails as Int because it
    // exceeds 2147483647; "" and "12.5" fail both, while "-5" passes.
    fun valid(candidate: String): Boolean = if (isLong) candidate.toLongOrNull() != null
    else candidate.toIntOrNull() != null
    // Recomputed on every recomposition, so it always follows the latest text.
    val isValid = valid(text)
    val focus = remember { FocusRequester() }

    val apply = stringResource(R.string.gps_settings_apply)
    val cancel = stringResource(R.string.cs_cancel)

    // The label is the dialog title and the row title is the message; onConfirm checks isValid
    // again on top of confirmEnabled, so invalid text is never passed to onConfirm.
    IkeyDialog(
        title = label,
        confirmText = apply,
        onConfirm = { if (isValid) onConfirm(text) },
        onDismiss = onDismiss,
        message = title,
        cancelText = cancel,
        confirmEnabled = isValid,
    ) {

        // Every keystroke replaces text; the Number keyboard type only suggests a keypad and
        // filters nothing, which is why the parse check above is needed.
        IkeyOutlinedTextField(
            value = text,
            onValueChange = { text = it },
            label = unit,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .focusRequester(focus),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            textStyle = tightLineStyle.copy(
                fontSize = 14.sp,
                color = Color(Icons.COLOR_MAIN))
        )
        // Empty text disables confirm without showing the error, so clearing the field before
        // typing does not flash a warning.
        if (!isValid && text.isNotEmpty()) {
            Text(
                text = stringResource(R.string.gps_settings_invalid_number),
                style = tightLineStyle,
                fontSize = 12.sp,
                color = colorResource(R.color.colorRed),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp)
            )
        }
        // Keyed on Unit, this runs once when the dialog content enters composition; effects run
        // after the composition is applied, so the focusRequester on the field is already attached
        // when focus is requested.
        LaunchedEffect(Unit) { focus.requestFocus() }
    }
}

// --- Previews -----------------------------------------------------------------

private val PreviewActions = GpsSettingsActions(
    gpsEnabled = {},
    adaptiveAccuracy = {},
    keepGpsOn = {},
    numberChanged = { _, _ -> },
    save = {},
    reset = {},
)

/**
 * Full-screen preview with sample values; PreviewActions are all no-ops, so taps can only open and
 * close the local dialog.
 */
@Preview(showBackground = true, widthDp = 400, heightDp = 720)
@Composable
private fun GpsSettingsPreview() {
    IkeyTheme {
        GpsSettingsScreen(
            state = GpsSettingsUiState(
                gpsInterval = "1000",
                gpsDistance = "1",
                adaptiveAccuracy = true,
                minimumAccuracy = "7",
                processInterval = "1000",
                enhanceInterval = "10",
                iterationLifetime = "300",
            ),
            actions = PreviewActions,
        )
    }
}

/**
 * Shows one divider above a value row, using a literal value string instead of the format
 * resource.
 */
@Preview(showBackground = true, widthDp = 360)
@Composable
private fun GpsValuePreview() {
    IkeyTheme {
        GpsDivider()
        SettingsRow(
            title = "Update interval",
            icon = CommunityMaterial.Icon2.cmd_timer,
            onClick = {},
            value = "1000 milliseconds",
        )
    }
}
