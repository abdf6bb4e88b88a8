package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.IDallasServerCodeStateProvider
import ru.sylarix.express.utils.log.ILogger

/**
 * The Dallas server of the TMD-5S duplicator: a TCP server on port that hands the Dallas code last
 * sent to the device (through provider) to the clients that write it. One ServerWorker thread runs
 * while the server is started; its state is forwarded to provideServerState.
 *
 * startServer and stopServer are called on the main thread.
 */
class DallasServer(
    private val port: Int,
    private val provider: IDallasServerCodeStateProvider,
    private val l: ILogger
) {
    private var worker: ServerWorker? = null
    private var workerThread: Thread? = null
    private var stateSource: LiveData<ServerWorker.State>? = null

    private val serverState = MediatorLiveData<ServerWorker.State>()

    fun provideServerState(): LiveData<ServerWorker.State> = serverState

    /**
     * Starts the worker unless one runs already.
     */
    @Synchronized
    fun startServer() {
        if (worker != null) return
        val newWorker = ServerWorker(port, provider, this, l)
        stateSource?.also { serverState.removeSource(it) }
        stateSource = newWorker.state
        serverState.addSource(newWorker.state) { serverState.value = it }
        worker = newWorker
        workerThread = Thread(newWorker, "DallasServer:$port").also { it.start() }
    }

    /**
     * Stops the worker: its socket closes, its clients are let go. The state of the stopped
     * worker stays shown.
     */
    @Synchronized
    fun stopServer() {
        worker?.stop()
        workerThread?.interrupt()
        worker = null
        workerThread = null
    }

    /**
     * Called by the worker's thread when it ends, for a stop or a failure (e.g. the port is taken):
     * the next startServer starts a new one.
     */
    @Synchronized
    fun serverStopped() {
        if (workerThread === Thread.currentThread()) {
            worker = null
            workerThread = null
        }
    }
}
