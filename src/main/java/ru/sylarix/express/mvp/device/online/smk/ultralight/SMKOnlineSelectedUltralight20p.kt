package ru.sylarix.express.mvp.device.online.smk.ultralight

import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvp.database.picker.KeyPickerSource

/**
 * Ultralight (20 pages) chosen for conversion: its label (source, type, code), the key, where it
 * came from and the reference to read it again.
 */
data class SMKOnlineSelectedUltralight20p(
    val title: String,
    val keysModel: KeysModel,
    val source: KeyPickerSource,
    val ref: KeySourceRef
)

/**
 * Ultralight chosen for conversion; null: none chosen.
 */
class SMKOnlineSelectedUltralight20pLiveData : MutableLiveData<SMKOnlineSelectedUltralight20p>()
