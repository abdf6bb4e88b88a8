/*
 * Sends the key the view currently provides to the device through SendKeyFacade, using the view's
 * activity. Subscribing and unsubscribing do no work.
 */
package ru.sylarix.express.mvp.device.database.tmd5r

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger

class DatabaseTMD5RActionsPresenter : DatabaseTMD5RActionsContract.Presenter {
    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var sendKeyFacade: SendKeyFacade

    private lateinit var view: DatabaseTMD5RActionsContract.View

    /**
     * Injects dependencies before storing the view. This must be called before sendKey, which
     * reads the lateinit view.
     */
    override fun attach(view: DatabaseTMD5RActionsContract.View) = this.also {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this::class.java.simpleName)
        this.view = view
    }

    override fun subscribe() = Unit

    override fun unsubscribe() = Unit

    /**
     * Silently does nothing when either the activity or the key data is null, and it asks for a
     * notification on success.
     */
    override fun sendKey() {
        view.getIkeyActivity()?.let { activity ->
            view.provideKeyData()?.let { key ->
                sendKeyFacade.send(
                    SendKeyFacade.SendKeyCommand(
                        activity = activity,
                        key = key.key,
                        address = key.address,
                        showSuccessfulNotification = true
                    )
                )
            }
        }
    }
}
