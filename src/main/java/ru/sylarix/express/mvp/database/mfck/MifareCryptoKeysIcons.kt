/*
 * Provides an enabled and a disabled delete icon: both are 48dp trash cans that differ only in
 * colour, COLOR_MAIN versus COLOR_SLATE_GREY. Each drawable is built lazily on first request, and
 * the same instance is returned on every later call.
 */
package ru.sylarix.express.mvp.database.mfck

import android.content.Context
import android.graphics.drawable.Drawable
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import ru.sylarix.express.view.icon.Icons

class MifareCryptoKeysIcons(context: Context) : Icons(context) {


    /**
     * Shared instance, so any change a caller makes to it shows wherever it is used.
     */
    private val deleteEnabledDrawable: Drawable by lazy {
        IconicsDrawable(context, CommunityMaterial.Icon2.cmd_trash_can)
                .color(Icons.COLOR_MAIN)
                .sizeDp(48)
    }

    private val deleteDisabledDrawable: Drawable by lazy {
        IconicsDrawable(context, CommunityMaterial.Icon2.cmd_trash_can)
                .color(Icons.COLOR_SLATE_GREY)
                .sizeDp(48)
    }

    fun deleteEnabled(): Drawable {
        return deleteEnabledDrawable
    }

    fun deleteDisabled(): Drawable {
        return deleteDisabledDrawable
    }

}
