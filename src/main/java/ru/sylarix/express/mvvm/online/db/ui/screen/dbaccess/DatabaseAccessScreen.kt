/*
 * Shows the members of an online database and a form for granting new access, built with Jetpack
 * Compose. DatabaseAccessScreen collects the view model's flows into state and passes plain values
 * and callbacks to the stateless DatabaseAccessContent. DatabaseAccessContent uses the showAddCard
 * flag, owned by the outer screen, to animate between the member list and GrantCard. Form edits go
 * straight back to the view model, and a custom expiry date is chosen through AppBridge, which
 * hands the result to the view model. Revoking takes two steps: a row's delete button only marks
 * the relation as pending, and the confirmation dialog then calls onRevoke with the relation's id.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons as MaterialIcons
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Database
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DatabaseState
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUser
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUserDatabase
import ru.sylarix.express.mvvm.online.db.domain.auth.displayNameOf
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.PhoneTextField
import ru.sylarix.express.mvvm.online.db.ui.component.UserpicAvatar
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginUiState
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyDialog
import ru.sylarix.express.ui.compose.IkeyIconButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Compared with the member's user.state string in AccessRow. Only an exact match shows the
 * inactive note, and any other state shows nothing.
 */
private const val USER_STATE_NOT_ACTIVE = "NOT_ACTIVE"

/** Дата окончания доступа в строке списка — `dd.MM.yyyy`, независимо от языка. */
private val ACCESS_DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/**
 * Converted once from the Iconics palette constants so the Compose tabs and texts use the same
 * values as the icon tints elsewhere.
 */
private val MainColor = Color(Icons.COLOR_MAIN)
/**
 * Used for unselected tabs, the dropdown arrow and the secondary lines of each row.
 */
private val GreyColor = Color(Icons.COLOR_GREY)
/**
 * Used only for the subscription-limits warning on a row.
 */
private val AccentColor = Color(Icons.COLOR_ACCENT)

/**
 * Участники базы в Compose: шапка со счётчиком и кнопкой «+» и список
 * [AccessRow] — строки участников. По «+» список анимированно уезжает влево,
 * а справа приезжает карточка выдачи [GrantCard]; по × — возвращается.
 * Экран выдаёт доступ по email/телефону, показывает текущие отношения с уровнем
 * и сроком и отзывает их.
 */
