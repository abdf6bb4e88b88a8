package ru.sylarix.express.mvp.device.online.smk.mastertag.create

import android.os.Bundle
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

/**
 * Creating a master tag online: the envelope number, the active sector and the key number are
 * chosen, then the calculation wizard runs.
 */
class SMKOnlineCreateMasterTagContract {

    /**
     * Entry of the screen; it takes nothing yet.
     */
    class Parameters {
        fun toBundle(): Bundle = Bundle()

        companion object {
            fun fromBundle(@Suppress("UNUSED_PARAMETER") b: Bundle): Parameters = Parameters()
        }
    }

    /**
     * What is typed: envelope number "XXXXX-XXX", sector 0..15, key number from 1.
     */
    data class UIState(
        val envelopeId: String = "00000-000",
        val activeSector: Int = 0,
        val activeKey: Int = 1
    ) {
        fun toBundle(): Bundle = Bundle().apply {
            putString(KEY_ENVELOPE, envelopeId)
            putInt(KEY_SECTOR, activeSector)
            putInt(KEY_KEY, activeKey)
        }

        companion object {
            private const val KEY_ENVELOPE = "envelopeId"
            private const val KEY_SECTOR = "activeSector"
            private const val KEY_KEY = "activeKey"

            /**
             * No bundle gives the defaults.
             */
            fun fromBundle(b: Bundle?): UIState = if (b == null) UIState() else UIState(
                b.getString(KEY_ENVELOPE) ?: "00000-000",
                b.getInt(KEY_SECTOR, 0),
                b.getInt(KEY_KEY, 1)
            )
        }
    }

    interface View : BaseContract.View {
        fun onNoDeviceConnection()
        fun runOnSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun deviceSerial(): String?
        fun provideDeviceInfo(onSuccess: (UserInfo) -> Unit, onFail: (String, Throwable?) -> Unit)
    }
}
