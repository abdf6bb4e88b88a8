/*
 * Renders the signed-in user's account screen: a token balance bar, a profile card with contacts
 * and subscription, and a sorted list of the user's databases. UserScreen collects the view
 * model's state flows and turns its one-shot event flows into toasts and navigation callbacks. It
 * also owns the password prompt for contact verification. It passes plain values and callbacks
 * down to UserContent, which keeps only its own dialog state: the database pending deletion and
 * the one pending an access decline. The smaller composables below lay out pieces of the card, and
 * sampleUser feeds the two previews without a view model.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import java.time.LocalDateTime
import java.util.UUID
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Database
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DatabaseState
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ExternalUsersSummary
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserRole
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserState
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactConfirmationChallenge
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.BalanceIconButton
import ru.sylarix.express.mvvm.online.db.ui.component.DatabaseDeleteConfirmDialog
import ru.sylarix.express.mvvm.online.db.ui.component.DeclineAccessConfirmDialog
import ru.sylarix.express.mvvm.online.db.ui.component.IkeyTextAction
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordPromptDialog
import ru.sylarix.express.mvvm.online.db.ui.component.TokenBalanceBar
import ru.sylarix.express.mvvm.online.db.ui.component.UserpicAvatar
import ru.sylarix.express.mvvm.online.db.ui.component.tokenBalanceText
import ru.sylarix.express.ui.compose.ErrorPanel
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.OrangeLinkTextStyle
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Wraps the shared accent ARGB int, so the Compose-drawn strip bar and unread text match the
 * Iconics icons tinted with the same Icons.COLOR_ACCENT.
 */
private val AccentColor = Color(Icons.COLOR_ACCENT)
/**
 * AccountActionBar uses this divider colour for both its top rule and the vertical separator
 * between its two cells.
 */
private val HairlineColor = Color(0xFFEDE8E3)

/**
 * Stateful entry point. It reads every flow from the view model, routes one-shot events to
 * navigation or toasts, and wires view-model calls into the callbacks of the stateless
 * UserContent. Navigation callbacks from the caller are passed through unchanged, except
 * subscription and access, which go through the view model first.
 */
