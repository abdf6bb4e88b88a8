/*
 * Defines the data that goes into and is kept by a dump view screen, plus its View and Presenter
 * interfaces. Parameters carry the input content list and an optional KeysModel. UIState adds the
 * built item list, a filter string and a saved adapter bundle. Each type writes itself into a
 * Bundle with toBundle and is rebuilt by its fromBundle under the same string keys, so a key
 * renamed on one side must be renamed on the other. Content entries are Parcelable, so a list of
 * them can be stored in a Bundle directly.
 */
package ru.sylarix.express.mvp.keys.dumpview

import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.ext.ListsExtensions

@Suppress("FunctionName")
class DumpViewContract {
    data class Parameters(
        val content: ArrayList<Content>,
        val keysModel: KeysModel?
    ) {
        fun toBundle(): Bundle {
            val bundle = Bundle()
            bundle.putParcelableArrayList("content", content)
            // A null keysModel stores a null bundle under this key, and fromBundle then passes
            // that null to KeysModel.fromBundle.
            bundle.putBundle("keysModel", keysModel?.toBundle())
            return bundle
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Parameters

            if (!ListsExtensions.deepEqualTo(content, other.content)) return false
            if (keysModel != other.keysModel) return false

            return true
        }

        override fun hashCode(): Int {
            var result = content.hashCode()
            result = 31 * result + (keysModel?.hashCode() ?: 0)
            return result
        }

        companion object {
            fun fromBundle(b: Bundle): Parameters {
                // Throws IllegalArgumentException if the bundle has no content list, for example
                // one not built by toBundle.
                val content = requireNotNull(b.getParcelableArrayList<Content>("content"))
                val keysModel = KeysModel.fromBundle(b.getBundle("keysModel"))
                return Parameters(content, keysModel)
            }
        }
    }

    /**
     * filter and adapterBundle are mutable and both feed hashCode, so changing either one changes
     * the hash of a state already stored in a hash-based collection.
     */
    data class UIState(
        val content: ArrayList<Content>,
        val items: ArrayList<DumpViewItem>,
        var filter: String?,
        val keysModel: KeysModel?,
        var adapterBundle: Bundle?
    ) {
        fun toBundle(): Bundle {
            val bundle = Bundle()
            bundle.putParcelableArrayList("content", content)
            bundle.putParcelableArrayList("items", items)
            bundle.putString("filter", filter)
            bundle.putBundle("keysModel", keysModel?.toBundle())
            bundle.putBundle("adapterBundle", adapterBundle)
            return bundle
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UIState

            if (!ListsExtensions.deepEqualTo(content, other.content)) return false
            if (!ListsExtensions.deepEqualTo(items, other.items)) return false
            if (keysModel != other.keysModel) return false
            if (filter != other.filter) return false
            // Bundle does not override equals, so this is a reference comparison: two states whose
            // adapter bundles were built separately are unequal even when the bundles hold the
            // same values.
            if (adapterBundle != other.adapterBundle) return false

            return true
        }

        override fun hashCode(): Int {
            var result = content.hashCode()
            result = 31 * result + items.hashCode()
            result = 31 * result + (filter?.hashCode() ?: 0)
            result = 31 * result + (keysModel?.hashCode() ?: 0)
            result = 31 * result + (adapterBundle?.hashCode() ?: 0)
            return result
        }

        companion object {
            /**
             * Returns null for a null bundle, such as when nothing was saved. A bundle that is
             * present but lacks content or items throws IllegalArgumentException.
             */
            fun fromBundle(b: Bundle?): UIState? {
                if (b == null) return null
                val content = requireNotNull(b.getParcelableArrayList<Content>("content"))
                val items = requireNotNull(b.getParcelableArrayList<DumpViewItem>("items"))
                val filter = b.getString("filter")
                val keysModel = KeysModel.fromBundle(b.getBundle("keysModel"))
                val adapterBundle = b.getBundle("adapterBundle")
                return UIState(content, items, filter, keysModel, adapterBundle)
            }
        }
    }

    /**
     * Besides rendering a UIState, the view exposes getParameters and getUIState so callers can
     * read back its current input and state.
     */
    interface View : BaseContract.View {
        fun observeFilters()
        fun renderUI(state: UIState)
        fun disposeUI()
        fun isViewVisible(): Boolean
        fun viewRendered(): Boolean
        fun getUIState(): UIState
        fun getParameters(): Parameters
        fun calculateTextViewWidth(text: CharSequence, textSizeSP: Int, deviceWidth: Int, typeface: Typeface, padding: Int): Int
        fun getMaxCharsPerLine(): Int
    }

    interface Presenter : BaseContract.Presenter<View>

    /**
     * Parcelable so that an ArrayList of entries can be stored with putParcelableArrayList.
     */
    sealed class Content : Parcelable {
        // Name of the content kind; not written to the parcel
        abstract val type: String

        @Parcelize
        data class Bytes(
            val bytes: ByteArray,
            val alwaysVisibleOnFilter: Boolean
        ) : Content() {
            override val type: String = "Bytes"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Bytes

                // Arrays compare by reference by default, so contentEquals makes two Bytes built
                // from separate byteArrayOf(1, 2) arrays equal. hashCode uses contentHashCode to
                // stay consistent with this.
                if (!bytes.contentEquals(other.bytes)) return false
                if (alwaysVisibleOnFilter != other.alwaysVisibleOnFilter) return false
                // type is a constant for each subclass, so once the class check has passed, this
                // comparison cannot fail on its own.
                if (type != other.type) return false

                return true
            }

            override fun hashCode(): Int {
                var result = bytes.contentHashCode()
                result = 31 * result + alwaysVisibleOnFilter.hashCode()
                result = 31 * result + type.hashCode()
                return result
            }
        }

        @Parcelize
        data class Text(
            val text: String
        ) : Content() {
            override val type: String = "Text"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Text

                if (text != other.text) return false
                if (type != other.type) return false

                return true
            }

            override fun hashCode(): Int {
                var result = text.hashCode()
                result = 31 * result + type.hashCode()
                return result
            }
        }

        @Parcelize
        data class Title(
            val title: String
        ) : Content() {
            override val type: String = "Title"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Title

                if (title != other.title) return false
                if (type != other.type) return false

                return true
            }

            override fun hashCode(): Int {
                var result = title.hashCode()
                result = 31 * result + type.hashCode()
                return result
            }
        }
    }
}
