/*
 * Draws the app settings screen as a Compose list of grouped cards. Every shown value comes from
 * an AppSettingsUiState, and every tap, toggle or choice goes to a callback in AppSettingsActions.
 * The screen keeps no settings of its own: a row changes only when the caller passes in a new
 * state after its callback runs. Some groups and rows appear only when state flags allow it. Key
 * input is supplied by the caller as a composable slot, and two previews draw the screen with
 * different flags.
 */
package ru.sylarix.express.mvp.settings.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.GroupCard
import ru.sylarix.express.ui.compose.GroupHairline
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.SettingsList
import ru.sylarix.express.ui.compose.SettingsRow
import ru.sylarix.express.ui.compose.SettingsSwitchRow
import ru.sylarix.express.ui.compose.settingsRowTextInset
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * cryptoKeyEditor receives the current predefined key and the predefined-key switch value. The
 * editor can therefore follow the switch: with the switch off, enabled is false.
 */
@Composable
fun AppSettingsScreen(
    state: AppSettingsUiState,
    actions: AppSettingsActions,
    modifier: Modifier = Modifier,
    cryptoKeyEditor: @Composable (value: String, enabled: Boolean) -> Unit,
) {
    SettingsList(modifier) {
        GroupCard(stringResource(R.string.app_settings_main_header)) {
            SettingsSwitchRow(
                stringResource(R.string.app_settings_zero_sector),
                CommunityMaterial.Icon.cmd_content_save, state.shouldSaveZeroSectorAs1k, actions.onShouldSaveZeroSectorChange)
            SettingsDivider()
            SettingsChoiceRow(
                stringResource(R.string.app_settings_close_sectors),
                CommunityMaterial.Icon2.cmd_lock,
                stringArrayResource(R.array.set_ext_close_mifare_untrusted_sectors_option),
                state.closeClassicSectorsOnWriteOption, actions.onCloseSectorsChange)
            // Choice index 0 hides the predefined-key switch and its editor, and any other index
            // shows them. For example, the first preview uses option 1, so both are drawn.
            if (state.closeClassicSectorsOnWriteOption != 0) {
                SettingsDivider()
                SettingsSwitchRow(
                    stringResource(R.string.app_settings_predefined_key),
                    CommunityMaterial.Icon2.cmd_key_variant,
                    state.closeClassicSectorWithPredefinedKey, actions.onCloseWithPredefinedKeyChange)
                // No divider comes before the editor, so it reads as part of the switch row above.
                // It is indented by the same inset as the row text and hairlines, which keeps them
                // lined up.
                Box(Modifier.fillMaxWidth().padding(start = settingsRowTextInset, end = 16.dp, bottom = 8.dp)) {
                    cryptoKeyEditor(state.predefinedCryptoKey, state.closeClassicSectorWithPredefinedKey)
                }
            }
            SettingsDivider()
            // This row and the next two send the same long-click callback the numbers 1, 2 and 3,
            // so the callback can tell which row was pressed.
            SettingsSwitchRow(
                stringResource(R.string.app_settings_reverse_address),
                CommunityMaterial.Icon.cmd_format_textdirection_r_to_l,
                state.reverseDisplayForSmartKeyAddressesView, actions.onSmartKeyReverseChange,
                onLongClick = { actions.onMkDevTwoClick(1) })
            SettingsDivider()
            SettingsSwitchRow(
                stringResource(R.string.app_settings_dates),
                CommunityMaterial.Icon.cmd_calendar,
                state.showDatesOnListElements, actions.onShowDatesChange,
                onLongClick = { actions.onMkDevTwoClick(2) })
            SettingsDivider()
            SettingsSwitchRow(
                stringResource(R.string.app_settings_duplicates),
                CommunityMaterial.Icon2.cmd_magnify,
                state.useDumpInDuplicatesSearch, actions.onUseDumpInDuplicatesChange,
                onLongClick = { actions.onMkDevTwoClick(3) })
            SettingsDivider()
            SettingsChoiceRow(
                stringResource(R.string.app_settings_orientation),
                CommunityMaterial.Icon.cmd_cellphone,
                stringArrayResource(R.array.set_ext_device_orientation_options),
                state.displayOrientation, actions.onOrientationChange)
            SettingsDivider()
            SettingsRow(stringResource(R.string.set_app_category_gps_name),
                CommunityMaterial.Icon.cmd_crosshairs_gps, onClick = actions.onOpenGpsSettings)
            SettingsDivider()
            SettingsRow(stringResource(R.string.set_app_category_notif_name),
                CommunityMaterial.Icon.cmd_bell_ring, onClick = actions.onOpenAppNotificationSettings)
        }

        // The network group and its two switches are drawn only when vpnEnabled is true.
        if (state.vpnEnabled) {
            GroupCard(stringResource(R.string.app_settings_network_header)) {
                SettingsSwitchRow(
                    stringResource(R.string.app_settings_internet_health),
                    CommunityMaterial.Icon2.cmd_wifi,
                    state.checkInternetHealth, actions.onInternetHealthChange)
                SettingsDivider()
                SettingsSwitchRow(
                    stringResource(R.string.app_settings_proxy_startup),
                    CommunityMaterial.Icon2.cmd_shield,
                    state.switchProxyOnStartup, actions.onSwitchProxyOnStartupChange)
            }
        }

        // Market builds skip the whole online group. The second preview sets marketBuild and shows
        // the screen without it.
        if (!state.marketBuild) {
            GroupCard(stringResource(R.string.app_settings_online_header)) {
                SettingsSwitchRow(
                    stringResource(R.string.app_settings_save_bookmarks),
                    CommunityMaterial.Icon2.cmd_notebook,
                    state.saveSecureModuleOnlineResultsToBookmarks, actions.onSaveOnlineResultsChange)
                SettingsDivider()
                // maxLines = Int.MAX_VALUE and the extra line spacing let this long title wrap in
                // full. The other rows keep SettingsSwitchRow's defaults.
                SettingsSwitchRow(
                    stringResource(R.string.app_settings_hardnested_for_static_nested),
                    CommunityMaterial.Icon2.cmd_key_variant,
                    state.useHardnestedOnNestedWithThousandsCandidates,
                    actions.onHardnestedChange,
                    maxLines = Int.MAX_VALUE, lineSpacing = 3.dp)
            }
        }

        GroupCard(stringResource(R.string.app_settings_additional_header)) {
            SettingsSwitchRow(
                stringResource(R.string.app_settings_logging_enabled),
                CommunityMaterial.Icon.cmd_file_document,
                state.loggingEnabled, actions.onLoggingEnabledChange)
            SettingsDivider()
            SettingsRow(stringResource(R.string.app_settings_share_logs),
                CommunityMaterial.Icon2.cmd_share_variant, onClick = actions.onShareLogs)
            SettingsDivider()
            // The user id appears as the row's value, and a tap hands copying to the action.
            SettingsRow(stringResource(R.string.set_app_firebase_id_name),
                CommunityMaterial.Icon.cmd_content_copy, value = state.firebaseUserId,
                onClick = actions.onCopyFirebaseUserId)
            SettingsDivider()
            SettingsSwitchRow(
                stringResource(R.string.app_settings_debug_screen_enabled),
                CommunityMaterial.Icon.cmd_console,
                state.debugScreenEnabled, actions.onDebugScreenEnabledChange)
            SettingsDivider()
            SettingsSwitchRow(
                stringResource(R.string.app_settings_bootloader_exit_button),
                CommunityMaterial.Icon.cmd_exit_to_app,
                state.showBootloaderExitButton, actions.onShowBootloaderExitButtonChange)
            // The row that turns the second developer mode off appears only while that mode is on.
            if (state.developerMode2IsOn) {
                SettingsDivider()
                SettingsRow(stringResource(R.string.settings_db_disable_dev2),
                    CommunityMaterial.Icon.cmd_console, onClick = actions.onMkDevTwoOff)
            }
            SettingsDivider()
            SettingsRow(stringResource(R.string.set_app_category_about_name),
                CommunityMaterial.Icon2.cmd_information, value = state.versionText,
                onClick = actions.onOpenAboutApp)
        }

        // The endpoints group holds three plain text notes split by inset hairlines, with no click
        // actions.
        if (state.endpointsVisible) {
            GroupCard(stringResource(R.string.app_settings_endpoints_header)) {
                SettingsNote(state.srvIkb)
                GroupHairline(settingsRowTextInset)
                SettingsNote(state.srvFmw)
                GroupHairline(settingsRowTextInset)
                SettingsNote(state.srvShr)
            }
        }
    }
}