@Composable
fun UserScreen(
    viewModel: UserViewModel,
    onSettings: () -> Unit,
    onNotifications: () -> Unit,
    appBridge: AppBridge,
    onOpenDatabase: (UserDatabase) -> Unit,
    onEditDatabase: (UserDatabase) -> Unit,
    onOpenAccessScreen: (Long) -> Unit,
    onImportDatabase: (UserDatabase) -> Unit,
    onExportDatabase: (UserDatabase) -> Unit,
    onCreateDatabase: () -> Unit,
    onEditProfile: () -> Unit,
    onOpenSubscription: () -> Unit,
    onOpenContactConfirm: (ContactKind, ContactConfirmationChallenge) -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest value.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val refreshing by viewModel.refreshing.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    // Captured once here so the toast collector below has a Context to show toasts with.
    val context = androidx.compose.ui.platform.LocalContext.current
    // Each LaunchedEffect is keyed on the view model, so its collector restarts only when a
    // different view model instance is passed in. Every emitted message becomes its own long
    // toast.
    LaunchedEffect(viewModel) {
        viewModel.messages.collect { message ->
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }
    LaunchedEffect(viewModel) {
        // Each emission is a database id, forwarded as-is to the caller's access-screen
        // navigation.
        viewModel.openAccess.collect { onOpenAccessScreen(it) }
    }
    LaunchedEffect(viewModel) {
        // The card's subscription tap calls viewModel.openSubscription rather than navigating
        // directly. Navigation to the subscription screen happens only here, when this flow emits.
        // The emitted value itself is ignored.
        viewModel.openSubscription.collect {
            onOpenSubscription()
        }
    }
    LaunchedEffect(viewModel) {
        // Each emission is a pair: first is the ContactKind and second is the challenge. They are
        // unpacked into the caller's two arguments.
        viewModel.openContactConfirm.collect { onOpenContactConfirm(it.first, it.second) }
    }
    // A non-null value means the password prompt is showing for that contact type. onVerifyPhone
    // and onVerifyEmail set it, and confirm or dismiss clear it.
    var contactKind by remember { mutableStateOf<ContactKind?>(null) }
    val syncStatuses by viewModel.syncStatuses.collectAsStateWithLifecycle()
    val userpic by viewModel.userpic.collectAsStateWithLifecycle()
    val unreadNotifications by viewModel.unreadNotifications.collectAsStateWithLifecycle()
    // The title picks the phone string only for PHONE; any other kind gets the email title. On
    // confirm, the state is cleared before verifyContact runs, so the dialog leaves on the next
    // recomposition. The kind is still available because the let lambda captured it.
    contactKind?.let { kind ->
        PasswordPromptDialog(
            title = stringResource(
                if (kind == ContactKind.PHONE) {
                    R.string.online_db_reg_confirm_phone
                } else {
                    R.string.online_db_reg_confirm_email
                },
            ),
            message = stringResource(R.string.online_db_contact_verify_password_message),
            confirmText = stringResource(R.string.online_db_contact_verify_send_code),
            onConfirm = { password ->
                contactKind = null
                viewModel.verifyContact(kind, password)
            },
            onDismiss = { contactKind = null },
        )
    }
    // The token actions need the hosting activity, fetched from appBridge at tap time. The delete,
    // access and unavailable-tap actions pass only the database id to the view model, while
    // decline passes the whole UserDatabase.
    UserContent(
        user = state.user,
        userpic = userpic,
        refreshing = refreshing,
        busy = busy,
        syncStatuses = syncStatuses,
        unreadNotifications = unreadNotifications,
        onAddTokens = { viewModel.navigateLegacyAcquiring(appBridge.activity()) },
        onShareTokens = { viewModel.navigateLegacyShareTokens(appBridge.activity()) },
        onRefresh = viewModel::refreshUser,
        onSettings = onSettings,
        onNotifications = onNotifications,
        onOpenDatabase = onOpenDatabase,
        onEditDatabase = onEditDatabase,
        onUnavailableTap = { viewModel.notifyUnavailableDatabaseTap(it.database.id) },
        onOpenAccess = { viewModel.openDatabaseAccess(it.database.id) },
        onImportDatabase = onImportDatabase,
        onExportDatabase = onExportDatabase,
        onDeleteDatabase = { viewModel.deleteDatabase(it.database.id) },
        onDeclineAccess = { viewModel.declineDatabaseAccess(it) },
        onCreateDatabase = onCreateDatabase,
        onEditProfile = onEditProfile,
        onOpenSubscription = viewModel::openSubscription,
        onVerifyPhone = { contactKind = ContactKind.PHONE },
        onVerifyEmail = { contactKind = ContactKind.EMAIL },
    )
}

/**
 * Stateless layout of the account screen for a possibly null user. When user is null, only the
 * background Surface is drawn, as in the empty preview. The two confirmation dialogs sit outside
 * the Surface and are driven only by local state.
 */
@Composable
internal fun UserContent(
    user: User?,
    userpic: Bitmap?,
    refreshing: Boolean,
    busy: Boolean,
    syncStatuses: Map<Long, SyncStatus>,
    unreadNotifications: Long,
    onAddTokens: () -> Unit,
    onShareTokens: () -> Unit,
    onRefresh: () -> Unit,
    onSettings: () -> Unit,
    onNotifications: () -> Unit,
    onOpenDatabase: (UserDatabase) -> Unit,
    onUnavailableTap: (UserDatabase) -> Unit,
    onEditDatabase: (UserDatabase) -> Unit,
    onOpenAccess: (UserDatabase) -> Unit,
    onImportDatabase: (UserDatabase) -> Unit,
    onExportDatabase: (UserDatabase) -> Unit,
    onDeleteDatabase: (UserDatabase) -> Unit,
    onDeclineAccess: (UserDatabase) -> Unit,
    onCreateDatabase: () -> Unit,
    onEditProfile: () -> Unit,
    onOpenSubscription: () -> Unit,
    onVerifyPhone: () -> Unit,
    onVerifyEmail: () -> Unit,
) {
    // A shared 2dp horizontal inset for the user card and the empty-list text.
    val inset = Modifier.padding(horizontal = 2.dp)
    // The row delete action only stores its target here. The actual onDeleteDatabase call waits
    // for the confirmation dialog below. databaseToDecline works the same way for declining
    // access.
    var databaseToDelete by remember { mutableStateOf<UserDatabase?>(null) }
    var databaseToDecline by remember { mutableStateOf<UserDatabase?>(null) }
    // Rebuilt only when one of these six callbacks changes identity. onDeleteDatabase and
    // onDeclineAccess are not keys because rows never call them; the row's delete and decline
    // actions only write the local dialog state.
    val databaseActions = remember(
        onOpenDatabase, onEditDatabase, onOpenAccess, onImportDatabase, onExportDatabase, onUnavailableTap,
    ) {
        DatabaseRowActions(
            onOpen = onOpenDatabase,
            onOpenUnavailable = onUnavailableTap,
            onAccess = onOpenAccess,
            onImport = onImportDatabase,
            onExport = onExportDatabase,
            onDelete = { databaseToDelete = it },
            onDeclineAccess = { databaseToDecline = it },
            onEdit = onEditDatabase,
        )
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // Nothing but the empty surface is shown until a user is loaded.
        if (user != null) {
            // Display order of the database list
            val databases = remember(user.databases) {
                // Sorts by AccessLevel in its declaration order, then by name with null names
                // last, then by id so equal names still get a fixed order. Example at one access
                // level: (null, id 5), ("B", id 4), ("B", id 2) becomes ("B", 2), ("B", 4), (null,
                // 5). The sort reruns only when user.databases changes.
                user.databases.sortedWith(
                    compareBy<UserDatabase> { it.accessLevel }
                        .thenBy(nullsLast(naturalOrder())) { it.database.name }
                        .thenBy { it.database.id },
                )
            }
            // The banner shows only for users in the REGULAR state who cannot access content;
            // every other UserState skips it.
            val needsVerification =
                user.state == UserState.REGULAR && !user.canAccessContent

            Column(modifier = Modifier.fillMaxSize()) {
                // The text reflects both the token count and the refreshing flag. The fourth
                // argument gets !busy, so the bar's state follows the view model's busy flag.
                TokenBalanceBar(
                    tokenBalanceText(user.tokens, refreshing),
                    onAddTokens,
                    onRefresh,
                    !busy,
                )
                if (needsVerification) {
                    // Placed between the balance bar and the list, so it stays visible while the
                    // list scrolls.
                    ErrorPanel(
                        stringResource(R.string.online_db_user_contacts_unverified_error),
                        Modifier.fillMaxWidth(),
                        3,
                        backgroundColor = colorResource(R.color.ikey_brown),
                    )
                }
                // weight(1f) gives the list all the height left below the balance bar and the
                // optional banner.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(vertical = 2.dp),
                    contentPadding = PaddingValues(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    item {
                        // The profile card is the first list item, so it scrolls away with the
                        // databases rather than staying pinned.
                        UserCard(
                            user = user,
                            bitmap = userpic,
                            unreadNotifications = unreadNotifications,
                            onShareTokens = onShareTokens,
                            onSettings = onSettings,
                            onNotifications = onNotifications,
                            onEditProfile = onEditProfile,
                            onSubscription = onOpenSubscription,
                            onVerifyPhone = onVerifyPhone,
                            onVerifyEmail = onVerifyEmail,
                            modifier = inset,
                        )
                    }

                    item {
                        // The header count is the sorted list's size, so it reads 0 alongside the
                        // empty-state text.
                        DatabasesHeaderBar(count = databases.size, onAdd = onCreateDatabase)
                    }

                    // An empty list gets one text item instead of rows, while the header stays
                    // above it.
                    if (databases.isEmpty()) {
                        item {
                            Text(
                                text = stringResource(R.string.online_db_user_databases_empty),
                                modifier = inset,
                            )
                        }
                    } else {
                        // Keying rows by database id keeps each row's composition tied to its
                        // database when the sort order changes. A missing sync status is passed as
                        // null. byDatabase uses string keys, so the Long id goes through toString,
                        // and a missing entry counts as 0. In the sample, id 1 becomes "1" and
                        // maps to 3.
                        items(
                            databases,
                            key = { it.database.id },
                            contentType = { "database" },
                        ) { userDatabase ->
                            DatabaseRow(
                                db = userDatabase,
                                actions = databaseActions,
                                busy = busy,
                                syncStatus = syncStatuses[userDatabase.database.id],
                                externalUsersCount = user.externalUsers.byDatabase[userDatabase.database.id.toString()] ?: 0L,
                            )
                        }
                    }
                }
            }
        }
    }

    // The target is captured by let. State is cleared before the callback runs, so the dialog
    // closes even if the delete call leads to further recomposition.
    databaseToDelete?.let { target ->
        DatabaseDeleteConfirmDialog(
            onConfirm = {
                databaseToDelete = null
                onDeleteDatabase(target)
            },
            onDismiss = { databaseToDelete = null },
        )
    }
    // A null or blank database name falls back to the unnamed-database string in the dialog text.
    // Confirm follows the same order as delete: clear first, then call.
    databaseToDecline?.let { target ->
        DeclineAccessConfirmDialog(
            databaseName = target.database.name?.takeIf { it.isNotBlank() }
                ?: stringResource(R.string.online_db_user_db_unnamed),
            onConfirm = {
                databaseToDecline = null
                onDeclineAccess(target)
            },
            onDismiss = { databaseToDecline = null },
        )
    }
}

/**
 * Profile card: avatar and text fields in a row, then the subscription panel, an optional unread
 * strip, the transfer and settings bar, and finally a warning when external users exceed the
 * subscription limit.
 */
@Composable
private fun UserCard(
    user: User,
    bitmap: Bitmap?,
    unreadNotifications: Long,
    onShareTokens: () -> Unit,
    onSettings: () -> Unit,
    onNotifications: () -> Unit,
    onEditProfile: () -> Unit,
    onSubscription: () -> Unit,
    onVerifyPhone: () -> Unit,
    onVerifyEmail: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The nickname always comes first, falling back to the unset-name string; the description,
    // phone and email follow only when non-blank. Example: a blank description and a null phone
    // give two fields, nickname then email.
    val fields = buildList {
        add(
            CardField.Plain(
                value = user.nickname?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.online_db_user_name_unset),
                bold = true,
            ),
        )
        user.description?.takeIf { it.isNotBlank() }?.let { add(CardField.Plain(value = it)) }
        user.phone?.takeIf { it.isNotBlank() }?.let {
            // Each contact field carries its own verified flag and the matching verify callback,
            // so CardValue needs no knowledge of which contact it is.
            add(CardField.Contact(it, user.phoneVerified, onVerifyPhone))
        }
        user.email?.takeIf { it.isNotBlank() }?.let {
            add(CardField.Contact(it, user.emailVerified, onVerifyEmail))
        }
    }
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 6.dp, top = 6.dp, end = 0.dp, bottom = 0.dp),
            ) {
                // Tapping the avatar opens profile editing.
                Avatar(bitmap = bitmap, onClick = onEditProfile)
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                    fields.forEach { field -> CardValue(field) }
                }
            }
            // The subscription panel is always shown, whether or not the user has an active
            // subscription.
            SubscriptionPanel(
                user = user,
                onClick = onSubscription,
                modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
            )
            // The unread strip appears only for a positive count, so zero and negative values hide
            // it.
            if (unreadNotifications > 0) {
                UnreadNotificationsStrip(
                    unreadNotifications = unreadNotifications,
                    onClick = onNotifications,
                    modifier = Modifier.padding(start = 2.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
                )
            }
            AccountActionBar(onShareTokens = onShareTokens, onSettings = onSettings)
            // No active subscription, or no maxExternalUsers on it, means no limit and no warning.
            // The check is strict: the sample's 3 unique users against a limit of 2 shows the
            // warning, while 2 against 2 would not.
            val limit = user.activeSub?.sub?.maxExternalUsers
            if (limit != null && user.externalUsers.totalUnique > limit) {
                ErrorPanel(
                    stringResource(
                        R.string.online_db_external_users_limit_exceeded,
                        user.externalUsers.totalUnique,
                        limit,
                    ),
                    Modifier
                        .fillMaxWidth()
                        .padding(0.dp, 0.dp, 0.dp, 4.dp),
                    3,
                    backgroundColor = colorResource(R.color.ikey_brown),
                )
            }
        }
    }
}

