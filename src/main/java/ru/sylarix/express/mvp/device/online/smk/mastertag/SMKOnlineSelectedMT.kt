package ru.sylarix.express.mvp.device.online.smk.mastertag

import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.picker.KeyPickerSource

/**
 * Master tag chosen for the online master tag tools: its label (source, type, code), the key and
 * where it came from.
 */
data class SMKOnlineSelectedMT(
    val title: String,
    val keysModel: KeysModel,
    val source: KeyPickerSource
)

/**
 * Master tag chosen, shared by the online master tag screens; null: none chosen.
 */
class SMKOnlineSelectedMasterTagLiveData : MutableLiveData<SMKOnlineSelectedMT>()
