/*
 * Sends the key that the view currently provides to the device through SendKeyFacade, with a
 * success notification enabled. attach must run first, because it injects the logger and facade
 * and stores the view that sendKey reads. subscribe and unsubscribe do no work.
 */
package ru.sylarix.express.mvp.device.database.tmd5

import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger

class DatabaseTMD5ActionsPresenter : DatabaseTMD5ActionsContract.Presenter {
    private lateinit var view: DatabaseTMD5ActionsContract.View
    @Inject
    lateinit var l : ILogger

    @Inject
    lateinit var sendKeyFacade: SendKeyFacade

    override fun attach(view: DatabaseTMD5ActionsContract.View): DatabaseTMD5ActionsPresenter {
        IkeyExpressApplication.getUIComponent().inject(this)
        this.l.setTag(this.javaClass.simpleName)

        this.view = view
        return this
    }

    override fun sendKey() {
        val context = view.getIkeyActivity()
        context ?: return
        // Nothing is sent when there is no activity or no key data, and in that case there is no
        // feedback either.
        val keyData = view.provideKeyData() ?:return

        sendKeyFacade.send (
            SendKeyFacade.SendKeyCommand(
                context,
                keyData.key,
                keyData.address,
                showSuccessfulNotification = true
            )
        )
    }

    override fun subscribe() {

    }

    override fun unsubscribe() {

    }
}
