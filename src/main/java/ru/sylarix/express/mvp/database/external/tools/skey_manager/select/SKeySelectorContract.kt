/*
 * Declares the contract between a view that lists secured keys and the presenter that selects and
 * activates them, along with the filter settings that tune that list. The presenter loads and
 * filters keys and pushes them to the view through showSecuredItems. It also tells whether a key
 * may be picked, and reads or changes which key is active. Filters travel as a Bundle and are
 * rebuilt with fromBundle.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager.select

import android.os.Bundle
import ru.sylarix.express.ikeysql.internal.SecuredKeyModel
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.security.database.key.SecuredKey

object SKeySelectorContract {
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Gives the active key's stored model together with its key, or null when there is none.
         */
        fun getActiveKey(): Pair<SecuredKeyModel, SecuredKey>?

        fun applyFilters(argumentsBundle: Bundle?): BaseContract.Presenter<View>
        fun getFilters(): SelectorFilterSettings
        /**
         * Returns a message explaining why the key cannot be chosen, or null when it may be.
         */
        fun hasLimitationsForUseCase(securedKey: SecuredKey): String?

        fun getKey(id: Long): SecuredKey?

        fun isActiveModel(model: SecuredKey): Boolean

        fun setKeyActive(id: Long)
        fun dismissActiveKeys()

    }

    interface View : BaseContract.View {
        fun showSecuredItems(items: List<SecuredKey>)

        fun setOnItemSelectedListener(listener: OnItemSelected)

        fun highlightActive(highlightActive: Boolean)

        fun showWarning(warning: String)
    }

    interface OnItemSelected {
        fun onItemSelected(item: SecuredKey?)
    }

    /**
     * The show flags decide whether such keys appear in the list, and the enable flags decide
     * whether they can be selected; every flag defaults to true, so nothing is hidden or blocked.
     */
    data class SelectorFilterSettings(
        val showExpiredKeys: Boolean = true,
        val enableExpiredKeysSelection: Boolean = true,

        val showDatabaseMergeDisabledKeys: Boolean = true,
        val enableDatabaseMergeDisabledKeysSelection: Boolean = true
    ) {
        companion object {
            fun fromBundle(b: Bundle?) : SelectorFilterSettings {
                // A missing bundle yields all-true defaults, the same as any key absent from a
                // given bundle.
                if (b == null) return SelectorFilterSettings()

                return SelectorFilterSettings(
                    b.getBoolean("showExpiredKeys", true),
                    b.getBoolean("enableExpiredKeysSelection", true),
                    b.getBoolean("showDatabaseMergeDisabledKeys", true),
                    b.getBoolean("enableDatabaseMergeDisabledKeysSelection", true)
                )
            }
        }

        /**
         * Writes under the same keys that fromBundle reads, so toBundle followed by fromBundle
         * gives back equal settings.
         */
        fun toBundle(): Bundle {
            val b = Bundle()
            b.putBoolean("showExpiredKeys", showExpiredKeys)
            b.putBoolean("enableExpiredKeysSelection", enableExpiredKeysSelection)
            b.putBoolean("showDatabaseMergeDisabledKeys", showDatabaseMergeDisabledKeys)
            b.putBoolean("enableDatabaseMergeDisabledKeysSelection", enableDatabaseMergeDisabledKeysSelection)
            return b
        }
    }
}
