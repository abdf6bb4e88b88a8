package ru.sylarix.express.mvp.keys.acbcalc

import android.os.Bundle
import ru.sylarix.express.mvp.BaseContract

/**
 * Contract of the Mifare access bits calculator (screen and dialog).
 */
class MABContract {

    /**
     * Entry parameters: the access bits to start from (hex) and, for the dialog, the fragment
     * result key the chosen bits are returned under (null: no apply button).
     */
    data class Params(
        val accessBitsValue: String,
        val requestKey: String?
    ) {
        fun toBundle(): Bundle = Bundle().apply {
            putString(KEY_ACCESS_BITS, accessBitsValue)
            putString(KEY_REQUEST_KEY, requestKey)
        }

        companion object {
            private const val KEY_ACCESS_BITS = "accessBitsValue"
            private const val KEY_REQUEST_KEY = "requestKey"

            /**
             * A missing bundle or value gives the default bits FF0780 and no request key.
             */
            @JvmStatic
            fun fromBundle(bundle: Bundle?): Params = Params(
                bundle?.getString(KEY_ACCESS_BITS) ?: DEFAULT_ACCESS_BITS,
                bundle?.getString(KEY_REQUEST_KEY)
            )
        }
    }

    /**
     * State of the calculator kept over recreation: the access bits shown.
     */
    data class UIState(val accessBitsValue: String) {
        fun toBundle(): Bundle = Bundle().apply { putString(KEY_ACCESS_BITS, accessBitsValue) }

        companion object {
            private const val KEY_ACCESS_BITS = "accessBitsValue"

            fun fromBundle(bundle: Bundle?): UIState =
                UIState(bundle?.getString(KEY_ACCESS_BITS) ?: DEFAULT_ACCESS_BITS)
        }
    }

    interface View : BaseContract.View {
        /**
         * Access bits shown, as hex.
         */
        var accessBits: String

        fun updateUI(uiState: UIState)
    }

    companion object {
        const val DEFAULT_ACCESS_BITS = "FF0780"
    }
}
