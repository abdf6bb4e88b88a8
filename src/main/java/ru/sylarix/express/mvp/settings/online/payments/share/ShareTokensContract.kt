/*
 * Defines the contract for a token-sharing screen: its launch parameters, its UI state and the
 * view and presenter interfaces. Params carries the user id and token balance, and fromParameters
 * turns it into a fresh UIState. UIState can be written to and read back from a Bundle. The
 * presenter gets a full UIState snapshot in requestTransfer, and the view offers callbacks for
 * state updates, errors and success messages.
 */
package ru.sylarix.express.mvp.settings.online.payments.share

import android.os.Bundle

import ru.sylarix.express.mvp.BaseContract

class ShareTokensContract {
    companion object {
        const val DEFAULT_TOKENS_TO_TRANSFER = 100
        const val TOKENS_STEP_INT = 20
        const val MAX_TOKENS = 100000
        /**
         * These values are what UIState.selection holds, one for each contact field: phone, email
         * and deviceSerial.
         */
        const val SELECTION_PHONE = 0
        const val SELECTION_MAIL = 1
        const val SELECTION_DEVICE_SERIAL = 2
    }

    data class UIState(
        val userId: String,
        val tokensBalance: Int,
        val errorMessage: String? = null,
        val selection: Int = SELECTION_PHONE,
        val phone: String? = null,
        val email: String? = null,
        val deviceSerial: String? = null,
        val tokens: Int = DEFAULT_TOKENS_TO_TRANSFER,
        val requestingServer: Boolean = false
    ) {
        /**
         * Each key here must match the key that fromBundle reads, or that field falls back to its
         * default when the state is restored.
         */
        fun toBundle(): Bundle {
            val bundle = Bundle()
            bundle.putString("userId", userId)
            bundle.putInt("tokensBalance", tokensBalance)
            bundle.putString("errorMessage", errorMessage)
            bundle.putInt("selection", selection)
            bundle.putString("phone", phone)
            bundle.putString("email", email)
            bundle.putString("deviceSerial", deviceSerial)
            bundle.putInt("tokens", tokens)
            bundle.putBoolean("requestingServer", requestingServer)
            return bundle
        }

        companion object {
            fun fromBundle(b: Bundle?): UIState {
                // A null bundle or a missing userId throws IllegalArgumentException. Other fields
                // use defaults instead: if the "tokens" key is absent, tokens becomes
                // DEFAULT_TOKENS_TO_TRANSFER (100).
                requireNotNull(b)
                val userId = requireNotNull(b.getString("userId"))
                val tokensBalance = b.getInt("tokensBalance", 0)
                val errorMessage = b.getString("errorMessage")
                val selection = b.getInt("selection", SELECTION_PHONE)
                val phone = b.getString("phone")
                val email = b.getString("email")
                val deviceSerial = b.getString("deviceSerial")
                val tokens = b.getInt("tokens", DEFAULT_TOKENS_TO_TRANSFER)
                val requestingServer = b.getBoolean("requestingServer", false)
                return UIState(
                    userId,
                    tokensBalance,
                    errorMessage,
                    selection,
                    phone,
                    email,
                    deviceSerial,
                    tokens,
                    requestingServer
                )
            }

            fun fromParameters(p: Params): UIState {
                // Only userId and tokensBalance are copied, so the other fields take their
                // constructor defaults: selection is SELECTION_PHONE, tokens is 100 and
                // requestingServer is false.
                return UIState(p.userId, p.tokensBalance)
            }
        }
    }

    data class Params(
        val userId: String,
        val tokensBalance: Int
    ) {
        fun toBundle(): Bundle {
            val bundle = Bundle()
            bundle.putString("userId", userId)
            bundle.putInt("tokensBalance", tokensBalance)
            return bundle
        }

        companion object {
            /**
             * UIState.toBundle writes the same two keys, so this can also parse a UIState bundle.
             * tokensBalance is 0 when its key is absent.
             */
            fun fromBundle(b: Bundle?): Params {
                requireNotNull(b)
                val userId = requireNotNull(b.getString("userId"))
                val tokensBalance = b.getInt("tokensBalance", 0)
                return Params(userId, tokensBalance)
            }
        }
    }

    interface View : BaseContract.View {
        fun getUIState(): UIState
        fun updateUIState(uiState: UIState)
        fun onError(message: String)
        fun onSuccess(message: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun requestTransfer(ui: UIState)
    }
}