@Composable
fun DatabaseAccessScreen(
    viewModel: DatabaseAccessViewModel,
    appBridge: AppBridge,
) {
    // Each flow is collected with lifecycle awareness, so collection stops while the lifecycle is
    // below STARTED. A new value from any of these flows recomposes the list or the form.
    val accesses by viewModel.accesses.collectAsStateWithLifecycle()
    val userpics by viewModel.userpics.collectAsStateWithLifecycle()
    val canShare by viewModel.canShare.collectAsStateWithLifecycle()
    val mode by viewModel.mode.collectAsStateWithLifecycle()
    val email by viewModel.email.collectAsStateWithLifecycle()
    val phone by viewModel.phone.collectAsStateWithLifecycle()
    val level by viewModel.level.collectAsStateWithLifecycle()
    val expiryMillis by viewModel.expiryMillis.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()

    // Card visibility is held here and not in the view model, with plain remember, so it starts
    // closed again whenever this composable is recreated.
    var showAddCard by remember { mutableStateOf(false) }
    // «Назад» сначала закрывает карточку выдачи; пока она закрыта, интерсептор
    // пропускает системный «назад».
    DisposableEffect(appBridge) {
        // The lambda reads showAddCard through its state delegate, so it sees the current value
        // even though the effect restarts only when appBridge changes. It returns true after
        // closing the card and false when the card is already closed, so a closed card lets the
        // press go through.
        appBridge.setBackInterceptor { if (showAddCard) { showAddCard = false; true } else false }
        // Clearing the interceptor on dispose stops a lambda tied to discarded state from catching
        // later back presses.
        onDispose { appBridge.setBackInterceptor(null) }
    }

    // Без выбранного срока доступ выдаётся бессрочно.
    val expiryText = expiryMillis?.let {
        // The form shows the expiry as a wordy localized date from DateUtils, while list rows use
        // the fixed dd.MM.yyyy pattern. A null expiryMillis falls through to the "forever" label.
        stringResource(R.string.online_db_access_until, DateUtils.timestampToWordlyLocalizedDate(it))
    } ?: stringResource(R.string.online_db_access_expiry_forever)

    // Only values and callbacks cross this boundary, so previews can drive the content without a
    // view model. The custom-date callback first asks the view model for the earliest selectable
    // time, then lets AppBridge show the picker and send the picked millis to onExpiryPicked.
    DatabaseAccessContent(
        accesses = accesses,
        userpics = userpics,
        canShare = canShare,
        showAddCard = showAddCard,
        mode = mode,
        email = email,
        phone = phone,
        level = level,
        expiryText = expiryText,
        busy = busy,
        onShowAddCard = { showAddCard = true },
        onHideAddCard = { showAddCard = false },
        onSetMode = viewModel::onSetMode,
        onEmailChange = viewModel::onEmailChange,
        onPhoneChange = viewModel::onPhoneChange,
        onLevelSelected = viewModel::onLevelSelected,
        onExpiryInDays = viewModel::onExpiryInDays,
        onExpiryForever = viewModel::onExpiryForever,
        onPickCustom = { appBridge.pickDate(viewModel.customPickerMinMillis(), viewModel::onExpiryPicked) },
        onGrant = viewModel::grant,
        onRevoke = viewModel::revoke,
    )
}

/**
 * Everything shown here comes from the parameters, except the revoke confirmation, which this
 * function tracks itself in pendingRevoke. While canShare is false or a request is busy, the plus
 * button, the whole form and every row's delete button are disabled together.
 */
