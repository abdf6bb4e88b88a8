/*
 * Renders one card in the user's database list from a UserDatabase, an optional SyncStatus and an
 * owner-only external-user count. DatabaseRow derives two flags, unavailable and isOwner, which
 * decide the leading icon, the tap target and which text lines appear in the left column. A menu
 * button and a chevron sit on the right. Taps and menu choices all go back through the
 * DatabaseRowActions bundle, each passed the same db, and the only local state is whether the menu
 * is open. Private helpers build the role and expiry text and cache icon painters per Context,
 * while previewDb and previewActions feed the three @Preview variants.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.Database
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DatabaseState
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.ui.component.DatabaseContextMenu
import ru.sylarix.express.ui.compose.IkeyIconButton
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

// Формат даты окончания доступа для подписи «до DD.MM.YYYY».
private val ACCESS_DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/** Основной цвет строки — из `Icons.COLOR_MAIN`. */
private val MainColor = Color(Icons.COLOR_MAIN)

/** Серый цвет вторичных строк — из `Icons.COLOR_GREY`. */
private val GreyColor = Color(Icons.COLOR_GREY)

/**
 * Набор действий строки БД — объединяет menu-действия и tap-open.
 */
data class DatabaseRowActions(
    val onOpen: (UserDatabase) -> Unit,
    val onOpenUnavailable: (UserDatabase) -> Unit,
    val onEdit: (UserDatabase) -> Unit,
    val onAccess: (UserDatabase) -> Unit,
    val onImport: (UserDatabase) -> Unit,
    val onExport: (UserDatabase) -> Unit,
    val onDelete: (UserDatabase) -> Unit,
    val onDeclineAccess: (UserDatabase) -> Unit,
)

/**
 * Строка общего списка БД пользователя.
 *
 * Тап по недоступной БД (`LOCKED` / `SUB_BLOCKED`) → [DatabaseRowActions.onOpenUnavailable],
 * иначе — [DatabaseRowActions.onOpen]. Кнопка-меню (⋮) показывает [DatabaseContextMenu].
 * Под именем — описание БД (если задано), затем роль пользователя и срок доступа,
 * для недоступной БД — причина недоступности. Для владельца (`AccessLevel.OWNER`) при
 * [externalUsersCount] > 0 — строка «👥 N внешних пользователей», иначе строка не отображается.
 */
