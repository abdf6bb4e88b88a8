/*
 * Connects a view to a Dallas server on port 10101 and to the provider that holds its code state.
 * attach must run first, since it sets every lateinit field. subscribe starts the provider
 * listening, lets the view observe the server state and the code state with itself as lifecycle
 * owner, passes it the view's messenger, and then starts the server; unsubscribe undoes the same
 * steps. The isSubscribe flag together with @Synchronized keeps a second start or stop from
 * running.
 */
package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.ui

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.DallasServer
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.DallasServerCodeState
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.DallasServerCodeStateProviderImpl
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.DallasServerKeyLiveData
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.IDallasServerCodeStateProvider
import ru.sylarix.express.utils.log.ILogger

class DallasServerPresenter : DallasServerContract.Presenter {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var dallasServerKeyLiveData: DallasServerKeyLiveData

    @Inject
    lateinit var l: ILogger

    private lateinit var server: DallasServer

    private lateinit var dallasProvider: IDallasServerCodeStateProvider

    private val isSubscribe = AtomicBoolean(false)

    lateinit var view: DallasServerContract.View

    /**
     * Calling any other method before this one throws UninitializedPropertyAccessException.
     * Injection has to come before the provider and server are built, because both use the
     * injected fields.
     */
    override fun attach(view: DallasServerContract.View): DallasServerPresenter {
        this.view = view

        //inject
        IkeyExpressApplication.getUIComponent().inject(this)

        // setup dallasProvider
        this.dallasProvider = DallasServerCodeStateProviderImpl(dallasServerKeyLiveData, context)
        //init server
        this.server = DallasServer(10101, dallasProvider, l)

        //setup logger
        l.setTag(javaClass.canonicalName!!)

        return this
    }

    /**
     * The new state keeps only previousDallasCode from the current state.
     */
    override fun forceAwait() {
        dallasProvider.forceUpdate {
            val dallasState = dallasProvider.provideCodeState()

            DallasServerCodeState.AwaitingDallasServerCode(
                    previousDallasCode = dallasState.previousDallasCode
            )
        }
    }

    override fun forceWrite() {
        dallasProvider.forceUpdate {
            val dallasState = dallasProvider.provideCodeState()

            // Only an ActionRequired state moves to writing, with both flags set to false; any
            // other state is returned unchanged.
            if (dallasState is DallasServerCodeState.ActionRequired)
                DallasServerCodeState.WritingDallasServerCode(
                        dallasState.previousDallasCode,
                        dallasState.currentDallasCode,
                        false,
                        false
                )
            else dallasState
        }
    }

    @Synchronized
    override fun subscribe() {

        // The guard stops a repeated call from adding duplicate observers or starting the server
        // twice.
        if (!isSubscribe.get()) {

            //subscribe state
            l.e("!!! Server started")
            isSubscribe.set(true)
            dallasProvider.startListening()

            // The view must be a LifecycleOwner or the cast throws, and a null state value crashes
            // at the !!.
            server
                    .provideServerState()
                    .observe(view as LifecycleOwner, Observer {
                        view.setServerState(it!!)
                    })

            //taking view's messenger and applying it to dallas
            dallasProvider.applyMessenger(view.getMessenger())

            dallasProvider
                    .provideCodeStateLiveData()
                    .observe(view as LifecycleOwner, Observer {
                        view.renderUI(it!!)
                    })

            // The server starts last, once both observers and the messenger are in place.
            server.startServer()
        }
    }

    @Synchronized
    override fun unsubscribe() {

        // Calling this without a prior subscribe does nothing.
        if (isSubscribe.get()) {

            l.e("!!! Server stoped")
            //unsubscribe state
            isSubscribe.set(false)
            dallasProvider.stopListening()

            // This removes every observer tied to the view, not just the ones added in subscribe.
            server
                    .provideServerState()
                    .removeObservers(view as LifecycleOwner)

            dallasProvider
                    .provideCodeStateLiveData()
                    .removeObservers(view as LifecycleOwner)

            server.stopServer()
        }
    }
}
