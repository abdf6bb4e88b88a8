package ru.sylarix.express.mvp.device.tmd5s.magic

import android.os.Bundle
import androidx.lifecycle.MutableLiveData

/**
 * The UI state of the magic card screen, kept across its views as the screen's state bundle; null
 * until the screen first saves it.
 */
class MagicCardLiveData : MutableLiveData<Bundle?>(null)
