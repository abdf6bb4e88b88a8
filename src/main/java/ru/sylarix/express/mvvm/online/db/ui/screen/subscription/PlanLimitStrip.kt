/*
 * Renders a plan's four limits as a row of cells, each an icon above a value above an uppercase
 * caption. PlanLimitStrip passes one Sub field per cell to LimitCell, which stacks the glyph,
 * LimitValue and the label. LimitValue shows a null limit as an infinity glyph and any number as
 * locale-formatted text.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.typeface.IIcon
import java.text.NumberFormat
import java.util.Locale
import androidx.compose.ui.res.stringResource
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/** Компактное резюме лимитов тарифа 4 ячейками icon-над-числом. */
@Composable
fun PlanLimitStrip(plan: Sub, modifier: Modifier = Modifier) {
    // SpaceBetween puts the outer cells at the 14dp insets, and Top alignment keeps the icons
    // level even when the value heights differ.
    Row(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // A null limit on the plan reaches LimitValue unchanged and is shown as infinity, not as
        // zero.
        LimitCell(CommunityMaterial.Icon.cmd_database, plan.maxDatabases, R.string.online_db_sub_limit_databases_short)
        LimitCell(CommunityMaterial.Icon2.cmd_key_variant, plan.maxKeysPerDatabase, R.string.online_db_sub_limit_keys_short)
        LimitCell(CommunityMaterial.Icon.cmd_account_multiple_outline, plan.maxExternalUsers, R.string.online_db_sub_limit_external_short)
        LimitCell(CommunityMaterial.Icon.cmd_cellphone_link, plan.maxSessions, R.string.online_db_sub_limit_sessions_short)
    }
}

@Composable
private fun LimitCell(icon: IIcon, value: Long?, labelRes: Int) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        // The painter is built at size 20 and drawn at 20dp, so change both numbers together.
        Image(
            painter = glyphPainter(icon, Icons.COLOR_MAIN, 20),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
        LimitValue(value, MainColor, 15.sp, 18)
        // Uppercasing with Locale.ROOT does not depend on the device locale, so captions are not
        // changed by language rules such as the Turkish dotted i.
        Text(
            stringResource(labelRes).uppercase(Locale.ROOT),
            color = MutedTextColor,
            fontSize = 10.sp,
            letterSpacing = 0.3.sp,
            style = tightLineStyle,
        )
    }
}

/** Числовое значение лимита или иконка ∞ для `NULL`/unlimited. */
@Composable
fun LimitValue(value: Long?, color: Color, fontSize: TextUnit, iconSize: Int) {
    // Only null means unlimited, so a stored 0 still prints as 0.
    if (value == null) {
        // glyphPainter takes an ARGB int, which is why the colour goes through toArgbInt, and
        // iconSize sets both the render size and the layout size.
        Image(
            painter = glyphPainter(CommunityMaterial.Icon2.cmd_infinity, color.toArgbInt(), iconSize),
            contentDescription = null,
            modifier = Modifier.size(iconSize.dp),
        )
    } else {
        // Digit grouping follows the default locale, so 1000000 becomes 1,000,000 in English, and
        // maxLines 1 stops long numbers from wrapping.
        Text(
            NumberFormat.getIntegerInstance().format(value),
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = tightLineStyle,
        )
    }
}