/**
 * A tappable strip with an accent bar on the left, a bell icon, a pluralised unread count and a
 * chevron. The whole row forwards taps to onClick.
 */
@Composable
private fun UnreadNotificationsStrip(
    unreadNotifications: Long,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Both icon painters are remembered per Context, so the Iconics drawables are not rebuilt on
    // every recomposition.
    val bellIcon = remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_bell_ring)
                .color(Icons.COLOR_ACCENT)
                .sizeDp(16),
        )
    }
    val chevron = remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_chevron_right)
                .color(Icons.COLOR_GREY)
                .sizeDp(16),
        )
    }
    // IntrinsicSize.Min height lets the 3dp accent Box use fillMaxHeight to match the text's
    // padded height, instead of stretching to the full height available.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(3.dp))
            .background(colorResource(R.color.ikey_sheet_dialog_background))
            .clickable(onClick = onClick)
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(3.dp)
                .background(AccentColor),
        )
        Image(
            painter = bellIcon,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 9.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .size(16.dp),
        )
        // The plural form is chosen from the count as an Int, while the Long value is what gets
        // formatted into the string.
        Text(
            text = pluralStringResource(
                R.plurals.online_db_notifications_unread_count,
                unreadNotifications.toInt(),
                unreadNotifications,
            ),
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp, top = 9.dp, end = 0.dp, bottom = 9.dp),
            color = AccentColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = tightLineStyle,
        )
        Image(
            painter = chevron,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 0.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
                .size(16.dp),
        )
    }
}

