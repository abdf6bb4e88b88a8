package ru.sylarix.express.mvp.device.online.smk.mastertag

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import ru.sylarix.express.R
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.view.icon.UIIcons

/**
 * The card of the key an online screen works with (master tag, Ultralight...): the title of the
 * key chosen with the icon of where it came from, and the menu that imports a dump, picks a key
 * or removes the choice.
 */
object SMKOnlineKeyCard {

    /**
     * Shows the key chosen; a null title shows notSelected and hides the source icon.
     */
    fun render(
        message: TextView,
        sourceIcon: ImageView,
        icons: UIIcons,
        title: String?,
        source: KeyPickerSource?,
        notSelected: String
    ) {
        message.text = title ?: notSelected
        if (title == null || source == null) {
            sourceIcon.visibility = View.GONE
        } else {
            sourceIcon.setImageDrawable(sourceDrawable(icons, source))
            sourceIcon.visibility = View.VISIBLE
        }
    }

    /**
     * The menu of the card; onImport null: the key can only be picked (no dump import).
     */
    fun showMenu(anchor: View, onImport: (() -> Unit)?, onPick: () -> Unit, onRemove: () -> Unit) {
        val popup = PopupMenu(anchor.context, anchor)
        popup.menuInflater.inflate(R.menu.menu_key_diff, popup.menu)
        if (onImport == null) popup.menu.removeItem(R.id.menu_kd_from_dump)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_kd_from_dump -> onImport?.invoke()
                R.id.menu_kd_pick -> onPick()
                R.id.menu_kd_remove -> onRemove()
            }
            true
        }
        popup.show()
    }

    private fun sourceDrawable(icons: UIIcons, source: KeyPickerSource): Drawable = when (source) {
        KeyPickerSource.DEVICE -> icons.commonIcons.sourceDevice
        KeyPickerSource.DATABASE -> icons.commonIcons.sourceDatabase
        KeyPickerSource.BOOKMARKS -> icons.commonIcons.sourceBookmarks
        KeyPickerSource.FILESYSTEM -> icons.commonIcons.sourceFilesystem
        KeyPickerSource.ONLINE_DB -> icons.commonIcons.sourceOnlineDb
    }
}
