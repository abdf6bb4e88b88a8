package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import java.text.NumberFormat
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyIconButton

/**
 * Полоса баланса токенов: текст, «обновить» и «пополнить»; кнопки активны при [enabled].
 */
@Composable
fun TokenBalanceBar(
    text: String,
    onAddTokens: () -> Unit,
    onRefresh: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(colorResource(R.color.colorPrimaryDark))
            .padding(start = 8.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        BalanceIconButton(CommunityMaterial.Icon2.cmd_refresh, onRefresh, enabled)
        BalanceIconButton(CommunityMaterial.Icon2.cmd_plus, onAddTokens, enabled)
    }
}

/** Белая кнопка-иконка для тёмной полосы заголовка. */
@Composable
fun BalanceIconButton(icon: IIcon, onClick: () -> Unit, enabled: Boolean = true) {
    IkeyIconButton(
        icon,
        onClick = onClick,
        enabled = enabled,
        size = 40.dp,
        iconSize = 24.dp,
        tintColor = android.graphics.Color.WHITE,
    )
}

/** Баланс с разбивкой разрядов; пока идёт обновление — «Запрос баланса…». */
@Composable
fun tokenBalanceText(tokens: Long, refreshing: Boolean): String =
    if (refreshing) stringResource(R.string.cs_no_balance_requesting)
    else stringResource(R.string.online_db_user_balance_format, NumberFormat.getIntegerInstance().format(tokens))