/**
 * A hairline rule above two equal-width actions, transfer and settings, with a vertical hairline
 * between them.
 */
@Composable
private fun AccountActionBar(
    onShareTokens: () -> Unit,
    onSettings: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 2.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(HairlineColor),
        )
        // IntrinsicSize.Min lets the 1dp separator fill exactly the height of the taller cell.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
        ) {
            // Both cells take weight 1f, so they split the row width evenly on either side of the
            // 1dp separator.
            ActionCell(
                text = R.string.online_db_user_action_transfer,
                icon = CommunityMaterial.Icon2.cmd_swap_horizontal,
                onClick = onShareTokens,
                modifier = Modifier.weight(1f),
            )
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(HairlineColor),
            )
            ActionCell(
                text = R.string.online_db_user_action_settings,
                icon = CommunityMaterial.Icon.cmd_cogs,
                onClick = onSettings,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Thin wrapper over IkeyTextAction. text is a string resource id, not literal text.
 */
@Composable
private fun ActionCell(
    text: Int,
    icon: com.mikepenz.iconics.typeface.IIcon,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IkeyTextAction(
        textId = text,
        icon = icon,
        onClick = onClick,
        modifier = modifier,
    )
}

/**
 * Passes 64dp and 36dp positionally to UserpicAvatar, and forwards the tap to profile editing.
 */
@Composable
private fun Avatar(bitmap: Bitmap?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    UserpicAvatar(bitmap, 64.dp, 36.dp, modifier, onClick = onClick)
}

/**
 * Plain fields are one line, bold when asked. Verified contacts get a check icon and one line of
 * text. Unverified contacts append the verify label, use the orange link style, allow two lines
 * and make the whole text open verification.
 */
@Composable
private fun CardValue(field: CardField) {
    val style = MaterialTheme.typography.bodyMedium.merge(tightLineStyle)
    when (field) {
        is CardField.Plain -> Text(
            text = field.value,
            modifier = Modifier.fillMaxWidth(),
            style = if (field.bold) style.copy(fontWeight = FontWeight.Bold) else style,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

        is CardField.Contact -> if (field.verified) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = checkPainter(),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                        .size(14.dp),
                )
                Text(
                    text = field.value,
                    modifier = Modifier.weight(1f),
                    style = style,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        } else {
            val label = stringResource(R.string.online_db_user_verify)
            val text = "${field.value} $label"
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = field.onVerify),
                style = style.merge(OrangeLinkTextStyle),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Builds a 14dp check-circle painter, remembered per Context so CardValue can call it on every
 * recomposition without rebuilding the drawable.
 */
@Composable
private fun checkPainter(): Painter {
    val context = LocalContext.current
    return remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, FontAwesome.Icon.faw_check_circle)
                .color(0xFF2E7D32.toInt())
                .sizeDp(14),
        )
    }
}