/**
 * The divider uses the same inset as the notes and the key editor, so every separator starts where
 * the row text starts.
 */
@Composable
private fun SettingsDivider() {
    GroupHairline(settingsRowTextInset)
}

/**
 * A note is small grey text that fills the width and shares the row text inset. It uses
 * tightLineStyle so multi-line addresses stay compact.
 */
@Composable
private fun SettingsNote(text: String) {
    Text(text, modifier = Modifier.fillMaxWidth()
        .padding(start = settingsRowTextInset, top = 8.dp, end = 16.dp, bottom = 8.dp),
        color = Color(Icons.COLOR_GREY), fontSize = 12.sp, style = tightLineStyle)
}

/**
 * This row shows the label of the selected option as its value and opens a dropdown that lists
 * every option. options.getOrNull keeps a bad index from crashing. For example, selected = 5 with
 * three options passes null as the value, and no menu item is highlighted.
 */
@Composable
private fun SettingsChoiceRow(
    title: String,
    icon: IIcon,
    options: Array<String>,
    selected: Int,
    onSelected: (Int) -> Unit,
) {
    // The open flag lives in remember, so each choice row has its own flag. The flag survives
    // recomposition but not recreation of the activity.
    var expanded by remember { mutableStateOf(false) }
    // Wrapping the row and the menu in one Box anchors the dropdown to this row.
    Box {
        SettingsRow(title, icon, value = options.getOrNull(selected),
            onClick = { expanded = true })
        // The dismiss lambda clears the flag, so a tap outside the menu or the back gesture closes
        // it.
        DropdownMenu(expanded, { expanded = false }, containerColor = Color.White) {
            options.forEachIndexed { index, option ->
                val isSelected = index == selected
                // The item matching selected is drawn in the accent colour and in bold, and the
                // others in the main colour. A click closes the menu before it reports the index.
                // The highlight moves only when the caller sends a new selected value.
                DropdownMenuItem(
                    text = { Text(option,
                        color = Color(if (isSelected) Icons.COLOR_ACCENT else Icons.COLOR_MAIN),
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                        style = tightLineStyle) },
                    onClick = { expanded = false; onSelected(index) })
            }
        }
    }
}

