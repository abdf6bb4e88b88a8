/*
 * Defines the MVP contract for a token payment screen: the view shows and hands back a UIState and
 * reports errors or successes, and the presenter requests a payment and is told when a result
 * arrives. Params and UIState carry the same fields and round-trip through a Bundle under
 * identical keys. fromParameters turns Params into the starting UIState.
 */
package ru.sylarix.express.mvp.settings.online.payments.acquiring

import android.os.Bundle

import ru.sylarix.express.mvp.BaseContract

class AcquiringContract {

    interface View: BaseContract.View {

        fun updateUIState(uiState: UIState)
        fun getUIState(): UIState
        fun onError(message: String)
        fun onSuccess(message: String)

    }

    interface Presenter: BaseContract.Presenter<View> {

        fun requestPayment()
        fun notifyResultReceived()

    }

    class Params(val userId: String?, val deviceSerial: String?, val phone: String?, val email: String?, val tokens: Int = 200) {

        init {
            // Exactly one of userId and deviceSerial must be set; passing both or neither throws
            // IllegalArgumentException.
            require((userId != null) xor (deviceSerial != null))
        }

        fun toBundle(): Bundle = Bundle().apply {
            putString("userId", userId)
            putString("deviceSerial", deviceSerial)
            putString("phone", phone)
            putString("email", email)
            putInt("tokens", tokens)
        }

        companion object {

            fun fromBundle(b: Bundle?): Params {

                require(b != null)
                // A stored tokens value below 1, including a missing key read as 0, makes this
                // rebuild Params without tokens so the default applies: tokens 0 gives 200, while
                // tokens 5 stays 5.
                return Params(
                    userId = b.getString("userId"),
                    deviceSerial = b.getString("deviceSerial"),
                    phone = b.getString("phone"),
                    email = b.getString("email"),
                    tokens = b.getInt("tokens", 0).also { if (it < 1) return@fromBundle Params(b.getString("userId"), b.getString("deviceSerial"), b.getString("phone"), b.getString("email")) }
                )

            }

        }

    }

    /**
     * requestingServer is not written by toBundle, so a state restored with fromBundle always has
     * it false.
     */
    data class UIState(val userId: String?, val deviceSerial: String?, val phone: String?, val email: String?, val tokens: Int = 200, val requestingServer: Boolean = false) {

        init {
            require((userId != null) xor (deviceSerial != null))
        }

        fun toBundle(): Bundle = Bundle().apply {
            putString("userId", userId)
            putString("deviceSerial", deviceSerial)
            putString("phone", phone)
            putString("email", email)
            putInt("tokens", tokens)
        }

        companion object {

            fun fromBundle(b: Bundle?): UIState {

                require(b != null)
                // Uses the same tokens fallback as Params.fromBundle, so a value below 1 becomes
                // 200.
                return UIState(
                    userId = b.getString("userId"),
                    deviceSerial = b.getString("deviceSerial"),
                    phone = b.getString("phone"),
                    email = b.getString("email"),
                    tokens = b.getInt("tokens", 0).also { if (it < 1) return@fromBundle UIState(b.getString("userId"), b.getString("deviceSerial"), b.getString("phone"), b.getString("email")) }
                )

            }

            /**
             * Copies every Params field, and requestingServer starts as false.
             */
            fun fromParameters(params: Params): UIState =
                UIState(
                    userId = params.userId,
                    deviceSerial = params.deviceSerial,
                    phone = params.phone,
                    email = params.email,
                    tokens = params.tokens
                )

        }

    }

    companion object {

        const val SUCCESS_DEEPLINK = "app://ru.sylarix.express.payment/success"
        const val FAIL_DEEPLINK = "app://ru.sylarix.express.payment/fail"

        const val MAX_TOKENS = 100_000
        const val TOKENS_STEP_INT = 20

    }

}
