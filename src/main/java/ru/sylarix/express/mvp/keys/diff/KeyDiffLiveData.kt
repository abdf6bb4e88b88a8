/*
 * Observable holder for one side of the comparison that starts as null. Key converts to and from a
 * Bundle so a chosen key can be stored and rebuilt.
 */
package ru.sylarix.express.mvp.keys.diff

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.picker.KeyPickerSource

class KeyDiffLiveData : MutableLiveData<KeyDiffLiveData.Key>(null) {

    data class Key(
        val title: String,
        val keysModel: KeysModel,
        val source: KeyPickerSource
    ) {
        fun toBundle(): Bundle {
            val b = Bundle()
            b.putString("title", this.title)
            b.putBundle("keysModel", this.keysModel.toBundle())
            b.putString("source", this.source.name)

            return b
        }

        companion object {
            /**
             * Fails with IllegalArgumentException if the title, model or source is missing, and
             * valueOf throws for a source name not in KeyPickerSource.
             */
            fun fromBundle(b: Bundle): Key {
                val title = b.getString("title")
                requireNotNull(title)

                val keysModel = KeysModel.fromBundle(b.getBundle("keysModel"))
                requireNotNull(keysModel)

                val source = b.getString("source")
                requireNotNull(source)

                return Key(
                    title,
                    keysModel,
                    KeyPickerSource.valueOf(source)
                )
            }
        }
    }

    /**
     * Passes straight to MutableLiveData, and null clears the side, which KeyDiffFacade treats as
     * free.
     */
    override fun setValue(value: Key?) {
        super.setValue(value)
    }
}
