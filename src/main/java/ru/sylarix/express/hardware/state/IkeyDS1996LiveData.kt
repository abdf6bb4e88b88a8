package ru.sylarix.express.hardware.state

import androidx.lifecycle.MutableLiveData

import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * The DS1996 key loaded into the iKey.
 */
class IkeyDS1996LiveData : MutableLiveData<KeysModel?>(null)
