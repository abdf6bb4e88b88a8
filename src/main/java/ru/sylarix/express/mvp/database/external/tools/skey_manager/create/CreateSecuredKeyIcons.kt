/*
 * Supplies the two icons for the secured key creation screen: a 48dp calendar-edit icon in the
 * main color and a white question-circle icon sized for the action bar. Each drawable is built on
 * its first request, and later calls return that same instance.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager.create

import android.content.Context
import android.graphics.drawable.Drawable

import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable

import ru.sylarix.express.view.icon.Icons

class CreateSecuredKeyIcons(context: Context) : Icons(context) {
    private val calendarEdit: Drawable by lazy {
        IconicsDrawable(context, CommunityMaterial.Icon.cmd_calendar_edit).apply {
            color(Icons.Companion.COLOR_MAIN)
            sizeDp(48)
        }
    }

    private val help: Drawable by lazy {
        IconicsDrawable(context, FontAwesome.Icon.faw_question_circle).apply {
            color(Icons.Companion.COLOR_WHITE)
            actionBar()
        }
    }

    fun calendarEdit(): Drawable = calendarEdit

    fun help(): Drawable = help
}
