package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.sp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Color(Int) reads the constant as ARGB, so text tinted with these matches icons painted from the
 * same Int constants.
 */
private val MainColor = Color(Icons.COLOR_MAIN)
private val GreyColor = Color(Icons.COLOR_GREY)

// ── Server-assigned ID tag ─────────────────────────────────────────────────

/** Italic grey single-line tag showing the server-assigned key id; nothing is shown without an id. */
@Composable
private fun ServerIdTag(id: Long?, modifier: Modifier = Modifier) {
    // Returning before Text emits nothing, so the caller's modifier takes up no space when the id
    // is null.
    id ?: return
    Text(
        text = stringResource(R.string.online_db_server_id, id),
        modifier = modifier,
        fontSize = 13.sp,
        fontStyle = FontStyle.Italic,
        color = GreyColor,
        maxLines = 1,
        style = tightLineStyle,
    )
}

// ── Icons ──────────────────────────────────────────────────────────────────

@Composable
private fun rememberKeyIcons(): KeyIcons {
    // LocalContext can only be read during composition, so it is captured here rather than inside
    // the remember block.
    val context = LocalContext.current
    // Keyed on context, so the painters are built once per context instead of on every
    // recomposition.
    return remember(context) {
        // Sizes are in dp. grant and importLocal use the same upload glyph but get separate
        // painters.
        KeyIcons(
            accessCodeBadge = paint(context, CommunityMaterial.Icon2.cmd_home_city_outline,  19, Icons.COLOR_MAIN),
            openMenu        = paint(context, CommunityMaterial.Icon.cmd_dots_vertical,       24, Icons.COLOR_MAIN),
            validUntil      = paint(context, CommunityMaterial.Icon.cmd_clock,               12, Icons.COLOR_GREY),
            comment         = paint(context, CommunityMaterial.Icon.cmd_comment_text_outline,14, Icons.COLOR_MAIN),
            edit            = paint(context, CommunityMaterial.Icon2.cmd_square_edit_outline, 24, Icons.COLOR_MAIN),
            delete          = paint(context, CommunityMaterial.Icon.cmd_delete,              24, Icons.COLOR_MAIN),
            grant           = paint(context, CommunityMaterial.Icon2.cmd_upload,             24, Icons.COLOR_MAIN),
            toApp           = paint(context, CommunityMaterial.Icon2.cmd_key_variant,        24, Icons.COLOR_MAIN),
            copy            = paint(context, CommunityMaterial.Icon.cmd_content_copy,        24, Icons.COLOR_MAIN),
            revoke          = paint(context, CommunityMaterial.Icon.cmd_arrow_up_bold,       24, Icons.COLOR_MAIN),
            share           = paint(context, CommunityMaterial.Icon2.cmd_share_variant,     24, Icons.COLOR_MAIN),
            sector          = paint(context, CommunityMaterial.Icon.cmd_compare,            24, Icons.COLOR_MAIN),
            importLocal     = paint(context, CommunityMaterial.Icon2.cmd_upload,            24, Icons.COLOR_MAIN),
            binding         = paint(context, CommunityMaterial.Icon2.cmd_nfc_variant,        24, Icons.COLOR_MAIN),
            chip            = paint(context, CommunityMaterial.Icon.cmd_chip,               24, Icons.COLOR_MAIN),
            scanClone       = paint(context, CommunityMaterial.Icon.cmd_file_find,          24, Icons.COLOR_MAIN),
            offlineTransfer = paint(context, CommunityMaterial.Icon.cmd_download,           24, Icons.COLOR_MAIN),
        )
    }
}

/**
 * color is an ARGB Int and sizeDp is in dp; the drawable scales it to pixels for the context's
 * density.
 */
private fun paint(context: Context, icon: IIcon, sizeDp: Int, color: Int): Painter =
    BitmapUtils.toRowPainter(
        IconicsDrawable(context, icon)
            .color(color)
            .sizeDp(sizeDp),
    )