/**
 * A fixed 48dp header row: the formatted database count on the left, and a plus button on the
 * right that calls onAdd.
 */
@Composable
private fun DatabasesHeaderBar(
    count: Int,
    onAdd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(colorResource(R.color.colorPrimaryDark))
            .padding(start = 8.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.online_db_user_databases_header, count),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.SansSerif,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        BalanceIconButton(CommunityMaterial.Icon2.cmd_plus, onAdd)
    }
}

/**
 * Preview fixture. One random id is reused as userId in the subscription and in every database, so
 * they all point at the same user. External users total 3 against a subscription limit of 2, so
 * the limit warning shows. The byDatabase key "1" matches database id 1. The databases cover three
 * access levels and include one in the IMPORT_LOCK state.
 */
internal fun sampleUser(): User {
    val id = UUID.randomUUID()
    val now = LocalDateTime.of(2026, 12, 31, 0, 0)
    return User(
        id = id,
        createdAt = now,
        email = "ibragim.a.very.long.address.uuuuuu@example.com",
        nickname = "Ибрагим",
        phone = "+7 900 000-00-00",
        tokens = 1234,
        role = UserRole.REGULAR,
        state = UserState.REGULAR,
        emailVerified = false,
        phoneVerified = true,
        activeSub = UserSub(
            userId = id,
            sub = Sub(subAppId = "pro", subName = "PRO", maxExternalUsers = 2L),
            activeUntil = now,
        ),
        externalUsers = ExternalUsersSummary(
            totalUnique = 3,
            byDatabase = mapOf("1" to 3L),
        ),
        databases = listOf(
            UserDatabase(
                userId = id,
                database = Database(
                    id = 1,
                    name = "Домашняя база",
                    createdAt = now,
                    state = DatabaseState.READY,
                ),
                accessLevel = AccessLevel.OWNER,
            ),
            UserDatabase(
                userId = id,
                database = Database(
                    id = 2,
                    name = "Рабочая база",
                    description = "Вообще важная и нужная",
                    createdAt = now,
                    state = DatabaseState.READY,
                ),
                accessLevel = AccessLevel.READ_WRITE,
            ),
            UserDatabase(
                userId = id,
                database = Database(
                    id = 3,
                    name = "Общая база",
                    createdAt = now,
                    state = DatabaseState.IMPORT_LOCK,
                ),
                accessLevel = AccessLevel.READ_ONLY,
            ),
        ),
    )
}

