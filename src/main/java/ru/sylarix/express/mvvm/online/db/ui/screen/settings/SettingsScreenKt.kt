package ru.sylarix.express.mvvm.online.db.ui.screen.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.domain.auth.contact
import ru.sylarix.express.mvvm.online.db.domain.sync.ResetCacheUseCase
import ru.sylarix.express.ui.compose.GroupCard
import ru.sylarix.express.ui.compose.GroupHairline
import ru.sylarix.express.ui.compose.IkeyDialog
import ru.sylarix.express.ui.compose.IkeyIconButton
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.IkeyToast
import ru.sylarix.express.ui.compose.SettingsList
import ru.sylarix.express.ui.compose.SettingsRow
import ru.sylarix.express.ui.compose.SettingsRowTextInset
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/** Main colour + muted grey for the value text inside a [ContactRow]. */
private val MainColor = Color(Icons.COLOR_MAIN)
private val GreyColor = Color(Icons.COLOR_GREY)

/**
 * «Настройки» tab — profile / notifications / charges, contacts, security and "more" grouped
 * cards plus the sign-out / reset-cache / delete-account actions.
 *
 * Reads the signed-in user from [SettingsViewModel]'s [SettingsViewModel.user], the in-progress
 * cache-reset flag from [SettingsViewModel.resetting], the unread-notifications badge value from
 * [SettingsViewModel.unreadNotifications], and the generic in-flight gate from
 * [SettingsViewModel.busy]. Every navigation hop (edit-profile / notifications / charges / per-
 * field change / 2FA / account-delete / sign-out) is delegated out via a callback so this screen
 * doesn't know which activity hosts them.
 *
 * [SettingsViewModel.events] is collected once via [LaunchedEffect] keyed on the ViewModel. Each
 * event routes to the caller's navigation callback or, for the cache-reset outcome, fires an
 * [IkeyToast].
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onSignedOut: () -> Unit,
    onEditProfile: () -> Unit,
    onChangePassword: () -> Unit,
    onChangeContact: (ContactKind) -> Unit,
    onDeleteContact: (ContactKind) -> Unit,
    onTwoFa: () -> Unit,
    onCharges: () -> Unit,
    onNotifications: () -> Unit,
    onDeleteAccount: () -> Unit,
) {
    val context = LocalContext.current

    // `collectAsStateWithLifecycle` stops collecting while the lifecycle is below STARTED and
    // resumes with the latest value on return.
    val user by viewModel.user.collectAsStateWithLifecycle()
    val resetting by viewModel.resetting.collectAsStateWithLifecycle()
    val unreadNotifications by viewModel.unreadNotifications.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()

    // One-time events from the VM. Each branch is a straight delegation back to the caller,
    // except the cache-reset outcome, which shows a toast.
    LaunchedEffect(viewModel) {
        // The effect restarts only when the ViewModel instance changes. The navigation lambdas
        // used here are the ones captured when it launched, so new callback instances from the
        // caller are not seen until then.
        viewModel.events.collect { event ->
            when (event) {
                is SettingsEvent.SignedOut -> onSignedOut()
                is SettingsEvent.OpenPasswordChange -> onChangePassword()
                is SettingsEvent.OpenAccountDelete -> onDeleteAccount()
                is SettingsEvent.CacheReset -> {
                    // Map the typed reset outcome to a user-facing toast. Exhaustive `when` over
                    // the sealed [ResetCacheUseCase.Result] forces a string mapping if a new
                    // variant is ever added.
                    val resId = when (event.outcome) {
                        is ResetCacheUseCase.Result.Completed -> R.string.online_db_settings_reset_cache_done
                        is ResetCacheUseCase.Result.SubscriptionBlocked -> R.string.online_db_settings_reset_cache_blocked
                        is ResetCacheUseCase.Result.Failed -> R.string.online_db_settings_reset_cache_failed
                    }
                    // `context` is the one read from `LocalContext` when this composable ran.
                    IkeyToast.short(context, resId)
                }
            }
        }
    }

    // With no signed-in user both values are null. Both contact rows then show the "not set"
    // placeholder and the "+" button, and delete is disabled.
    val email = user?.contact(ContactKind.EMAIL)
    val phone = user?.contact(ContactKind.PHONE)

    // Password change, account delete and sign-out go through the ViewModel, not straight to the
    // caller. The caller's `onChangePassword`, `onDeleteAccount` and `onSignedOut` fire only when
    // the matching event comes back through the collector above.
    SettingsContent(
        email = email,
        phone = phone,
        resetting = resetting,
        busy = busy,
        unreadNotifications = unreadNotifications,
        onEditProfile = onEditProfile,
        onChangePassword = viewModel::openPasswordChange,
        onChangeContact = onChangeContact,
        onDeleteContact = onDeleteContact,
        onTwoFa = onTwoFa,
        onCharges = onCharges,
        onNotifications = onNotifications,
        onSignOut = viewModel::signOut,
        onResetCache = viewModel::resetCache,
        onDeleteAccount = viewModel::openAccountDelete,
    )
}

/**
 * Stateless UI slice of [SettingsScreen]: the grouped settings list plus the two `IkeyDialog`
 * flows (sign-out confirm + reset-cache confirm). The dialog-open flags are screen-local UI
 * state held via `remember { mutableStateOf }`.
 */
