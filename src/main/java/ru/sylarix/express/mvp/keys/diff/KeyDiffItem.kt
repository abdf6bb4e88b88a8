/*
 * A sealed family of list rows for comparing two keys, A and B, side by side: plain title rows,
 * key-type rows, and two kinds of hex rows (code and dump). Each subtype is Parcelable through
 * @Parcelize and also writes itself into a Bundle with toBundle, storing its `type` field under
 * "type". The companion's fromBundle reads that tag back and rebuilds the matching subtype. The
 * Bundle keys written in each toBundle must therefore stay in step with the keys read in
 * fromBundle. The difference state is an Int taken from the companion constants.
 */
package ru.sylarix.express.mvp.keys.diff

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Diff-айтем для списков
 */
sealed class KeyDiffItem : Parcelable {
    abstract fun toBundle(): Bundle

    companion object {
        /**
         * Нет различий
         */
        const val DIFF_TYPE_EQUAL = 0

        /**
         * Есть различия в содержимом
         */
        const val DIFF_TYPE_DIFFERS = 1

        /**
         * Новый
         */
        const val DIFF_TYPE_NEW = 2

        /**
         * The `type` field defaults to the class simple name, and toBundle writes the field, not
         * the class. A row built with a custom `type` value can fail this `when` even though its
         * class exists. A missing tag fails requireNotNull, and an unknown tag throws
         * IllegalArgumentException.
         */
        fun fromBundle(b: Bundle): KeyDiffItem {
            val type = requireNotNull(b.getString("type"))
            return when (type) {
                KeyTypeKeyDiffItem::class.java.simpleName -> {
                    // Missing sector values come back as -1, while missing typeA or typeB throw. A
                    // missing diffType reads as 0, which is DIFF_TYPE_EQUAL.
                    KeyTypeKeyDiffItem(
                            typeA = requireNotNull(b.getString("typeA")),
                            typeB = requireNotNull(b.getString("typeB")),
                            diffType = b.getInt("diffType"),
                            sectorAIfPresent = b.getInt("sectorAIfPresent", -1),
                            sectorBIfPresent = b.getInt("sectorBIfPresent", -1)
                    )
                }
                KeyCodeKeyDiffItem::class.java.simpleName -> {
                    // Missing hex strings become "", a missing filterText stays null, and a
                    // missing index or diffType reads as 0.
                    KeyCodeKeyDiffItem(
                            hexA = b.getString("hexA") ?: "",
                            hexB = b.getString("hexB") ?: "",
                            index = b.getInt("index"),
                            diffType = b.getInt("diffType"),
                            filterText = b.getString("filterText")
                    )
                }
                TitleKeyDiffItem::class.java.simpleName -> {
                    TitleKeyDiffItem(
                            title = requireNotNull(b.getString("title"))
                    )
                }
                // Reads exactly the same keys as the code row, so only the "type" tag tells the
                // two hex kinds apart.
                KeyDumpKeyDiffItem::class.java.simpleName -> {
                    KeyDumpKeyDiffItem(
                            hexA = b.getString("hexA") ?: "",
                            hexB = b.getString("hexB") ?: "",
                            index = b.getInt("index"),
                            diffType = b.getInt("diffType"),
                            filterText = b.getString("filterText")
                    )
                }
                else -> throw IllegalArgumentException("Unknown option: $type")
            }
        }
    }

    /**
     * Header row that carries only its text; it has no A/B values and no diff state.
     */
    @Parcelize
    data class TitleKeyDiffItem(
            val type: String = TitleKeyDiffItem::class.java.simpleName,
            val title: String
    ) : KeyDiffItem() {
        override fun toBundle(): Bundle {
            return Bundle().apply {
                putString("type", type)
                putString("title", title)
            }
        }
    }

    /**
     * The sector fields use -1 to mean no sector, which matches the default used when fromBundle
     * reads them back.
     */
    @Parcelize
    data class KeyTypeKeyDiffItem(
            val type: String = KeyTypeKeyDiffItem::class.java.simpleName,
            val typeA: String,
            val typeB: String,
            val diffType: Int,
            val sectorAIfPresent: Int,
            val sectorBIfPresent: Int
    ) : KeyDiffItem() {
        override fun toBundle(): Bundle {
            return Bundle().apply {
                putString("type", type)
                putString("typeA", typeA)
                putString("typeB", typeB)
                putInt("diffType", diffType)
                putInt("sectorAIfPresent", sectorAIfPresent)
                putInt("sectorBIfPresent", sectorBIfPresent)
            }
        }
    }

    /**
     * Its fields override the IKeyDiffHexItem properties, so code written against that interface
     * can treat both hex rows alike.
     */
    @Parcelize
    data class KeyCodeKeyDiffItem(
            override val type: String = KeyCodeKeyDiffItem::class.java.simpleName,
            override val hexA: String,
            override val hexB: String,
            override val index: Int,
            override val diffType: Int,
            override val filterText: String?
    ) : KeyDiffItem(), IKeyDiffHexItem {
        override fun toBundle(): Bundle {
            return Bundle().apply {
                putString("type", type)
                putString("hexA", hexA)
                putString("hexB", hexB)
                putInt("index", index)
                putInt("diffType", diffType)
                // A null filterText is stored as null and read back as null by fromBundle.
                putString("filterText", filterText)
            }
        }
    }

    @Parcelize
    data class KeyDumpKeyDiffItem(
            override val type: String = KeyDumpKeyDiffItem::class.java.simpleName,
            override val hexA: String,
            override val hexB: String,
            override val index: Int,
            override val diffType: Int,
            override val filterText: String?
    ) : KeyDiffItem(), IKeyDiffHexItem {
        override fun toBundle(): Bundle {
            return Bundle().apply {
                putString("type", type)
                putString("hexA", hexA)
                putString("hexB", hexB)
                putInt("index", index)
                putInt("diffType", diffType)
                putString("filterText", filterText)
            }
        }

        /**
         * Пустой фильтр подходит всегда, иначе ищется без учёта регистра в hexA или hexB
         */
        fun containsFilter(filter: CharSequence?): Boolean {
            // isNullOrBlank also matches a whitespace-only filter such as "  ". As an example,
            // filter "ab" matches hexA "00AB" because case is ignored, and it is enough for either
            // side to match.
            return filter.isNullOrBlank() ||
                    hexA.contains(filter, ignoreCase = true) ||
                    hexB.contains(filter, ignoreCase = true)
        }
    }

}
