package ru.sylarix.express.mvp.device.ikey.v1.keys

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract

class IKeyKeysContract {

    interface Presenter : BaseContract.Presenter<View>{

        fun emulateKey(key: KeysModel, fakeEmulation: Boolean = false)

        /**
         * Returns null when the key type has no reset template.
         */
        fun resetDsXKeyModel(key: KeysModel, defaultByte: Byte) : KeysModel?

        fun requestDump()

    }

    interface View : BaseContract.View {
        val keyType: Int

        var key: KeysModel

    }
}