/**
 * This preview sets the close-sectors option to 1, which shows the predefined-key switch and
 * editor slot, and turns the endpoints group on. The actions receive 21 empty lambdas, the last of
 * which returns 0, and the editor slot draws nothing.
 */
@Preview(widthDp = 360, heightDp = 760,
    device = "spec:width=360dp,height=760dp,dpi=480")
@Composable
private fun AppSettingsPreview() = IkeyTheme {
    AppSettingsScreen(
        state = AppSettingsUiState(
            shouldSaveZeroSectorAs1k = true,
            closeClassicSectorsOnWriteOption = 1,
            closeClassicSectorWithPredefinedKey = true,
            reverseDisplayForSmartKeyAddressesView = true,
            checkInternetHealth = true,
            endpointsVisible = true,
            versionText = "3.3.0 b330036",
            firebaseUserId = "FIREBASE_ID_PLACEHOLDER",
        ),
        actions = AppSettingsActions({}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
            {}, {}, {}, {}, {}, {}, {}, {}, { 0 }),
        cryptoKeyEditor = { _, _ -> },
    )
}

/**
 * This taller preview sets marketBuild, so the online group is dropped, and keeps endpoints
 * visible. It adds 600 dp of bottom padding to the list through modifier.
 */
@Preview(widthDp = 360, heightDp = 880,
    device = "spec:width=360dp,height=880dp,dpi=480")
@Composable
private fun AppSettingsAdditionalPreview() = IkeyTheme {
    AppSettingsScreen(
        state = AppSettingsUiState(
            marketBuild = true,
            endpointsVisible = true,
        ),
        actions = AppSettingsActions({}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
            {}, {}, {}, {}, {}, {}, {}, {}, { 0 }),
        cryptoKeyEditor = { _, _ -> },
        modifier = Modifier.padding(bottom = 600.dp),
    )
}
