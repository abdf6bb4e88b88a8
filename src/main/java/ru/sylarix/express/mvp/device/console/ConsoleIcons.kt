package ru.sylarix.express.mvp.device.console

import android.content.Context
import android.graphics.drawable.Drawable
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import ru.sylarix.express.view.icon.Icons

/**
 * Icons of the console screen; each call builds a new drawable.
 */
class ConsoleIcons(private val context: Context) {

    fun sendIcon(): Drawable = IconicsDrawable(context, CommunityMaterial.Icon2.cmd_send).color(Icons.COLOR_WHITE).sizeDp(24)

    fun alert(): Drawable = IconicsDrawable(context, CommunityMaterial.Icon.cmd_alert).color(Icons.COLOR_MAIN).sizeDp(24)

    fun clearAppBar(): Drawable = IconicsDrawable(context, CommunityMaterial.Icon.cmd_delete).color(Icons.COLOR_WHITE).actionBar()

    fun saveAppBar(): Drawable = IconicsDrawable(context, CommunityMaterial.Icon.cmd_content_save).color(Icons.COLOR_WHITE).actionBar()
}
