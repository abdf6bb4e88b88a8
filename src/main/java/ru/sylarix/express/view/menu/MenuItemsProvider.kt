/*
 * Builds the ordered menu model that both the expanded and the rail layouts read, resolving every
 * title and description from string resources through the supplied Context. build adds items in
 * display order, so the order of its add calls is the on-screen order, while ids are fixed numbers
 * unrelated to position. The firmware and debug rows come from their own methods, which build also
 * calls, so a caller can rebuild one row and swap it in by id without rebuilding the list. Switch
 * state and the firmware badge are copied in at build time, so a change needs a new item.
 */
package ru.sylarix.express.view.menu

import android.content.Context
import androidx.annotation.StringRes
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import ru.sylarix.express.R
import ru.sylarix.express.view.menu.MenuItem.Divider
import ru.sylarix.express.view.menu.MenuItem.Primary
import ru.sylarix.express.view.menu.MenuItem.Secondary
import ru.sylarix.express.view.menu.MenuItem.Switch

/**
 * Builds the shared menu model. [firmwareItem]/[debugItem] can also be built on
 * their own without a full [build].
 */
class MenuItemsProvider(context: Context) {

    /**
     * Resources are looked up on each text call, so the strings follow the Context's configuration
     * at the time build runs.
     */
    private val context = context
    private fun text(@StringRes resId: Int): String = context.getString(resId)

    /**
     * The full list holds seven Primary items and one Switch, the only kinds isRailItem accepts;
     * every Secondary and Divider appears only in the expanded layout.
     */
    fun build(debugScreenEnabled: Boolean, smartKeyChecked: Boolean): List<MenuItem> = buildList<MenuItem> {
        add(Primary(
            id = 1L,
            icon = MenuIcon.Glyph(FontAwesome.Icon.faw_staylinked),
            title = text(R.string.mm_devices),
            description = text(R.string.mm_devices_desc)
        ))
        add(Primary(
            id = 19L,
            icon = MenuIcon.Vector(R.drawable.ic_notification_ico),
            title = text(R.string.online_db_menu_title),
            description = text(R.string.online_db_menu_description)
        ))
        add(Primary(
            id = 2L,
            icon = MenuIcon.Glyph(FontAwesome.Icon.faw_database),
            title = text(R.string.mm_databases),
            description = text(R.string.mm_databases_desc)
        ))
        add(Primary(
            id = 3L,
            icon = MenuIcon.Glyph(CommunityMaterial.Icon2.cmd_notebook),
            title = text(R.string.mm_bookmarks),
            description = text(R.string.mm_bookmarks_desc)
        ))

        // All three dividers use the default DIVIDER_ID of 0, so an id lookup in this list must
        // skip dividers or it will match more than one row.
        add(Divider())

        // checked is a snapshot of smartKeyChecked; toggling smart key needs a new Switch or a new
        // build.
        add(Switch(
            id = 4L,
            icon = MenuIcon.Glyph(FontAwesome.Icon.faw_location_arrow),
            title = text(R.string.mm_smart_key),
            description = text(R.string.mm_smart_key_desc),
            checked = smartKeyChecked
        ))

        add(Divider())

        add(Primary(
            id = 18L,
            icon = MenuIcon.Glyph(CommunityMaterial.Icon2.cmd_nfc_variant),
            title = text(R.string.nfc_tools_title),
            description = text(R.string.nfc_tools_description)
        ))
        add(Secondary(
            id = 16L,
            icon = MenuIcon.Glyph(CommunityMaterial.Icon.cmd_calculator),
            title = text(R.string.mabc_menu_title),
            description = text(R.string.mabc_menu_desc)
        ))
        add(Secondary(
            id = 15L,
            icon = MenuIcon.Glyph(CommunityMaterial.Icon2.cmd_key_change),
            title = text(R.string.mm_key_diff),
            description = text(R.string.mm_key_diff_desc)
        ))
        add(Primary(
            id = 7L,
            icon = MenuIcon.Glyph(FontAwesome.Icon.faw_cogs),
            title = text(R.string.mm_settings),
            description = text(R.string.mm_settings_desc)
        ))
        // A full build always passes false, so the firmware row starts with no badge; showing "!"
        // means replacing the row whose id is 12 with firmwareItem(true).
        add(firmwareItem(false))

        // This divider is added whether or not the debug row follows, so with debug off it sits
        // directly above the Secondary rows.
        add(Divider())
        if (debugScreenEnabled) {
            add(debugItem())
        }

        // Positional arguments follow Secondary's parameter order: id, icon, title, description.
        add(Secondary(
            8L,
            MenuIcon.Glyph(CommunityMaterial.Icon2.cmd_information),
            text(R.string.mm_visit_ikey),
            text(R.string.mm_visit_ikey_desc)
        ))
        add(Secondary(
            9L,
            MenuIcon.Glyph(FontAwesome.Icon.faw_copyright1),
            text(R.string.mm_about_app),
            text(R.string.mm_about_app_desc)
        ))
        add(Secondary(
            11L,
            MenuIcon.Glyph(FontAwesome.Icon.faw_copyright1),
            text(R.string.mm_privacy_policy),
            text(R.string.mm_privacy_policy_desc)
        ))
    }

    /** The debug console row, built on its own without a full [build]. */
    fun debugItem(): Secondary =
        Secondary(
            id = 17L,
            icon = MenuIcon.Glyph(CommunityMaterial.Icon.cmd_console),
            title = text(R.string.console_menu_title),
            description = text(R.string.console_menu_desc)
        )

    /** The firmware-updates row, built on its own so it can be rebuilt without a full
     *  [build]. */
    fun firmwareItem(hasUpdates: Boolean): Primary =
        Primary(
            id = 12L,
            icon = MenuIcon.Vector(R.drawable.adf_update_device, scale = 1.25f),
            title = text(R.string.dfuns_title),
            description = text(R.string.dfuns_desc),
            // "!" marks that updates are available.
            badge = if (hasUpdates) "!" else null
        )
}