@Composable
private fun DatabaseAccessContent(
    accesses: List<SimplifiedUserDatabase>,
    userpics: Map<UUID, Bitmap>,
    canShare: Boolean,
    showAddCard: Boolean,
    mode: LoginUiState.CredentialMode,
    email: String,
    phone: String,
    level: AccessLevel,
    expiryText: String,
    busy: Boolean,
    onShowAddCard: () -> Unit,
    onHideAddCard: () -> Unit,
    onSetMode: (LoginUiState.CredentialMode) -> Unit,
    onEmailChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onLevelSelected: (AccessLevel) -> Unit,
    onExpiryInDays: (Int) -> Unit,
    onExpiryForever: () -> Unit,
    onPickCustom: () -> Unit,
    onGrant: () -> Unit,
    onRevoke: (Long) -> Unit,
) {
    // Участник, отзыв доступа которого ждёт подтверждения в диалоге.
    val pendingRevoke = remember { mutableStateOf<SimplifiedUserDatabase?>(null) }
    // «+» и форма активны, только если можно делиться доступом и нет запроса в процессе.
    val formEnabled = canShare && !busy

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // The header stays fixed at the top, and the animated area below takes all the remaining
        // height through weight(1f).
        Column(modifier = Modifier.fillMaxSize()) {
            // The count is accesses.size, so it includes every relation in the list, inactive
            // users and rows over the subscription limits among them.
            AccessListHeader(
                count = accesses.size,
                enabled = formEnabled,
                onAdd = onShowAddCard,
                modifier = Modifier.fillMaxWidth(),
            )
            // При открытии список уезжает влево, а справа приезжает карточка выдачи;
            // по × — всё возвращается обратно.
            AnimatedContent(
                targetState = showAddCard,
                modifier = Modifier.fillMaxWidth().weight(1f),
                transitionSpec = {
                    if (targetState) {
                        // On opening, the incoming card starts one full width to the right and the
                        // list leaves by the same width to the left. For a 360 px wide area, the
                        // card moves from x=360 to 0 while the list moves from 0 to -360.
                        slideInHorizontally { it } togetherWith slideOutHorizontally { -it }
                    } else {
                        // Closing mirrors this: the list comes back from the left and the card
                        // leaves to the right.
                        slideInHorizontally { -it } togetherWith slideOutHorizontally { it }
                    }
                },
                label = "accessCardSwap",
            ) { atAdd ->
                if (atAdd) {
                    // These arguments are positional, so their order must match GrantCard's
                    // parameter list. Several are lambdas of the same type (onClose,
                    // onExpiryForever, onPickCustom and onGrant, or onEmailChange and
                    // onPhoneChange), and swapping them would still compile.
                    GrantCard(
                        mode,
                        email,
                        phone,
                        level,
                        expiryText,
                        formEnabled,
                        onHideAddCard,
                        onSetMode,
                        onEmailChange,
                        onPhoneChange,
                        onLevelSelected,
                        onExpiryInDays,
                        onExpiryForever,
                        onPickCustom,
                        onGrant,
                    )
                } else {
                    // Items have no keys, so rows are tracked by position. Each revoke lambda
                    // captures its own relation, so the dialog acts on exactly the row that was
                    // tapped.
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Userpics are looked up by the member's user id, not by the relation id.
                        // A user without a loaded picture gets null, which is passed to
                        // UserpicAvatar as is.
                        items(accesses) { relation ->
                            AccessRow(
                                relation = relation,
                                userpic = userpics[relation.user.id],
                                enabled = canShare && !busy,
                                onRevoke = { pendingRevoke.value = relation },
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }
                }
            }
        }
    }

    // Подтверждение отзыва доступа.
    pendingRevoke.value?.let { relation ->
        IkeyDialog(
            title = stringResource(R.string.online_db_access_revoke_confirm_title),
            message = stringResource(R.string.online_db_access_revoke_confirm_message),
            positiveText = stringResource(R.string.online_db_access_revoke),
            negativeText = stringResource(R.string.online_db_cancel),
            onDismiss = { pendingRevoke.value = null },
            onPositive = {
                pendingRevoke.value = null
                onRevoke(relation.id)
            },
        )
    }
}

