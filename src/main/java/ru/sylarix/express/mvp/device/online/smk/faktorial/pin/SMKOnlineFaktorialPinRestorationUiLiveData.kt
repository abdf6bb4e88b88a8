package ru.sylarix.express.mvp.device.online.smk.faktorial.pin

import android.os.Bundle
import androidx.lifecycle.MutableLiveData

/**
 * The UI state of the Faktorial PIN restoration screen, kept across its views as the screen's
 * state bundle; null until the screen first saves it.
 */
class SMKOnlineFaktorialPinRestorationUiLiveData : MutableLiveData<Bundle?>(null)