@Composable
fun DatabaseRow(
    db: UserDatabase,
    actions: DatabaseRowActions,
    busy: Boolean,
    syncStatus: SyncStatus? = null,
    externalUsersCount: Long = 0L,
    modifier: Modifier = Modifier,
) {
    // Only LOCKED and SUB_BLOCKED make a row unavailable; null and every other status count as
    // available. This one flag drives both the tap routing and the reason line further down, so
    // the two always agree.
    val unavailable = syncStatus == SyncStatus.LOCKED || syncStatus == SyncStatus.SUB_BLOCKED
    // isOwner gates two things: the external-users line and the isOwner argument handed to
    // DatabaseContextMenu.
    val isOwner = db.accessLevel == AccessLevel.OWNER
    // Menu visibility is kept per row in remember, so it survives recomposition. Every menu
    // callback below resets it before forwarding to the action.
    var menuOpen by remember { mutableStateOf(false) }
    // The whole card is the tap target for opening the database; the menu button inside it has its
    // own click handler.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                // For example, syncStatus = SUB_BLOCKED calls onOpenUnavailable(db), while
                // syncStatus = null or any other status calls onOpen(db).
                if (unavailable) actions.onOpenUnavailable(db) else actions.onOpen(db)
            },
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        // Inside this row the text column takes the leftover width through weight(1f). The menu
        // button and chevron keep their natural sizes, and long text is cut with an ellipsis
        // instead of pushing them off the card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Lines in this column stack top-down in a fixed order: name, description, access
            // relation, unavailability reason, external users. Each line after the name and access
            // relation is conditional.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 4.dp, top = 6.dp, bottom = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Название БД; если name пустое или null — показываем заглушку.
                // first_row: иконка database (16dp) + имя. Для LOCKED/SUB_BLOCKED —
                // иконка lock / alert-circle вместо database.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The fixed 16dp box holds whichever icon is chosen, so the name starts at the
                    // same x-offset for every status.
                    Box(modifier = Modifier.size(16.dp), contentAlignment = Alignment.Center) {
                        // The icon is picked from syncStatus directly and matches the two
                        // unavailable cases. Every other status, null included, gets the database
                        // icon.
                        Image(
                            painter = when (syncStatus) {
                                SyncStatus.LOCKED -> lockPainter()
                                SyncStatus.SUB_BLOCKED -> blockedPainter()
                                else -> databasePainter()
                            },
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                        )
                    }
                    // Null, empty or whitespace-only names fall back to the unnamed string through
                    // takeIf(isNotBlank). For example, "   " shows the placeholder. The name then
                    // ellipsizes to one line within its weighted width.
                    Text(
                        text = db.database.name
                            ?.takeIf { it.isNotBlank() }
                            ?: stringResource(R.string.online_db_user_db_unnamed),
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 4.dp),
                        color = MainColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = tightLineStyle,
                    )
                }
                // Описание БД (если задано): иконка comment_text_outline 16dp + текст курсивом 14sp.
                val description = db.database.description
                // isNullOrBlank also hides whitespace-only descriptions. Because description is a
                // local val, the check smart-casts it to a non-null String for the Text below.
                if (!description.isNullOrBlank()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 2.dp, end = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The comment icon is drawn at 16dp, the same size as the name-line icon,
                        // so both icon columns line up.
                        Image(
                            painter = commentPainter(),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                        )
                        // FontSynthesis.Style allows the italic to be synthesized when the
                        // sans-serif family has no italic face; the same copy is used for the
                        // other italic lines.
                        Text(
                            text = description,
                            modifier = Modifier
                                .padding(start = 5.dp),
                            color = MainColor,
                            fontSize = 14.sp,
                            fontStyle = FontStyle.Italic,
                            fontFamily = FontFamily.SansSerif,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = tightLineStyle.copy(fontSynthesis = FontSynthesis.Style),
                        )
                    }
                }
                // Отношение пользователя к БД (роль + срок доступа), italic серый 12sp.
                // Для владельца — только роль, для прочих — уровень доступа и «до DD.MM.YYYY»
                // либо «бессрочно».
                Text(
                    text = accessRelationText(db),
                    modifier = Modifier.padding(top = 2.dp),
                    color = GreyColor,
                    fontSize = 12.sp,
                    fontStyle = FontStyle.Italic,
                    fontFamily = FontFamily.SansSerif,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle.copy(fontSynthesis = FontSynthesis.Style),
                )
                // Причина недоступности БД (LOCKED / SUB_BLOCKED).
                if (unavailable) {
                    // Only LOCKED or SUB_BLOCKED reach this branch, so the else picks the
                    // blocked-by-owner string for SUB_BLOCKED. Up to two lines are allowed because
                    // this reason is the only line here not capped at one.
                    Text(
                        text = stringResource(
                            if (syncStatus == SyncStatus.LOCKED) R.string.online_db_db_locked_bulk
                            else R.string.online_db_db_blocked_by_owner_sub,
                        ),
                        modifier = Modifier.padding(top = 2.dp),
                        color = GreyColor,
                        fontSize = 12.sp,
                        fontStyle = FontStyle.Italic,
                        fontFamily = FontFamily.SansSerif,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = tightLineStyle.copy(fontSynthesis = FontSynthesis.Style),
                    )
                }
                // Для владельца: «N внешних пользователей»; при нуле строка не показывается.
                if (isOwner && externalUsersCount > 0) {
                    // This line appears only when both conditions hold. A non-owner with a
                    // positive count shows nothing, and so does an owner with a count of 0 or
                    // below.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // This icon is 14dp rather than the 16dp used by the other leading icons.
                        Image(
                            painter = externalUsersPainter(),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                        )
                        // The Int from toInt() selects the plural form and the Long is the format
                        // argument. For example, a count of 5 picks the form for 5 and prints "5".
                        Text(
                            text = pluralStringResource(
                                R.plurals.online_db_external_users_count,
                                externalUsersCount.toInt(),
                                externalUsersCount,
                            ),
                            modifier = Modifier.padding(start = 4.dp),
                            color = GreyColor,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.SansSerif,
                            style = tightLineStyle,
                        )
                    }
                }
            }
            // Кнопка-меню (⋮) и контекстное меню БД.
            Box(contentAlignment = Alignment.TopStart) {
                // Both the button and the menu take enabled = !busy, so while busy the menu cannot
                // be opened from here. The click only sets menuOpen; everything else happens in
                // DatabaseContextMenu's callbacks.
                IkeyIconButton(
                    icon = CommunityMaterial.Icon.cmd_dots_vertical,
                    onClick = { menuOpen = true },
                    enabled = !busy,
                    size = 36.dp,
                    iconSize = 24.dp,
                )
                // Each item callback sets menuOpen to false first and then forwards db, so the
                // menu is closed even if the action opens a dialog or navigates away. onDismiss
                // only closes the menu.
                DatabaseContextMenu(
                    expanded = menuOpen,
                    isOwner = isOwner,
                    onDismiss = { menuOpen = false },
                    onEdit = {
                        menuOpen = false
                        actions.onEdit(db)
                    },
                    onAccess = {
                        menuOpen = false
                        actions.onAccess(db)
                    },
                    onImport = {
                        menuOpen = false
                        actions.onImport(db)
                    },
                    onExport = {
                        menuOpen = false
                        actions.onExport(db)
                    },
                    onDelete = {
                        menuOpen = false
                        actions.onDelete(db)
                    },
                    onDeclineAccess = {
                        menuOpen = false
                        actions.onDeclineAccess(db)
                    },
                    enabled = !busy,
                )
            }
            // Chevron_right (12dp, padding 2dp) — индикация тапа; тап по строке открывает БД.
            Image(
                painter = chevronPainter(),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 2.dp)
                    .size(12.dp),
            )
        }
    }
}

