/*
 * Defines the MVP contract for comparing two keys: the view renders a UIState, and the presenter
 * adds, removes, imports or picks key A and key B. UIState travels through a Bundle, written by
 * toBundle and read back by uiStateFromBundle under the same string keys, so both must change
 * together.
 */
package ru.sylarix.express.mvp.keys.diff

import android.graphics.Typeface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvp.BaseContract

class KeyDiffContract {

    companion object {
        const val PICK_REQUEST_A = "key_diff_pick_a"
        const val PICK_REQUEST_B = "key_diff_pick_b"

        /**
         * A null bundle yields an empty state: no items, no keys, neither side reading and no
         * adapter bundle.
         */
        fun uiStateFromBundle(b: Bundle?): UIState {
            return b?.let {
                // A missing list becomes an empty list rather than null.
                val keysList = it.getParcelableArrayList<KeyDiffItem>("keyDiffItems") ?: arrayListOf()

                // Absent key bundles stay null, while Key.fromBundle throws if a present bundle
                // lacks its title, model or source.
                val keyOne = it.getBundle("keyOne")?.let { KeyDiffLiveData.Key.fromBundle(it) }
                val keyTwo = it.getBundle("keyTwo")?.let { KeyDiffLiveData.Key.fromBundle(it) }

                // getBoolean returns false when the entry is absent.
                val keyOneReading = it.getBoolean("keyOneReading")
                val keyTwoReading = it.getBoolean("keyTwoReading")

                UIState(keysList, keyOne, keyTwo, keyOneReading, keyTwoReading, it.getBundle("adapterBundle"))
            } ?: UIState(arrayListOf(), null, null, false, false, null)
        }
    }

    data class UIState(
        var keyDiffItems: ArrayList<KeyDiffItem>,
        var keyOne: KeyDiffLiveData.Key?,
        var keyTwo: KeyDiffLiveData.Key?,
        var keyOneReading: Boolean,
        var keyTwoReading: Boolean,
        var adapterBundle: Bundle?
    ) {
        fun toBundle(): Bundle {
            val b = Bundle()
            // Copies the items into a fresh ArrayList before storing them.
            b.putParcelableArrayList("keyDiffItems", ArrayList(keyDiffItems))
            // Null keys are written as null bundles, which uiStateFromBundle reads back as null.
            b.putBundle("keyOne", keyOne?.toBundle())
            b.putBundle("keyTwo", keyTwo?.toBundle())

            b.putBoolean("keyOneReading", keyOneReading)
            b.putBoolean("keyTwoReading", keyTwoReading)

            b.putBundle("adapterBundle", adapterBundle)

            return b
        }
    }

    interface View : BaseContract.View {
        fun renderUI(state: UIState)
        fun disposeUI()
        fun viewRendered(): Boolean
        fun isViewVisible(): Boolean


        fun calculateTextViewWidth(
            text: CharSequence,
            textSizeSP: Int,
            deviceWidth: Int,
            typeface: Typeface,
            padding: Int,
        ): Int

        fun getMaxCharsPerLine(): Int
        fun setKeyOne(k: KeyDiffLiveData.Key?)
        fun setKeyTwo(k: KeyDiffLiveData.Key?)

        fun setConnection(connection: ICompatibleDevice<*>?)
        fun observeFilters()
    }


    interface Presenter : BaseContract.Presenter<View> {
        suspend fun addPickedKey(toA: Boolean, ref: KeySourceRef)

        fun removeKeyA()
        fun importAFromFilesystem()
        fun requestAPick(activity: AppCompatActivity)

        fun removeKeyB()
        fun importBFromFilesystem()
        fun requestBPick(activity: AppCompatActivity)

        fun onDestroy()
    }
}
