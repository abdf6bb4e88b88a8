package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state

import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * Last key sent to the TMD-5S, offered to the Dallas server's clients.
 */
class DallasServerKeyLiveData : MutableLiveData<KeysModel>()