/**
 * Подпись уровня доступа пользователя к БД; каждая роль —
 * собственный ключ `online_db_access_*`.
 */
@Composable
private fun accessLevelLabel(level: AccessLevel): String = stringResource(
    when (level) {
        // This when is an expression with no else branch, so it must name every AccessLevel value
        // to compile. Adding a level therefore requires a new string key here.
        AccessLevel.OWNER -> R.string.online_db_access_owner
        AccessLevel.READ_ONLY -> R.string.online_db_access_read
        AccessLevel.READ_CREATE -> R.string.online_db_access_read_create
        AccessLevel.READ_WRITE -> R.string.online_db_access_read_write
    },
)

/**
 * Собирает текст третьей строки: `owner` — «<роль>», прочие — «<роль>, [до DD.MM.YYYY |
 * бессрочно]».
 */
@Composable
private fun accessRelationText(database: UserDatabase): String {
    // The role label comes first in both outcomes, and its resource comes from accessLevelLabel.
    val role = accessLevelLabel(database.accessLevel)
    // Owners return early with the role alone, so accessUntil is never shown for an owner even if
    // it is set.
    if (database.accessLevel == AccessLevel.OWNER) return role
    // Only the date part survives the dd.MM.yyyy format, and the time of day is dropped. A null
    // accessUntil yields null here, which selects the unlimited text below.
    val untilText = database.accessUntil?.format(ACCESS_DATE_FORMAT)
    // The formatted date is the format argument of online_db_access_until. Without a date, the
    // elvis falls back to online_db_access_unlimited.
    val tail = untilText
        ?.let { stringResource(R.string.online_db_access_until, it) }
        ?: stringResource(R.string.online_db_access_unlimited)
    // For example, READ_ONLY with a null accessUntil gives "<read label>, <unlimited label>".
    return "$role, $tail"
}

/**
 * [Painter] иконки описания — `cmd_comment_text_outline` 16dp, `Icons.COLOR_MAIN`,
 * через [BitmapUtils].
 */
@Composable
private fun commentPainter(): Painter {
    // The Context comes from the composition and is needed to build the IconicsDrawable.
    val context = LocalContext.current
    // remember keyed on context builds the painter once per Context and reuses it across
    // recompositions; a different Context rebuilds it. The other painter helpers below follow the
    // same pattern.
    return remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_comment_text_outline)
                .color(Icons.COLOR_MAIN)
                .sizeDp(16),
        )
    }
}

/**
 * [Painter] иконки внешних пользователей — `cmd_account_multiple_outline` 14dp, `Icons.COLOR_GREY`.
 */
@Composable
private fun externalUsersPainter(): Painter {
    // Same caching as commentPainter, but it uses the grey color and a 14dp size to match the
    // smaller user-count line.
    val context = LocalContext.current
    return remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_account_multiple_outline)
                .color(Icons.COLOR_GREY)
                .sizeDp(14),
        )
    }
}

/**
 * [Painter] стрелки-чеврона — `cmd_chevron_right` 12dp, `Icons.COLOR_GREY`.
 */
@Composable
private fun chevronPainter(): Painter {
    // The chevron is cached per Context like the other icons and drawn at 12dp next to the menu
    // button.
    val context = LocalContext.current
    return remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_chevron_right)
                .color(Icons.COLOR_GREY)
                .sizeDp(12),
        )
    }
}

/**
 * [Painter] иконки `lock` первой строки БД со статусом `SyncStatus.LOCKED` —
 * `cmd_lock` 16dp, `Icons.COLOR_GREY`.
 */
@Composable
private fun lockPainter(): Painter {
    // cmd_lock comes from the CommunityMaterial.Icon2 set, while the other CommunityMaterial icons
    // here come from CommunityMaterial.Icon.
    val context = LocalContext.current
    return remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon2.cmd_lock)
                .color(Icons.COLOR_GREY)
                .sizeDp(16),
        )
    }
}

