/*
 * Defines the view and presenter roles of the bookmark edit screen and the parameters that open
 * it. BookmarkEditParameters bundles the bookmark, optional starting coordinates, a flag that
 * locks the key type selector and a back target. It round-trips through an Android Bundle keyed by
 * the companion constants. BookmarkInitialCoordinates nests its own Bundle inside that one. The
 * companion factories build parameters for editing an existing bookmark, for a blank new one, or
 * for one prefilled from a stored key and its address.
 */
package ru.sylarix.express.mvp.database.bookmarks.edit

import android.os.Bundle

import org.jetbrains.annotations.NonNls

import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.keys.Key

class BookmarkEditContract {
	
	interface View:BaseContract.View {
		fun navigateToViewAddress(addressId:Long)
		
		fun defineNewName(newName: String)

		fun reloadView()

		fun shouldAddDefaultPlace():Boolean

		fun onBackPressed()

		fun navigateBack()

		var keyModel:KeysModel

		fun createParametersFromBundle():BookmarkEditParameters

		fun loadBookmark(params:BookmarkEditParameters)

		fun showDeleteBookmarkDialog(id:Long)

		fun updateBookmarkId(id:Long)

		fun onUI(r:Runnable)
	}
	
	interface Presenter:BaseContract.Presenter<View> {
		fun saveBookmark(bookmark: BookmarkKeyModel, initialCoordinates: BookmarkInitialCoordinates)
		fun deleteBookmark(id: Long)

		fun isDeviceOrUserReadyForSMK():Boolean
		
		fun convertMFSectorToMifare1k()
		fun createUserTagWithMasterTagAvailable():Boolean
		fun convertUl16ToUl41()

		/**
		 * Checks whether the given key can be written, reporting the result or a failure message through the callbacks
		 */
		fun checkIMFWritePossibility(key:KeysModel,onRequestSuccess:(Boolean)->Unit,onFail:(String)->Unit)
	}
	
	data class BookmarkEditParameters(var bookmark:BookmarkKeyModel, var initialCoordinates: BookmarkInitialCoordinates, var disableKeyTypeSelector:Boolean, var goBackToOnBackPressed:Long) {

		/**
		 * Reads the whole bundle through createFromBundle but takes over only the bookmark and
		 * coordinates. The selector flag and back target of this instance stay as they were, and a
		 * bundle without a bookmark throws.
		 */
		fun fromBundle(b: Bundle):BookmarkEditParameters {
			val params = createFromBundle(b)
			initialCoordinates = params.initialCoordinates
			bookmark = params.bookmark
			return this
		}

		fun toBundle():Bundle {
			val b = Bundle()
			b.putBundle(PARAM_BOOKMARK_BUNDLE,bookmark.toBundle())
			// The coordinate bundle may be null when no coordinate fields are set. The key is then
			// still stored, and fromBundle of BookmarkInitialCoordinates turns it back into null
			// fields.
			b.putBundle(PARAM_BOOKMARK_COORDINATE_BUNDLE,initialCoordinates.toBundle())
			b.putBoolean(PARAM_DISABLE_SELECTOR,disableKeyTypeSelector)
			b.putLong(PARAM_GO_BACK_TO,goBackToOnBackPressed)
			return b
		}

		companion object {


			/**
			 * Fails with IllegalArgumentException when the bookmark key is absent or holds null.
			 * The other fields fall back to defaults, so a bundle with only a bookmark yields no
			 * coordinates, an enabled selector and back target 3.
			 */
			fun createFromBundle(b:Bundle):BookmarkEditParameters {
				if (!b.containsKey(PARAM_BOOKMARK_BUNDLE)) throw IllegalArgumentException("Provided bundle does not have bookmark model");
				if (b.getBundle(PARAM_BOOKMARK_BUNDLE) == null) throw IllegalArgumentException("Provided bundle does not have bookmark model (null bundle)");

				val bookmark: BookmarkKeyModel = BookmarkKeyModel.fromBundle(b.getBundle(PARAM_BOOKMARK_BUNDLE))

				// The coordinates are looked up in the same outer bundle, under their own nested
				// key.
				val coordinates = BookmarkInitialCoordinates(null, null, null, null, null).fromBundle(b)
				val selectorDisabled = b.getBoolean(PARAM_DISABLE_SELECTOR,false)
				val goBackTo = b.getLong(PARAM_GO_BACK_TO,3L)

				return BookmarkEditParameters(bookmark,coordinates,selectorDisabled,goBackTo)
			}

		}
	}

	data class BookmarkInitialCoordinates(var latitude:Double?, var longitude:Double?,var name:String?,var comment:String?,var sourceAddressID:Long?) {

		/**
		 * Overwrites this instance in place and returns it, so a blank instance can be filled in
		 * one chained call.
		 */
		fun fromBundle(b:Bundle):BookmarkInitialCoordinates {
			if (b.containsKey(PARAM_BOOKMARK_COORDINATE_BUNDLE)) {
				val coordBundle = b.getBundle(PARAM_BOOKMARK_COORDINATE_BUNDLE);
				if (coordBundle != null) {
					// Latitude and longitude are taken only as a pair; if either is missing, both
					// become null.
					if (coordBundle.containsKey(PARAM_BOOKMARK_COORDINATES_LATITUDE) && coordBundle.containsKey(PARAM_BOOKMARK_COORDINATES_LONGITUDE)) {
						this.latitude = coordBundle.getDouble(PARAM_BOOKMARK_COORDINATES_LATITUDE);
						this.longitude = coordBundle.getDouble(PARAM_BOOKMARK_COORDINATES_LONGITUDE);
					} else {
						this.latitude = null;
						this.longitude = null;
					}

					this.name = if (coordBundle.containsKey(PARAM_BOOKMARK_COORDINATES_NAME)) coordBundle.getString(PARAM_BOOKMARK_COORDINATES_NAME) else null

					this.comment = if (coordBundle.containsKey(PARAM_BOOKMARK_COORDINATES_COMMENT))
						coordBundle.getString(PARAM_BOOKMARK_COORDINATES_COMMENT) else null

					this.sourceAddressID = if (coordBundle.containsKey(PARAM_BOOKMARK_COORDINATES_SOURCE))
						coordBundle.getLong(PARAM_BOOKMARK_COORDINATES_SOURCE) else null
				} else {
					setAllNull();
				}
			} else {
				setAllNull();
			}

			return this;
		}

