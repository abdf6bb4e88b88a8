package ru.sylarix.express.mvp.device.online.smk.faktorial.pin

import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * The TagIt or ICode tag chosen for a Faktorial PIN restoration; null while none is chosen.
 */
class SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData : MutableLiveData<KeysModel?>(null)
