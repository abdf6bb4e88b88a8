/*
 * Writes a selected key to the connected device by sending it through the Eltis smart-copy wrapper
 * helper. The wrapper receives the activity, the device view model, the facade and the key, plus a
 * callback that does the actual send through the facade.
 */
package ru.sylarix.express.mvvm.online.db.domain.device

import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.online.eltis.EltisSmartCopyWrapperHelper
import ru.sylarix.express.utils.SendKeyFacade

/**
 * The Eltis-aware gate around [SendKeyFacade.send].
 *
 * It wraps the `sendKeyFacade.send(...)` call site with
 * [EltisSmartCopyWrapperHelper.wrapKeySendWithEltisSmartCopyFunction].
 */
class SendKeyToDeviceEltisAwareUseCase @Inject constructor(
    private val sendKeyFacade: SendKeyFacade,
    private val deviceViewModel: CompatibleDeviceViewModel
) {

    /**
     * with() brings the helper's extension function into scope on host. The callback sends the key
     * the wrapper passes in (toSend) rather than the captured key, with no address and a success
     * notification.
     */
    operator fun invoke(host: Fragment, activity: IkeyExpressActivity, key: KeysModel) {
        // Every send from here writes the key; nothing is emulated.
        with(EltisSmartCopyWrapperHelper) { host.wrapKeySendWithEltisSmartCopyFunction(
            activity,
            deviceViewModel,
            sendKeyFacade,
            key
        ) { toSend ->
            sendKeyFacade.send(
                SendKeyFacade.SendKeyCommand(
                    activity = activity,
                    key = toSend,
                    address = null,
                    showSuccessfulNotification = true
                )
            )
        } }
    }
}
