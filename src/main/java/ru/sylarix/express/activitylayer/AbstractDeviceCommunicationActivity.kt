package ru.sylarix.express.activitylayer

import androidx.appcompat.app.AppCompatActivity

import dagger.Lazy

import javax.inject.Inject

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

/**
 * Base of the main activity: what every layer above needs to talk about the connected device —
 * the device state, the icons and the logger. The subclass injects them before onCreate.
 */
abstract class AbstractDeviceCommunicationActivity : AppCompatActivity() {

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var icons: Lazy<UIIcons>

    @Inject
    lateinit var l: ILogger
}