/** Карточка выдачи доступа: вкладки e-mail/телефон, поле ввода, уровень, срок и кнопка выдачи. */
@Composable
private fun GrantCard(
    mode: LoginUiState.CredentialMode,
    email: String,
    phone: String,
    level: AccessLevel,
    expiryText: String,
    enabled: Boolean,
    onClose: () -> Unit,
    onSetMode: (LoginUiState.CredentialMode) -> Unit,
    onEmailChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onLevelSelected: (AccessLevel) -> Unit,
    onExpiryInDays: (Int) -> Unit,
    onExpiryForever: () -> Unit,
    onPickCustom: () -> Unit,
    onGrant: () -> Unit,
) {
    // The card draws the same white, rounded, 2 dp elevated surface as the list rows, so the slide
    // swaps like with like.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 4.dp, top = 2.dp, end = 4.dp),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The close button only hides the card. The email, phone, level and expiry stay in the
            // view model, so reopening the card shows the same values.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                IkeyIconButton(
                    icon = CommunityMaterial.Icon.cmd_close,
                    onClick = onClose,
                    modifier = Modifier.padding(top = 4.dp, end = 2.dp),
                    contentDescription = stringResource(R.string.online_db_cancel),
                    size = 24.dp,
                    iconSize = 12.dp,
                )
            }
            // Both the selected index and the indicator lookup use mode.ordinal. The enum's
            // ordinals must therefore match the tab order below, EMAIL at 0 and PHONE at 1, or
            // tabPositions is indexed at the wrong tab or out of range.
            TabRow(
                selectedTabIndex = mode.ordinal,
                indicator = { tabPositions ->
                    TabRowDefaults.SecondaryIndicator(
                        Modifier.tabIndicatorOffset(tabPositions[mode.ordinal]),
                        color = MainColor,
                    )
                },
                tabs = {
                    Tab(
                        selected = mode == LoginUiState.CredentialMode.EMAIL,
                        onClick = { onSetMode(LoginUiState.CredentialMode.EMAIL) },
                        selectedContentColor = MainColor,
                        unselectedContentColor = GreyColor,
                        enabled = enabled,
                        text = { Text(stringResource(R.string.online_db_login_email_label)) },
                    )
                    Tab(
                        selected = mode == LoginUiState.CredentialMode.PHONE,
                        onClick = { onSetMode(LoginUiState.CredentialMode.PHONE) },
                        selectedContentColor = MainColor,
                        unselectedContentColor = GreyColor,
                        enabled = enabled,
                        text = { Text(stringResource(R.string.online_db_login_phone_label)) },
                    )
                },
            )

            // Only the field for the current mode is shown, but both values live in the view
            // model, so switching tabs keeps what was typed in the other field.
            when (mode) {
                // The email keyboard type only changes the soft keyboard layout and does not
                // validate the input.
                LoginUiState.CredentialMode.EMAIL -> IkeyOutlinedTextField(
                    value = email,
                    onValueChange = onEmailChange,
                    label = stringResource(R.string.online_db_login_email_label),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabled,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                // Phone input goes through the shared PhoneTextField component, which reports its
                // value through onPhoneChange in the same way as the email field.
                LoginUiState.CredentialMode.PHONE -> PhoneTextField(
                    value = phone,
                    onValueChange = onPhoneChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = stringResource(R.string.online_db_login_phone_label),
                    enabled = enabled,
                )
            }

            // Уровень и срок доступа выбираются из выпадающих меню.
            DropdownField(
                label = stringResource(R.string.online_db_access_level_label),
                value = accessLevelLabel(level),
                enabled = enabled,
                items = listOf(
                    stringResource(R.string.online_db_access_read) to { onLevelSelected(AccessLevel.READ_ONLY) },
                    stringResource(R.string.online_db_access_read_create) to { onLevelSelected(AccessLevel.READ_CREATE) },
                    stringResource(R.string.online_db_access_read_write) to { onLevelSelected(AccessLevel.READ_WRITE) },
                ),
            )
            // The preset items send day counts of 7, 30 and 365 to the view model. "Forever" and
            // "custom" call their own callbacks, and "custom" opens the date picker instead of
            // setting a value directly. The text shown in the field is expiryText, built by the
            // outer screen from the view model's expiry.
            DropdownField(
                label = stringResource(R.string.online_db_access_expiry_label),
                value = expiryText,
                enabled = enabled,
                items = listOf(
                    stringResource(R.string.online_db_access_expiry_week) to { onExpiryInDays(7) },
                    stringResource(R.string.online_db_access_expiry_month) to { onExpiryInDays(30) },
                    stringResource(R.string.online_db_access_expiry_year) to { onExpiryInDays(365) },
                    stringResource(R.string.online_db_access_expiry_forever) to onExpiryForever,
                    stringResource(R.string.online_db_access_expiry_custom) to onPickCustom,
                ),
            )

            // The grant callback takes no arguments, so the grant uses the values already held in
            // the view model. The button is disabled only through enabled, not by an empty email
            // or phone.
            IkeyButton(
                text = stringResource(R.string.online_db_access_grant_button),
                onClick = onGrant,
                modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
                enabled = enabled,
            )
        }
    }
}

/**
 * Поле только для чтения с иконкой-стрелкой; нажатие раскрывает [DropdownMenu]
 * с пунктами [items].
 */
