/*
 * Connects the keys view to the device and to a shared key store. attach must run first: it keeps
 * the view and injects every lateinit field, which throw if read earlier. subscribe copies any
 * stored key into the view and unsubscribe stores the view's key, so the key carries over between
 * subscriptions.
 */
package ru.sylarix.express.mvp.device.ikey.v2.keys

import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.ikey.v2.keys.IKeyV2KeysContract.Presenter
import ru.sylarix.express.mvp.device.ikey.v2.keys.IKeyV2KeysContract.View
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger

class IKeyV2KeysPresenter : Presenter {

    @Inject
    lateinit var uiState: IKeyV2KeysKeyLiveData

    @Inject
    lateinit var activitySendKeyFacade: SendKeyFacade

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var l: ILogger
    private lateinit var view: View
    /**
     * Does nothing when there is no BLE iKey v2 device or the view has no activity; otherwise
     * sends the key with no address and a success notification.
     */
    override fun emulateKey(key: KeysModel) {
        when (deviceViewModel.getAsBleIKeyV2()) {
            null -> {}
            else -> {
                val ikeyActivity = view.ikeyActivity ?: return
                activitySendKeyFacade.send(
                    SendKeyFacade.SendKeyCommand(
                        activity = ikeyActivity,
                        key = key,
                        address = null,
                        showSuccessfulNotification = true
                    )
                )
            }
        }
    }

    override fun subscribe() {
        uiState.value?.let {
            view.setKey(
                it
            )
        }
    }

    override fun unsubscribe() {
        // postValue applies the value later on the main thread, so the stored key changes after
        // this call returns.
        uiState.postValue(view.getKey())
    }

    override fun attach(view: View): IKeyV2KeysPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.canonicalName!!)
        return this
    }
}
