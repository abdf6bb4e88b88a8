/*
 * Supplies icon drawables from the Iconics Community Material set, all tinted with COLOR_MAIN and
 * sized at 48 dp, in two groups: row actions and menu actions. Each drawable is built by lazy on
 * its first request and then cached. Every later call to the same getter returns that one shared
 * instance.
 */
package ru.sylarix.express.mvp.database.external.house

import android.content.Context
import android.graphics.drawable.Drawable
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import ru.sylarix.express.view.icon.Icons

class HousesIcons(context: Context): Icons(context) {
    /**
     * lazy's default synchronized mode builds each drawable at most once, and every caller then
     * shares the same Drawable object. Changing its bounds, alpha or tint in one place therefore
     * affects every other user.
     */
    private val deleteIcon:         Drawable    by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_trash_can).color(COLOR_MAIN).sizeDp(48)     }
    private val cancelIcon:         Drawable    by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_close).color(COLOR_MAIN).sizeDp(48)           }
    private val editIcon:           Drawable    by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_pencil).color(COLOR_MAIN).sizeDp(48)         }
    private val saveIcon:           Drawable    by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_content_save).color(COLOR_MAIN).sizeDp(48)    }
    private val warningIcon:        Drawable    by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_alert).color(COLOR_MAIN).sizeDp(48)           }

    /**
     * This second group is read only through the getMenu functions below. A caller that needs
     * another size or color should build its own drawable rather than change these shared ones.
     */
    private val menuWriteIcon:           Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_upload).color(COLOR_MAIN).sizeDp(48)     }
    private val menuEmulateIcon:         Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_key_variant).color(COLOR_MAIN).sizeDp(48) }
    private val menuEditIcon:            Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_square_edit_outline).color(COLOR_MAIN).sizeDp(48) }
    private val menuGpsIcon:             Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_crosshairs_gps).color(COLOR_MAIN).sizeDp(48) }
    private val menuMapIcon:             Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_map_search_outline).color(COLOR_MAIN).sizeDp(48) }
    private val menuDeleteLocationIcon:  Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon2.cmd_map_marker_off).color(COLOR_MAIN).sizeDp(48) }
    private val menuDeleteAddressIcon:   Drawable by lazy { IconicsDrawable(context, CommunityMaterial.Icon.cmd_delete).color(COLOR_MAIN).sizeDp(48) }

    /**
     * Each getter only returns its lazy field, so the first call pays the construction cost and
     * later calls are cheap.
     */
    fun delete():           Drawable    { return deleteIcon         }
    fun cancel():           Drawable    { return cancelIcon         }
    fun edit():             Drawable    { return editIcon           }
    fun save():             Drawable    { return saveIcon           }
    fun warning():          Drawable    { return warningIcon        }

    fun getMenuWrite(): Drawable            { return menuWriteIcon }
    fun getMenuEmulate(): Drawable          { return menuEmulateIcon }
    fun getMenuEdit(): Drawable             { return menuEditIcon }
    fun getMenuGps(): Drawable              { return menuGpsIcon }
    fun getMenuMap(): Drawable              { return menuMapIcon }
    fun getMenuDeleteLocation(): Drawable   { return menuDeleteLocationIcon }
    fun getMenuDeleteAddress(): Drawable    { return menuDeleteAddressIcon }
}
