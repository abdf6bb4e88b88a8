package ru.sylarix.express.view.icon

import android.content.Context
import android.graphics.drawable.Drawable
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable

/**
 * Icons of the database tools in the database screens' action bar menu. Each call gives a new
 * drawable, so menus never share one.
 */
class DatabaseActionBarMenuIcons(context: Context) : Icons(context) {

    fun dbMergeMenuIcon(): Drawable = menuIcon(CommunityMaterial.Icon.cmd_call_merge)

    fun dbExportMenuIcon(): Drawable = menuIcon(CommunityMaterial.Icon.cmd_export)

    fun dbFixMenuIcon(): Drawable = menuIcon(CommunityMaterial.Icon2.cmd_wrench)

    fun dbSecureMenuIcon(): Drawable = menuIcon(CommunityMaterial.Icon2.cmd_lock)

    fun dbSecuredKeysMenuIcon(): Drawable = menuIcon(CommunityMaterial.Icon2.cmd_key)

    private fun menuIcon(icon: com.mikepenz.iconics.typeface.IIcon): Drawable =
        IconicsDrawable(context, icon).color(COLOR_MAIN).sizeDp(SMALLEST_ICON)
}
