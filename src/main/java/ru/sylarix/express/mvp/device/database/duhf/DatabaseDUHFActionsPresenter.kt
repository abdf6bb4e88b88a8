/*
 * Writes the key chosen on the screen to the device. It runs when the view calls sendKey, reads
 * the key and address from the view, and passes them to the send facade.
 */
package ru.sylarix.express.mvp.device.database.duhf

import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger

class DatabaseDUHFActionsPresenter : DatabaseDUHFActionsContract.Presenter {

    @Inject
    lateinit var sendKeyFacade: SendKeyFacade

    @Inject
    lateinit var l: ILogger

    private lateinit var view: DatabaseDUHFActionsContract.View

    override fun sendKey() {
        // Nothing is sent unless the view has an activity and returns key data.
        view.ikeyActivity?.let {
            view.provideKeyData()?.let { key ->
                sendKeyFacade.send(SendKeyFacade.SendKeyCommand(
                    it, key.key, key.address, showSuccessfulNotification = true
                ))
            }
        }
    }

    /**
     * Must run before sendKey, because it injects the facade and sets the view.
     */
    override fun attach(view: DatabaseDUHFActionsContract.View): DatabaseDUHFActionsPresenter {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)

        this.view = view
        return this
    }

    override fun subscribe() {}

    override fun unsubscribe() {}
}
