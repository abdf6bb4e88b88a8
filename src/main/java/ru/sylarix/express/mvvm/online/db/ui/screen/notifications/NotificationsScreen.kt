package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.distinctUntilChanged
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationEntry
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationType
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

internal val MainColor = Color(Icons.COLOR_MAIN)
internal val AccentColor = Color(Icons.COLOR_ACCENT)
private val MutedTextColor = Color(0xFF8F8781)
private val ZebraColor = Color(0x0D6D5A54)

private val DATE_TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")

/** Подгружаем следующую страницу, когда до конца списка остаётся столько строк. */
private const val PREFETCH_ROWS = 5

/** Экран уведомлений подписки. */
@Composable
fun NotificationsScreen(viewModel: NotificationsViewModel) {
    val entries by viewModel.entries.collectAsStateWithLifecycle()
    val loaded by viewModel.loaded.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val unreadOnly by viewModel.unreadOnly.collectAsStateWithLifecycle()
    val hasMore by viewModel.hasMore.collectAsStateWithLifecycle()
    NotificationsContent(
        entries,
        loaded,
        busy,
        unreadOnly,
        hasMore,
        viewModel::setUnreadOnly,
        viewModel::setRead,
        viewModel::loadMore,
    )
}

/** Подпись варианта фильтра: false — все, true — непрочитанные. */
@StringRes
internal fun filterTitle(unreadOnly: Boolean): Int =
    if (unreadOnly) R.string.online_db_notifications_filter_unread else R.string.online_db_notifications_filter_all

/**
 * Сам список без view model, чтобы показывать его в превью: фильтр сверху, строки с отметкой
 * прочитано/не прочитано (пока идёт запрос — недоступна), подгрузка по прокрутке.
 */
@Composable
internal fun NotificationsContent(
    entries: List<NotificationEntry>,
    loaded: Boolean,
    busy: Boolean,
    unreadOnly: Boolean,
    hasMore: Boolean,
    onUnreadOnly: (Boolean) -> Unit,
    onSetRead: (NotificationEntry, Boolean) -> Unit,
    onLoadMore: () -> Unit,
) {
    val listState = rememberLazyListState()
    val loadMore = remember(onLoadMore) { LoadMoreCollector<NotificationEntry>(onLoadMore) }
    LaunchedEffect(listState, hasMore, entries.size) {
        if (!hasMore) return@LaunchedEffect
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .distinctUntilChanged()
            .collect(NotificationsFilterCollector(loadMore, entries))
    }
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                for (option in listOf(false, true)) {
                    val chosen = option == unreadOnly
                    Box(Modifier.clickable(enabled = !chosen) { onUnreadOnly(option) }) {
                        FilterOptionLabel(option, chosen)()
                    }
                }
            }
            if (loaded && entries.isEmpty()) {
                Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(
                            if (unreadOnly) R.string.online_db_notifications_empty_unread
                            else R.string.online_db_notifications_empty,
                        ),
                        color = MutedTextColor,
                        fontSize = 14.sp,
                        style = tightLineStyle,
                    )
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), state = listState) {
                    items(entries.size, key = { entries[it].id }) { index ->
                        val entry = entries[index]
                        NotificationRow(
                            entry = entry,
                            alternate = index % 2 == 1,
                            selectable = !busy,
                            onSetRead = remember(onSetRead, entry) { NotificationReadHandler(onSetRead, entry) },
                        )
                    }
                }
            }
        }
    }
}

/** Строка уведомления: тариф, текст, дата и отметка; тап по отметке меняет её. */
@Composable
internal fun NotificationRow(
    entry: NotificationEntry,
    alternate: Boolean,
    selectable: Boolean,
    onSetRead: (Boolean) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (alternate) ZebraColor else Color.Transparent)
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = entry.subName ?: entry.type.name,
                modifier = Modifier.weight(1f),
                color = if (entry.type == NotificationType.INSUFFICIENT_TOKENS) Color(Icons.COLOR_ERROR) else MainColor,
                fontSize = 14.sp,
                fontWeight = if (entry.read) FontWeight.Normal else FontWeight.Bold,
                style = tightLineStyle,
            )
            Text(
                text = stringResource(
                    if (entry.read) R.string.online_db_notifications_mark_unread
                    else R.string.online_db_notifications_mark_read,
                ),
                modifier = Modifier
                    .clickable(enabled = selectable) { onSetRead(!entry.read) }
                    .padding(start = 8.dp),
                color = if (selectable) AccentColor else MutedTextColor,
                fontSize = 13.sp,
                style = tightLineStyle,
            )
        }
        entry.message?.let {
            Text(text = it, color = MainColor, fontSize = 13.sp, style = tightLineStyle)
        }
        entry.createdAt?.let {
            Text(
                text = it.format(DATE_TIME_FORMAT),
                color = MutedTextColor,
                fontSize = 12.sp,
                style = tightLineStyle,
            )
        }
    }
}

/** Пример уведомления для превью. */
internal fun previewEntry(
    id: Long,
    type: NotificationType,
    subName: String,
    message: String,
    read: Boolean,
): NotificationEntry = NotificationEntry(
    id = id,
    type = type,
    subName = subName,
    message = message,
    createdAt = LocalDateTime.of(2026, 9, 1, 12, 0).minusDays(id),
    readAt = if (read) LocalDateTime.of(2026, 9, 2, 9, 30) else null,
)