@Composable
internal fun SettingsContent(
    email: String?,
    phone: String?,
    resetting: Boolean,
    busy: Boolean,
    unreadNotifications: Long,
    onEditProfile: () -> Unit,
    onChangePassword: () -> Unit,
    onChangeContact: (ContactKind) -> Unit,
    onDeleteContact: (ContactKind) -> Unit,
    onTwoFa: () -> Unit,
    onCharges: () -> Unit,
    onNotifications: () -> Unit,
    onSignOut: () -> Unit,
    onResetCache: () -> Unit,
    onDeleteAccount: () -> Unit,
) {
    // Dialog-open flags — pure local UI state.
    var showSignOutConfirm by remember { mutableStateOf(false) }
    // Plain `remember`, not `rememberSaveable`: an open confirm dialog is closed after a
    // configuration change or activity recreation.
    var showResetConfirm by remember { mutableStateOf(false) }

    SettingsList {
        // Профиль, уведомления и история начислений.
        GroupCard {
            SettingsRow(
                title = stringResource(R.string.online_db_settings_profile),
                icon = CommunityMaterial.Icon.cmd_account_edit,
                enabled = !busy,
                onClick = onEditProfile,
            )
            // The divider starts at the row text inset, so it lines up under the labels and not
            // under the icons.
            GroupHairline(startPadding = SettingsRowTextInset)
            SettingsRow(
                title = stringResource(R.string.online_db_settings_notifications),
                icon = CommunityMaterial.Icon.cmd_bell_ring,
                enabled = !busy,
                onClick = onNotifications,
                count = unreadNotifications,
            )
            GroupHairline(startPadding = SettingsRowTextInset)
            // История начислений/списаний.
            SettingsRow(
                title = stringResource(R.string.online_db_charges_title),
                icon = CommunityMaterial.Icon2.cmd_history,
                enabled = !busy,
                onClick = onCharges,
            )
        }

        // Контакты: e-mail и телефон пользователя — сами по себе редактируемые и удаляемые строки
        // (см. [ContactRow]); «+» добавляется, если значение не задано.
        GroupCard(title = stringResource(R.string.online_db_settings_contacts_header)) {
            ContactRow(
                icon = CommunityMaterial.Icon.cmd_email,
                value = email,
                busy = busy,
                onDelete = { onDeleteContact(ContactKind.EMAIL) },
                onChange = { onChangeContact(ContactKind.EMAIL) },
            )
            GroupHairline(startPadding = SettingsRowTextInset)
            ContactRow(
                icon = CommunityMaterial.Icon2.cmd_phone,
                value = phone,
                busy = busy,
                onDelete = { onDeleteContact(ContactKind.PHONE) },
                onChange = { onChangeContact(ContactKind.PHONE) },
            )
        }

        // Безопасность: смена пароля, 2FA, выход (выход — через confirm-диалог).
        GroupCard(title = stringResource(R.string.online_db_settings_security_header)) {
            SettingsRow(
                title = stringResource(R.string.online_db_settings_change_password),
                icon = CommunityMaterial.Icon2.cmd_lock_reset,
                enabled = !busy,
                onClick = onChangePassword,
            )
            GroupHairline(startPadding = SettingsRowTextInset)
            SettingsRow(
                title = stringResource(R.string.online_db_2fa_title),
                icon = CommunityMaterial.Icon2.cmd_two_factor_authentication,
                enabled = !busy,
                onClick = onTwoFa,
            )
            GroupHairline(startPadding = SettingsRowTextInset)
            SettingsRow(
                title = stringResource(R.string.online_db_user_sign_out),
                icon = CommunityMaterial.Icon.cmd_exit_to_app,
                enabled = !busy,
                onClick = { showSignOutConfirm = true },
            )
        }

        // «Ещё»: сброс кэша и удаление аккаунта.
        GroupCard(title = stringResource(R.string.online_db_settings_more_header)) {
            SettingsRow(
                title = if (resetting) {
                    stringResource(R.string.online_db_settings_reset_cache_running)
                } else {
                    stringResource(R.string.online_db_settings_reset_cache)
                },
                icon = CommunityMaterial.Icon.cmd_database_refresh,
                enabled = !busy,
                onClick = { showResetConfirm = true },
            )
            GroupHairline(startPadding = SettingsRowTextInset)
            SettingsRow(
                title = stringResource(R.string.online_db_settings_delete_account),
                icon = CommunityMaterial.Icon.cmd_account_remove,
                enabled = !busy,
                onClick = onDeleteAccount,
            )
        }
    }

    // Sign-out confirm.
    if (showSignOutConfirm) {
        // The flag is cleared before the callback in both dialogs, so the dialog leaves
        // composition whatever the callback does next.
        IkeyDialog(
            title = stringResource(R.string.online_db_user_sign_out_confirm_title),
            message = stringResource(R.string.online_db_user_sign_out_confirm_message),
            positiveText = stringResource(R.string.online_db_user_sign_out),
            negativeText = stringResource(R.string.online_db_cancel),
            onPositive = {
                showSignOutConfirm = false
                onSignOut()
            },
            onNegative = { showSignOutConfirm = false },
        )
    }

    // Reset-cache confirm before kicking off the reset.
    if (showResetConfirm) {
        IkeyDialog(
            title = stringResource(R.string.online_db_settings_reset_cache_confirm_title),
            message = stringResource(R.string.online_db_settings_reset_cache_confirm_message),
            positiveText = stringResource(R.string.online_db_settings_reset_cache),
            negativeText = stringResource(R.string.online_db_cancel),
            onPositive = {
                showResetConfirm = false
                onResetCache()
            },
            onNegative = { showResetConfirm = false },
        )
    }
}

