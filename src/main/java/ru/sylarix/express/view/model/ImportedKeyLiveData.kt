package ru.sylarix.express.view.model

import androidx.lifecycle.LiveData
import java.util.HashMap
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

class ImportedKeyLiveData : LiveData<HashMap<String, ImportedKeyLiveData.Model>>(HashMap()) {

    data class Model(val consumer: String, val hwKey: HWKey)

    fun submit(consumer: String, keysModel: KeysModel) {
        val hwKey: HWKey = when (keysModel.keyType) {
            // MFPlus key types get an array of 16 empty write-key-pair slots. Every other type is
            // wrapped as Generic.
            Key.MFPlus7B1K.sqlId, Key.MFPlus4B1K.sqlId -> HWKey.MFPlus(
                keysModel,
                arrayOfNulls<HWKey.MifareWriteKeyPair>(16)
            )
            else -> HWKey.Generic(keysModel)
        }

        requireNotNull(value).put(consumer, Model(consumer, hwKey))
        /**
         * The map was changed in place. Assigning the same map again notifies observers.
         */
        value = value
    }

    fun consume(consumer: String): HWKey? {
        // Removing the entry means each consumer receives its key only once. Observers are
        // notified only if an entry was actually removed.
        return requireNotNull(value).remove(consumer)?.hwKey?.also {
            value = value
        }
    }
}
