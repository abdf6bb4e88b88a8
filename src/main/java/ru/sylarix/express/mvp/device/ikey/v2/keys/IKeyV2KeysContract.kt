/*
 * MVP contract pairing a presenter that emulates a key with a view that holds, reports and sets
 * the current key and its type.
 */
package ru.sylarix.express.mvp.device.ikey.v2.keys

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract

class IKeyV2KeysContract {

    interface Presenter : BaseContract.Presenter<View> {
        fun emulateKey(key: KeysModel)
    }

    interface View : BaseContract.View {
        fun getKey(): KeysModel
        fun getKeyType(): Int
        fun setKey(key: KeysModel)
    }
}