/**
 * One contact row in the «Контакты» section: the kind icon, the contact value coloured by
 * state — main colour and medium weight when set, grey «not set» placeholder otherwise — a
 * delete button enabled only for a set contact, and an add («+») / change (pencil) button.
 */
@Composable
internal fun ContactRow(
    icon: IIcon,
    value: String?,
    busy: Boolean,
    onDelete: () -> Unit,
    onChange: () -> Unit,
) {
    val context = LocalContext.current
    // Text colour, glyph tint and font weight all switch on the same null check, so a set contact
    // is main-coloured and medium weight, an unset one grey and normal.
    val valueColor = if (value != null) MainColor else GreyColor
    // The glyph is tinted with the main colour when the contact is set, grey otherwise.
    val glyph = remember(context, icon, value != null) {
        // Keyed on `value != null` rather than on `value`, so editing an already-set contact
        // reuses the cached painter. Only a set/unset switch rebuilds it, and that switch is the
        // only thing that changes the tint.
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, icon)
                .color(if (value != null) Icons.COLOR_MAIN else Icons.COLOR_GREY)
                .sizeDp(18),
        )
    }
    // Pencil for a set contact, plus for an unset one. The same null check picks the matching
    // content description below, so icon and description always agree.
    val changeIcon = if (value != null) CommunityMaterial.Icon2.cmd_pencil else CommunityMaterial.Icon2.cmd_plus
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .padding(start = 16.dp, end = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative: the value text beside it carries the meaning, so no content description is
        // given.
        Image(
            painter = glyph,
            contentDescription = null,
            modifier = Modifier.padding(end = 12.dp).size(18.dp),
        )
        // `weight` gives the leftover space to this Text alone, so a long value truncates before
        // the action buttons.
        Text(
            text = value ?: stringResource(R.string.online_db_settings_contact_not_set),
            modifier = Modifier.weight(1f),
            style = tightLineStyle,
            color = valueColor,
            fontSize = 14.sp,
            fontWeight = if (value != null) FontWeight.Medium else FontWeight.Normal,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
        )
        // Delete: only a set contact has something to delete.
        IkeyIconButton(
            icon = CommunityMaterial.Icon.cmd_delete,
            onClick = onDelete,
            contentDescription = stringResource(R.string.online_db_settings_contact_delete),
            enabled = value != null && !busy,
            size = 40.dp,
            iconSize = 20.dp,
            tintColor = Icons.COLOR_ACCENT,
        )
        // Unlike delete, add/change stays enabled with no value, because it is the only way to set
        // a missing contact.
        IkeyIconButton(
            icon = changeIcon,
            onClick = onChange,
            contentDescription = stringResource(
                if (value != null) {
                    R.string.online_db_settings_contact_change
                } else {
                    R.string.online_db_settings_contact_add
                },
            ),
            enabled = !busy,
            size = 40.dp,
            iconSize = 20.dp,
            tintColor = Icons.COLOR_ACCENT,
        )
    }
}

@Preview(name = "Settings", showBackground = true, backgroundColor = 0xFF0E1621)
@Composable
private fun SettingsContentPreview() {
    IkeyTheme {
        // Both contacts are set so the preview shows the pencil and active delete buttons, and a
        // non-zero count fills the notifications row's value.
        SettingsContent(
            email = "user@example.com",
            phone = "+70000000000",
            resetting = false,
            busy = false,
            unreadNotifications = 2,
            onEditProfile = {}, onChangePassword = {}, onChangeContact = {}, onDeleteContact = {},
            onTwoFa = {}, onCharges = {}, onNotifications = {}, onSignOut = {}, onResetCache = {}, onDeleteAccount = {},
        )
    }
}
