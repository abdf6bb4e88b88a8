/*
 * Models the rows of a dump view as three parcelable kinds: a title, a plain text line and a hex
 * line. Each kind can also be saved to and restored from a Bundle. toBundle writes a "type" key
 * plus the row's own fields, and fromBundle reads that key to choose which row to rebuild. The key
 * names in both directions must therefore match exactly.
 */
package ru.sylarix.express.mvp.keys.dumpview

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

sealed class DumpViewItem: Parcelable {

    companion object {

        fun fromBundle(b: Bundle): DumpViewItem {
            // A missing type makes requireNotNull throw IllegalArgumentException, and an
            // unrecognised type reaches the else branch and throws the same exception type.
            return when (val type = requireNotNull(b.getString("type")))  {
                "TitleLine" -> TitleLine(
                    requireNotNull(b.getString("title"))
                )
                "TextLine" -> TextLine(
                    requireNotNull(b.getString("textLine"))
                )
                "HexLine" -> {
                    // -1 marks a missing index; hex line offsets start at 0
                    val index = b.getInt("index", -1)
                    // A HexLine bundle with no index, or with a negative one, fails here with
                    // IllegalArgumentException before any row is built.
                    require(index >= 0)
                    HexLine(
                        index,
                        requireNotNull(b.getString("lineValuableContent")),
                        b.getString("filterString"),
                        b.getBoolean("shouldHideIfFilterNotMatched")
                    )
                }
                else -> throw IllegalArgumentException("Unknown type: $type")
            }
        }
    }

    abstract val type: String
    abstract fun toBundle(): Bundle

    @Parcelize
    data class TitleLine(
        val title: String
    ): DumpViewItem() {

        /**
         * Kept out of the parcel because it is a constant; every restored instance gets it again
         * from this initializer.
         */
        @IgnoredOnParcel
        override val type = "TitleLine"

        override fun toBundle() = Bundle().apply {
            putString("type", type)
            putString("title", title)
        }
    }

    @Parcelize
    data class TextLine(
        val textLine: String
    ): DumpViewItem() {

        @IgnoredOnParcel
        override val type = "TextLine"

        override fun toBundle() = Bundle().apply {
            putString("type", type)
            putString("textLine", textLine)
        }
    }

    @Parcelize
    data class HexLine(
        val index: Int,
        override val lineValuableContent: String,
        override val filterString: String?,
        override val shouldHideIfFilterNotMatched: Boolean
    ): DumpViewItem(), IDumpViewSearchableItem {

        @IgnoredOnParcel
        override val type = "HexLine"

        override fun toBundle() = Bundle().apply {
            putString("type", type)
            putInt("index", index)
            putString("lineValuableContent", lineValuableContent)
            // filterString may be null; getString in fromBundle returns that null again, so the
            // nullable value survives the round trip.
            putString("filterString", filterString)
            putBoolean("shouldHideIfFilterNotMatched", shouldHideIfFilterNotMatched)
        }
    }
}
