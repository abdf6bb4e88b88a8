package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/** Текст пустого списка: «ключей нет» или «улицы не найдены». */
@Composable
private fun EmptyKeys(streetsNotFound: Boolean) {
    // When streetsNotFound is true, the streets message is shown instead of the empty-keys
    // message, whatever the key list holds.
    val textRes = if (streetsNotFound)
        R.string.online_db_streets_not_found
    else
        R.string.online_db_keys_empty
    // The box fills all available space so the message sits centered in the area the list would
    // take.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(textRes),
            modifier = Modifier.padding(24.dp),
            color = GreyColor,
            fontSize = 14.sp,
            style = tightLineStyle,
        )
    }
}

// ════════════════════════════════════════════════════════════════════════
//   Список ключей
// ════════════════════════════════════════════════════════════════════════

private val GreyColor = Color(Icons.COLOR_GREY)

// ════════════════════════════════════════════════════════════════════════
//   Превью
// ════════════════════════════════════════════════════════════════════════

@Preview(showBackground = true, backgroundColor = 0xFFE8E8EA)
@Composable
private fun KeysContentPreview() {
    // Two shapes of key: one with a date and a groupId, one with a null date and no groupId.
    val demoKeys = listOf(
        KeyUi(
            id = 1L, indexNumber = "Dallas",
            number = "F2 00 00 08 3D B1 FA 01", date = "08.07.2026 10:15",
            blockColor = 0, groupId = 37012L,
        ),
        KeyUi(
            id = 2L, indexNumber = "EM-Marin",
            number = "00 12 34 56 78", date = null,
            blockColor = 0,
        ),
    )
    IkeyTheme {
        // Empty query and loading false show the plain list state. All callbacks are no-ops,
        // including the fourteen positional KeyRowActions lambdas.
        KeysContent(
            keys = demoKeys, query = "",
            header = KeyAddressHeaderUi(
                city = "Мурманск, Колотушкина",
                ad = "д. 15, п. 1",
                code = "код 1234",
                blocked = "07.07.2026 18:40",
                hasMagneto = true,
                foregroundColor = 4815L,
            ),
            loading = false,
            listState = rememberLazyListState(),
            onQueryChange = {}, onClear = {}, onRefresh = {},
            actions = KeyRowActions(
                {}, {}, {}, {}, {}, {}, {},
                {}, {}, {}, {}, {}, {}, {},
            ),
            onRangeChange = { _, _ -> },
            onBack = {},
        )
    }
}
