/*
 * Separate LiveData type for a KeysModel, so it can be injected by its own type.
 */
package ru.sylarix.express.mvp.device.ikey.v2.keys

import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.ikeysql.external.KeysModel

class IKeyV2KeysKeyLiveData : MutableLiveData<KeysModel>()
