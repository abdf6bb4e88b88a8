/*
 * Builds the NFC screen's icons from icon-font glyphs, each tinted with a colour constant from
 * Icons and sized in dp. Every property is lazy, so its drawable is created from the constructor's
 * context on first access and then reused.
 */
package ru.sylarix.express.mvp.device.nfc.main

import android.content.Context
import android.graphics.drawable.Drawable
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import ru.sylarix.express.view.icon.Icons

/**
 * Набор иконок для экрана нфс
 */
class NFCIcons(context: Context) : Icons(context) {
    /**
     * The JvmName annotation makes Java callers see alert() rather than getAlert(); each icon
     * below does the same.
     */
    @get:JvmName("alert")
    val alert: Drawable by lazy { IconicsDrawable(context).icon(FontAwesome.Icon.faw_exclamation_triangle).color(COLOR_MAIN).sizeDp(256) }
    @get:JvmName("nfcWhiteError")
    val nfcWhiteError: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_nfc).color(COLOR_WHITE).sizeDp(48) }
    @get:JvmName("nfcScanned")
    val nfcScanned: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_nfc_variant).color(COLOR_MAIN).sizeDp(48) }
    @get:JvmName("openSettingsWhite")
    val openSettingsWhite: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_chevron_right).color(COLOR_WHITE).sizeDp(36) }
    /**
     * Same glyph and 256 dp size as nfcBringTagDisabled; only the colour differs, accent here
     * versus slate grey there.
     */
    @get:JvmName("nfcBringTagEnabled")
    val nfcBringTagEnabled: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_nfc_variant).color(COLOR_ACCENT).sizeDp(256) }
    @get:JvmName("nfcBringTagDisabled")
    val nfcBringTagDisabled: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon2.cmd_nfc_variant).color(COLOR_SLATE_GREY).sizeDp(256) }
    @get:JvmName("nfcRead")
    val nfcRead: Drawable by lazy { IconicsDrawable(context).icon(CommunityMaterial.Icon.cmd_file_find).color(COLOR_MAIN).sizeDp(48) }
}
