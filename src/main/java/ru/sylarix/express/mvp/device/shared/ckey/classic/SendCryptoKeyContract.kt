/*
 * Declares the view and presenter pair that sends a key for one sector, flagged for reading or for
 * writing.
 */
package ru.sylarix.express.mvp.device.shared.ckey.classic

import ru.sylarix.express.mvp.BaseContract

class SendCryptoKeyContract {
    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter<View> {
        fun sendCryptoKey(key: ByteArray, sector: Int, forReading: Boolean)
        fun onDestroy()
    }
}