		private fun setAllNull() {
			this.latitude = null;
			this.longitude = null;
			this.name = null;
			this.sourceAddressID = null;
		}

		fun toBundle():Bundle? {
			// Returns null when latitude, longitude, name and source id are all null, whatever the
			// comment holds.
			if (latitude == null && longitude == null && name == null && sourceAddressID == null) return null;

			val b = Bundle()

			// Both values are written only when both are non-null and non-zero. For example,
			// latitude 55.7 with longitude 0.0 writes neither, and reads back as two nulls.
			if (coordinatesAreSet()) {
				b.putDouble(PARAM_BOOKMARK_COORDINATES_LATITUDE, latitude!!)
				b.putDouble(PARAM_BOOKMARK_COORDINATES_LONGITUDE, longitude!!)
			}

			b.putString(PARAM_BOOKMARK_COORDINATES_NAME, name)

			b.putString(PARAM_BOOKMARK_COORDINATES_COMMENT, comment)

			if (sourceAddressID != null) {
				b.putLong(PARAM_BOOKMARK_COORDINATES_SOURCE, sourceAddressID!!)
			}

			return b;
		}

		// A zero latitude or longitude counts as not set
		fun coordinatesAreSet():Boolean {
			return latitude != null && latitude != 0.0 && longitude != null && longitude != 0.0;
		}
	}

	companion object {
		@NonNls
		const val PARAM_BOOKMARK_BUNDLE = "PBE_BOOKMARK"

		@NonNls
		const val PARAM_BOOKMARK_COORDINATE_BUNDLE = "PBE_COORDINATE_BUNDLE"

		@NonNls
		const val PARAM_BOOKMARK_COORDINATES_LATITUDE = "PBE_COORDINATES_LATITUDE"

		@NonNls
		const val PARAM_BOOKMARK_COORDINATES_LONGITUDE = "PBE_COORDINATES_LONGITUDE"

		@NonNls
		const val PARAM_BOOKMARK_COORDINATES_NAME = "PBE_COORDINATES_NAME"
		@NonNls
		const val PARAM_BOOKMARK_COORDINATES_COMMENT = "PBE_COORDINATES_COMMENT"
		@NonNls
		const val PARAM_BOOKMARK_COORDINATES_SOURCE = "PBE_COORDINATES_SOURCE"

		@NonNls
		const val PARAM_DISABLE_SELECTOR = "PBE_DISABLE_SELECTOR"

		@NonNls
		const val PARAM_GO_BACK_TO = "PBE_GO_BACK_TO"

		/**
		 * Opens an existing bookmark with no starting coordinates, the key type selector enabled
		 * and back target 3.
		 */
		fun editBookmark(bookmark: BookmarkKeyModel):BookmarkEditParameters {
			return BookmarkEditParameters(bookmark, BookmarkInitialCoordinates(null, null, null, null, null),false,3L);
		}

		@JvmStatic
		fun newBookmark(name: String?, keyType: Int? = null, keyCode: ByteArray? = null, keyDump: ByteArray? = null, disableKeyTypeSelector: Boolean = false, keyComment: String? = null, goBackTo:Long):BookmarkEditParameters {
			val newBookmark = BookmarkKeyModel()
			// A missing key type and code fall back to the Dallas type and a fixed default code.
			// The dump stays as given, possibly null.
			newBookmark.keyType = keyType ?: Key.Dallas.sqlId
			newBookmark.code = keyCode ?: byteArrayOf(0x3D, 0, 0, 0, 0, 0, 0, 1)
			newBookmark.dump = keyDump

			newBookmark.comment = keyComment
			newBookmark.name = name
			newBookmark.isDefaultKey = false
			newBookmark.priority = 0
			newBookmark.id = null

			val initialCoordinate = BookmarkInitialCoordinates(null, null, null, null, null)

			return BookmarkEditParameters(newBookmark, initialCoordinate, disableKeyTypeSelector,goBackTo)
		}

		/**
		 * Copies type, code, dump and comment from the stored key. Fills the coordinates from the
		 * address, with a name built by addressUtil and the address id as source, and locks the
		 * key type selector.
		 */
		fun newBookmarkParamsFromDatabase(bookmarkName: String?, address: AddressesModel,keyModel:KeysModel,addressUtil: LocalizedAddressUtil): BookmarkEditParameters {
			val newBookmark = BookmarkKeyModel()
			newBookmark.keyType = keyModel.keyType
			newBookmark.code = keyModel.code
			newBookmark.dump = keyModel.dump
			newBookmark.comment = keyModel.comment
			newBookmark.name = bookmarkName
			newBookmark.isDefaultKey = false
			newBookmark.priority = 0
			newBookmark.id = null

			val initialCoordinate = BookmarkInitialCoordinates(address.latitude, address.longitude, addressUtil.buildAddressString(address), address.comment, address.id)

			return BookmarkEditParameters(newBookmark, initialCoordinate, true, 3L)
		}
	}
}
