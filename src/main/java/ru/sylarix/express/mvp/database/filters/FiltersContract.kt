package ru.sylarix.express.mvp.database.filters

import android.content.Context
import android.os.Bundle
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.view.model.database.filter.Filter
import ru.sylarix.keys.Key

class FiltersContract {
    interface View : BaseContract.View {
        fun showFilter(filter: Filter)

        /**
         * The filter the views show now.
         */
        fun getFilter(): Filter

        /**
         * 1 for the database filter, 2 for the bookmarks filter.
         */
        fun getFilterType(): Int

        fun setHeaderOnClickListener(listener: android.view.View.OnClickListener)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getFilter(): Filter
        fun updateFilter(filter: Filter)
        fun isResumed(): Boolean
    }

    /**
     * The arguments of the filters screen: 1 filters the database, 2 the bookmarks.
     */
    data class Parameters(val filterType: Int) {
        fun toBundle(): Bundle = Bundle().apply { putInt(FILTER_TYPE, filterType) }
    }

    /**
     * One entry of the key type selector; Key.UnknownKey stands for any type.
     */
    class KeyTypeItem(val key: Key, val localizedName: String) {
        override fun toString(): String = localizedName
    }

    companion object {
        private const val FILTER_TYPE = "FT"

        fun parametersFromBundle(bundle: Bundle): Parameters = Parameters(bundle.getInt(FILTER_TYPE, 1))

        /**
         * The key types in the order of the selector: any type first, then the types of the
         * database.
         */
        private val selectorKeys: List<Key> by lazy {
            listOf(
                Key.UnknownKey,
                Key.Dallas, Key.EmMarin, Key.Cyfral, Key.Metakom, Key.HID26, Key.HID34, Key.HID37,
                Key.Indala, Key.Texkom, Key.TK17, Key.Faktorial, Key.Ultralight16, Key.Ultralight20,
                Key.Ultralight41, Key.UltralightC48p, Key.MFSector, Key.MFClassicSector, Key.Mifare1k,
                Key.MifareClassic, Key.MFPlus7B1K, Key.MFPlus4B1K, Key.ICode8, Key.ICode28, Key.ICode40,
                Key.ICode64, Key.ICode79, Key.TagIT256, Key.TagIT2048, Key.Electra, Key.Urmet, Key.PAC,
                Key.DS1992, Key.DS1993, Key.DS1994, Key.DS1995, Key.DS1996, Key.TM2004, Key.KT01,
                Key.IClassLegacy, Key.IClassElite, Key.UHF, Key.DigitalCode
            )
        }

        /**
         * Database key type id to its index in getAllKeys.
         */
        val ketTypeToSelectorIndexMap: Map<Int, Int> by lazy {
            selectorKeys.withIndex().associate { (index, key) -> key.sqlId to index }
        }

        fun getAllKeys(context: Context): Array<KeyTypeItem> =
            selectorKeys.map { KeyTypeItem(it, it.localizedName(context)) }.toTypedArray()
    }
}