/**
 * Preview with a loaded user and 3 unread notifications, so the unread strip and the limit warning
 * both render.
 */
@Preview(name = "User", showBackground = true, widthDp = 360, heightDp = 640)
@Composable
private fun UserContentPreview() {
    IkeyTheme {
        UserContent(
            user = sampleUser(),
            userpic = null,
            refreshing = false,
            busy = false,
            syncStatuses = emptyMap(),
            unreadNotifications = 3L,
            onAddTokens = {},
            onShareTokens = {},
            onRefresh = {},
            onSettings = {},
            onNotifications = {},
            onOpenDatabase = {},
            onUnavailableTap = {},
            onEditDatabase = {},
            onOpenAccess = {},
            onImportDatabase = {},
            onExportDatabase = {},
            onDeleteDatabase = {},
            onDeclineAccess = {},
            onCreateDatabase = {},
            onEditProfile = {},
            onOpenSubscription = {},
            onVerifyPhone = {},
            onVerifyEmail = {},
        )
    }
}

/**
 * Preview with a null user: only the empty background surface renders, even though refreshing is
 * true.
 */
@Preview(name = "User (нет юзера)", showBackground = true, widthDp = 360, heightDp = 640)
@Composable
private fun UserContentEmptyPreview() {
    IkeyTheme {
        UserContent(
            user = null,
            userpic = null,
            refreshing = true,
            busy = false,
            syncStatuses = emptyMap(),
            unreadNotifications = 0L,
            onAddTokens = {},
            onShareTokens = {},
            onRefresh = {},
            onSettings = {},
            onNotifications = {},
            onOpenDatabase = {},
            onUnavailableTap = {},
            onEditDatabase = {},
            onOpenAccess = {},
            onImportDatabase = {},
            onExportDatabase = {},
            onDeleteDatabase = {},
            onDeclineAccess = {},
            onCreateDatabase = {},
            onEditProfile = {},
            onOpenSubscription = {},
            onVerifyPhone = {},
            onVerifyEmail = {},
        )
    }
}