@Composable
private fun DropdownField(
    label: String,
    value: String,
    enabled: Boolean,
    items: List<Pair<String, () -> Unit>>,
    modifier: Modifier = Modifier,
) {
    // Each DropdownField keeps its own expanded flag, so the level and expiry menus open
    // independently of each other.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = modifier) {
        // The field is disabled so it never takes focus or opens the keyboard. Its disabled colors
        // are set back to normal surface colors so it does not look greyed out. Because of this,
        // the enabled parameter does not change how the field looks; it only decides whether the
        // overlay above it reacts to taps.
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
            readOnly = true,
            singleLine = true,
            label = { Text(label) },
            trailingIcon = {
                Icon(
                    imageVector = MaterialIcons.Rounded.ExpandMore,
                    contentDescription = null,
                    tint = GreyColor,
                )
            },
            colors = OutlinedTextFieldDefaults.colors(
                disabledTextColor = MaterialTheme.colorScheme.onSurface,
                disabledBorderColor = MaterialTheme.colorScheme.outline,
                disabledLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                disabledTrailingIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
            ),
        )
        // Прозрачный слой поверх отключённого поля ловит нажатия.
        Box(
            Modifier
                .matchParentSize()
                .clickable(enabled) { expanded = true },
        )
        // The menu is anchored to the surrounding Box, and a tap outside it resets expanded
        // through onDismissRequest.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            containerColor = Color.White,
        ) {
            // Each item closes the menu before running its action, so an action that opens other
            // UI, such as the custom date picker, does so with the menu already collapsed.
            items.forEach { (title, action) ->
                DropdownMenuItem(
                    onClick = {
                        expanded = false
                        action()
                    },
                    text = {
                        Text(text = title, color = MaterialTheme.colorScheme.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    },
                )
            }
        }
    }
}

/**
 * Шапка списка: счётчик участников и кнопка «+», открывающая карточку выдачи доступа.
 */
@Composable
private fun AccessListHeader(
    count: Int,
    enabled: Boolean,
    onAdd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The header is a fixed 48 dp bar in the primary dark color, with less end padding to make
    // room for the icon button's own touch area.
    Row(
        modifier = modifier.height(48.dp).background(colorResource(R.color.colorPrimaryDark)).padding(start = 8.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The header string resource takes the member count as its format argument. The text takes
        // the remaining width and is cut to one line.
        Text(
            text = stringResource(R.string.online_db_access_list_header, count),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.SansSerif,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The plus button shares its enabled state with the form, so it cannot open the card while
        // sharing is not allowed or a request is running.
        IkeyIconButton(
            icon = CommunityMaterial.Icon2.cmd_plus,
            onClick = onAdd,
            contentDescription = stringResource(R.string.online_db_access_grant_button),
            enabled = enabled,
            tintColor = Icons.COLOR_WHITE,
        )
    }
}

/**
 * Строка участника: аватар, имя, уровень и срок доступа, пометки о неактивном
 * пользователе и превышении лимитов подписки, кнопка отзыва.
 */
@Composable
internal fun AccessRow(
    relation: SimplifiedUserDatabase,
    userpic: Bitmap?,
    enabled: Boolean,
    onRevoke: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The row card is internal, not private, so other screens in this module can reuse it.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        // The minimum height of 48 dp keeps short rows at touch size, and rows can grow when the
        // inactive or limits notes are added.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(start = 6.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When no picture is loaded, bitmap is null and UserpicAvatar draws its fallback with
            // the given iconSize.
            UserpicAvatar(
                bitmap = userpic,
                size = 36.dp,
                iconSize = 22.dp,
                modifier = Modifier.padding(vertical = 6.dp),
                cornerRadius = 6.dp,
            )
            // weight(1f) keeps the delete button at a fixed width, so long names and notes are cut
            // off instead of pushing it out of the row.
            Column(modifier = Modifier.weight(1f).padding(start = 8.dp, top = 6.dp, bottom = 6.dp)) {
                // Имя участника; если его нет — заглушка.
                val name = displayNameOf(relation.user.nickname, relation.user.email, relation.user.phone)
                    ?: stringResource(R.string.online_db_user_name_unset)
                // displayNameOf chooses among nickname, email and phone. The placeholder string is
                // used only when it returns null.
                Text(
                    text = name,
                    color = MainColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = tightLineStyle,
                )
                // Уровень и срок доступа.
                Text(
                    text = accessRelationText(relation),
                    modifier = Modifier.padding(top = 2.dp),
                    color = GreyColor,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = tightLineStyle,
                )
                // The inactive note is an extra line; the name and relation text are still shown
                // as usual.
                if (relation.user.state == USER_STATE_NOT_ACTIVE) {
                    Text(
                        text = stringResource(R.string.online_db_access_user_inactive),
                        modifier = Modifier.padding(top = 2.dp),
                        color = GreyColor,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = tightLineStyle,
                    )
                }
                // Превышены лимиты подписки.
                if (relation.subscriptionLimitsExceeded == true) {
                    // The flag is nullable, so only an explicit true shows the warning, while null
                    // and false both hide it. This note may take up to two lines, unlike the other
                    // one-line texts.
                    Text(
                        text = stringResource(R.string.online_db_access_sub_limits_exceeded),
                        modifier = Modifier.padding(top = 2.dp),
                        color = AccentColor,
                        fontSize = 12.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = tightLineStyle,
                    )
                }
            }
            // The delete button only sets pendingRevoke in the parent. The request is sent only
            // after the user confirms in the dialog.
            IkeyIconButton(
                icon = CommunityMaterial.Icon.cmd_delete,
                onClick = onRevoke,
                contentDescription = stringResource(R.string.online_db_access_revoke),
                enabled = enabled,
                size = 38.dp,
                iconSize = 22.dp,
            )
        }
    }
}

