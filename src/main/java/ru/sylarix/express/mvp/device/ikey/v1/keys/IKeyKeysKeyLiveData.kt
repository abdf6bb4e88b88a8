package ru.sylarix.express.mvp.device.ikey.v1.keys

import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * Holds the key shown on the keys screen between unsubscribe and subscribe.
 */
class IKeyKeysKeyLiveData : MutableLiveData<KeysModel>()
