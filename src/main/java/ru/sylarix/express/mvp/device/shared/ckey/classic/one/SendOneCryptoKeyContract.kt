package ru.sylarix.express.mvp.device.shared.ckey.classic.one

import ru.sylarix.express.mvp.BaseContract

/**
 * Sending one key A of a Mifare Classic sector to the duplicator, for reading or for writing, or
 * purging the sector with it.
 */
class SendOneCryptoKeyContract {

    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter<View> {
        fun sendCryptoKeyForWriting(key: ByteArray, sector: Int)
        fun sendCryptoKeyForReading(key: ByteArray, sector: Int)
        fun purgeSector(key: ByteArray, sector: Int)
        fun onDestroy()
    }
}