/**
 * [Painter] иконки первой строки БД со статусом `SyncStatus.SUB_BLOCKED` —
 * `cmd_alert_circle_outline` 16dp, `Icons.COLOR_GREY`.
 */
@Composable
private fun blockedPainter(): Painter {
    // This icon is shown only for SUB_BLOCKED; LOCKED uses lockPainter instead.
    val context = LocalContext.current
    return remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_alert_circle_outline)
                .color(Icons.COLOR_GREY)
                .sizeDp(16),
        )
    }
}

/**
 * [Painter] иконки `database` первой строки доступной БД —
 * `faw_database` 16dp, `Icons.COLOR_ACCENT`.
 */
@Composable
private fun databasePainter(): Painter {
    // This is the only icon from FontAwesome and the only one colored with Icons.COLOR_ACCENT; it
    // marks every row that is neither LOCKED nor SUB_BLOCKED.
    val context = LocalContext.current
    return remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, FontAwesome.Icon.faw_database)
                .color(Icons.COLOR_ACCENT)
                .sizeDp(16),
        )
    }
}

/** Локальный builder [UserDatabase] для `@Preview` строки (параметризуемая роль/имя/описание/срок). */
internal fun previewDb(
    id: Long,
    name: String,
    level: AccessLevel,
    description: String? = null,
    accessUntil: LocalDateTime? = null,
): UserDatabase = UserDatabase(
    userId = UUID.randomUUID(),
    database = Database(
        id = id,
        name = name,
        description = description,
        createdAt = LocalDateTime.of(2026, 1, 1, 0, 0),
        state = DatabaseState.READY,
    ),
    accessLevel = level,
    accessUntil = accessUntil,
)

/**
 * Owner variant: the row has a description and no syncStatus. The default externalUsersCount of 0
 * keeps the external-users line hidden.
 */
@Preview(name = "database/database_row", showBackground = true, backgroundColor = 0xFFF4F5F7)
@Composable
private fun DatabaseRowOwnerPreview() {
    // IkeyTheme wraps the row so the preview renders under the app's theme.
    IkeyTheme {
        // previewDb gives every call a fresh random userId and a READY database, so only the given
        // fields differ between previews.
        val db = previewDb(
            id = 1L,
            name = "Демо-словарь",
            level = AccessLevel.OWNER,
            description = "Локальная грамматика, фразы для повседневного общения",
        )
        // previewActions is passed by position after a named argument. This compiles only because
        // it stays in the second slot, actions.
        DatabaseRow(
            db = db,
            previewActions,
            busy = false,
        )
    }
}

/**
 * Blocked variant: SUB_BLOCKED shows the alert icon and the blocked-by-owner reason line.
 */
@Preview(name = "database/database_row/blocked", showBackground = true, backgroundColor = 0xFFF4F5F7)
@Composable
private fun DatabaseRowBlockedPreview() {
    // READ_WRITE with no accessUntil makes the third line end with the unlimited text.
    IkeyTheme {
        val db = previewDb(
            id = 2L,
            name = "Заблокированный словарь",
            level = AccessLevel.READ_WRITE,
        )
        // The tap routing to onOpenUnavailable cannot be observed here, since every preview
        // callback is a no-op.
        DatabaseRow(
            db = db,
            previewActions,
            busy = false,
            syncStatus = SyncStatus.SUB_BLOCKED,
        )
    }
}

/**
 * Shared variant: READ_CREATE with an end date shows the role followed by the formatted date.
 */
@Preview(name = "database/database_row/shared", showBackground = true, backgroundColor = 0xFFF4F5F7)
@Composable
private fun DatabaseRowSharedPreview() {
    // No syncStatus is given, so this row is available and shows the database icon.
    IkeyTheme {
        val db = previewDb(
            id = 3L,
            name = "Общий проект",
            level = AccessLevel.READ_CREATE,
            accessUntil = LocalDateTime.of(2025, 12, 31, 0, 0),
        )
        // busy = true disables the menu button and menu, so this preview shows the disabled state.
        DatabaseRow(
            db = db,
            previewActions,
            busy = true,
        )
    }
}

/**
 * Every callback is a no-op, so the previews render without any handlers. The internal visibility
 * makes it reusable elsewhere in the module.
 */
internal val previewActions = DatabaseRowActions(
    onOpen = {},
    onOpenUnavailable = {},
    onEdit = {},
    onAccess = {},
    onImport = {},
    onExport = {},
    onDelete = {},
    onDeclineAccess = {},
)
