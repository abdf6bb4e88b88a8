/*
 * Reacts to a choice in the key selector by syncing the edited bookmark from the form, converting
 * it, and passing the result to the device actions fragment as a key to consume. It then refreshes
 * the menu for the selected key definition. Any Throwable along the way is printed and swallowed.
 */
package ru.sylarix.express.mvp.database.bookmarks.edit

import android.util.Log

import ru.sylarix.express.ikeysql.common.BookmarkConverter
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import ru.sylarix.express.utils.ext.PrimitiveExtensions

class BookmarkKeyTypeListener(private val fragment: BookmarkEditFragment):KeySelectorFragment.KeyTypeListener {
	override fun onKeyTypeSelected(deviceKeyType: Int) {
		try {
			fragment.updateBookmarkFromView()
			val parameters = fragment.parameters
			val converted = BookmarkConverter.convertBookmark(parameters.bookmark, fragment.strUnnamedBookmark, fragment.strUnnamedPlace, null)
			Log.e("Loading", with(PrimitiveExtensions) { converted.second.dump.toPrettyString() })
			// Builds the key from both parts of the converted pair plus the selector's current
			// page.
			fragment.deviceActionsFragment.consumeKey(DatabaseActionsDispatcherContract.KeyConsumerCommand(DatabaseActionsDispatcherContract.Key(converted.second,converted.first,fragment.keySelector.page),true))
			fragment.manageMenuVisibility(fragment.keySelector.keyDefinition.sqlId)
		} catch (e: Throwable) {
			e.printStackTrace()
		}
	}
}