/** Локализованное название уровня доступа. */
@Composable
private fun accessLevelLabel(level: AccessLevel): String = stringResource(
    when (level) {
        // OWNER can appear only on list rows, because the form's menu offers just the three read
        // levels. The when is an exhaustive expression, so a new AccessLevel value will not
        // compile until it gets a branch here.
        AccessLevel.OWNER -> R.string.online_db_access_owner
        AccessLevel.READ_ONLY -> R.string.online_db_access_read
        AccessLevel.READ_CREATE -> R.string.online_db_access_read_create
        AccessLevel.READ_WRITE -> R.string.online_db_access_read_write
    },
)

/** Текст отношения на строке списка: «Уровень, до дд.ММ.гггг» или бессрочно. */
@Composable
private fun accessRelationText(relation: SimplifiedUserDatabase): String {
    // For example, a READ_WRITE relation with no accessUntil becomes the read-write label, a
    // comma, and the unlimited label. With a date, the day, month and year digits are put into the
    // "until" string.
    val level = accessLevelLabel(relation.accessLevel)
    val until = relation.accessUntil
        ?.format(ACCESS_DATE_FORMAT)
        ?.let { stringResource(R.string.online_db_access_until, it) }
        ?: stringResource(R.string.online_db_access_unlimited)
    // The separating comma and space are hard-coded and not taken from a resource.
    return "$level, $until"
}

/**
 * Растровый [Painter] для иконки Iconics цвета [Icons.COLOR_MAIN], запомненный
 * по контексту и иконке, чтобы не растрировать её при каждой рекомпозиции.
 */
@Composable
internal fun menuIconPainter(icon: IIcon): Painter {
    // The context key means a new painter is built when the context changes, for example after a
    // configuration change.
    val context = LocalContext.current
    // remember is keyed on both context and icon, so passing a different icon builds a new painter
    // instead of returning the cached one.
    return remember(context, icon) {
        // The drawable is sized to 24 dp and tinted with the main palette color before BitmapUtils
        // turns it into a Painter.
        BitmapUtils.toRowPainter(
            IconicsDrawable(context).icon(icon).color(Icons.COLOR_MAIN).sizeDp(24),
        )
    }
}

// --- Предпросмотр: список пользователей и пустое состояние. ---

@Composable
private fun PreviewAccessContent(
    accesses: List<SimplifiedUserDatabase>,
    canShare: Boolean,
    showAddCard: Boolean,
    onShowAddCard: () -> Unit = {},
    onHideAddCard: () -> Unit = {},
) {
    // Form values are fixed and every form callback does nothing. Because showAddCard is a fixed
    // parameter, tapping plus or close in an interactive preview does not switch views.
    DatabaseAccessContent(
        accesses = accesses,
        userpics = emptyMap(),
        canShare = canShare,
        showAddCard = showAddCard,
        mode = LoginUiState.CredentialMode.EMAIL,
        email = "worker@company.example",
        phone = "",
        level = AccessLevel.READ_CREATE,
        expiryText = "until 31.12.2026",
        busy = false,
        onShowAddCard = onShowAddCard,
        onHideAddCard = onHideAddCard,
        onSetMode = {},
        onEmailChange = {},
        onPhoneChange = {},
        onLevelSelected = {},
        onExpiryInDays = {},
        onExpiryForever = {},
        onPickCustom = {},
        onGrant = {},
        onRevoke = {},
    )
}

/**
 * The three sample relations cover a dated access, an inactive user without a nickname, and an
 * unlimited access that is over the subscription limits.
 */
private fun previewAccesses(): List<SimplifiedUserDatabase> = listOf(
    previewRelation(1L, "Олег", "oleg@company.example", AccessLevel.READ_CREATE, LocalDateTime.of(2026, 12, 31, 0, 0)),
    previewRelation(2L, null, "worker.two@company.example", AccessLevel.READ_ONLY, null, state = "NOT_ACTIVE"),
    previewRelation(3L, "Мастер", "master@company.example", AccessLevel.READ_WRITE, null, limitsExceeded = true),
)

/**
 * Each sample user's UUID is built by appending id to a fixed prefix, and all relations share one
 * sample database in the READY state.
 */
private fun previewRelation(
    id: Long,
    nickname: String?,
    email: String,
    level: AccessLevel,
    until: LocalDateTime?,
    state: String = "ACTIVE",
    limitsExceeded: Boolean? = null,
) = SimplifiedUserDatabase(
    id = id,
    user = SimplifiedUser(id = UUID.fromString("00000000-0000-0000-0000-00000000000$id"), nickname = nickname, email = email, state = state),
    database = Database(id = 1L, name = "Test db", createdAt = LocalDateTime.of(2026, 1, 1, 0, 0), state = DatabaseState.READY),
    accessLevel = level,
    accessUntil = until,
    subscriptionLimitsExceeded = limitsExceeded,
)

/**
 * Renders the content with no members and the grant card open, so the header shows a count of
 * zero.
 */
@Preview
@Composable
private fun DatabaseAccessEmptyPreview() {
    // IkeyTheme supplies the MaterialTheme colors that the dropdown fields and the Surface read.
    IkeyTheme {
        PreviewAccessContent(accesses = emptyList(), canShare = true, showAddCard = true)
    }
}

/**
 * Renders the sample members with the card open. Since the card replaces the list, only the header
 * count reflects the three relations.
 */
@Preview
@Composable
private fun DatabaseAccessUsersPreview() {
    // Uses the same theme wrapper as the other previews so colors match the app.
    IkeyTheme {
        PreviewAccessContent(accesses = previewAccesses(), canShare = true, showAddCard = true)
    }
}

/** Превью раскрытой карточки выдачи доступа. */
@Preview
@Composable
private fun DatabaseAccessCardOpenPreview() {
    // The arguments are the same as in the users preview: the sample list with the card showing.
    IkeyTheme {
        PreviewAccessContent(accesses = previewAccesses(), canShare = true, showAddCard = true)
    }
}

/** Превью списка участников с закрытой карточкой выдачи. */
@Preview
@Composable
private fun DatabaseAccessAnimatedPreview() {
    // With showAddCard false, AnimatedContent shows the LazyColumn directly, so this is the
    // preview that draws the three AccessRow variants.
    IkeyTheme {
        PreviewAccessContent(accesses = previewAccesses(), canShare = true, showAddCard = false)
    }
}
