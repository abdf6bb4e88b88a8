/*
 * Runs a TCP listener on a fixed port as a Runnable on its own thread, and starts a
 * ConnectionWorker on a new thread for each accepted client, keyed by a random UUID in a map
 * guarded by this object's monitor. Each ConnectionWorker receives this instance, and the public
 * removeConnectionWorker drops an entry and republishes the count. Progress is published as State
 * snapshots through LiveData with postValue, because run executes off the main thread. stop may
 * come from another thread: it sets the flags and closes the socket, which makes a blocked accept
 * throw and ends the loop. The finally block then stops and interrupts every tracked connection,
 * closes the socket, posts a stopped state and calls dallasServer.serverStopped.
 */
package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.IDallasServerCodeStateProvider
import ru.sylarix.express.utils.log.ILogger

class ServerWorker(
    private val port: Int,
    private val stateProvider: IDallasServerCodeStateProvider,
    private val dallasServer: DallasServer,
    l: ILogger
) : Runnable {
    /**
     * Host is "ip : port". isStarted stays true once binding succeeded, while isRunning turns
     * false on stop.
     */
    data class State(
        val host: String,
        val connectionsCount: Int,
        val isStarted: Boolean,
        val isRunning: Boolean
    )

    /**
     * Assigned only in run, so stop checks isInitialized in case it is called before run creates
     * the socket.
     */
    private lateinit var serverSocket: ServerSocket

    private val logger = l.newInstance().apply { setTag("ServerWorker") }

    private data class Connection(val worker: ConnectionWorker, val thread: Thread)

    /**
     * Read and written under this object's monitor, through the synchronized methods and blocks.
     */
    private val connectionWorkers = HashMap<String, Connection>()

    @Synchronized
    fun removeConnectionWorker(id: String) {
        connectionWorkers.remove(id)
        /**
         * Only the count changes; host and flags are read from the current fields, because the
         * last posted value may still be pending.
         */
        _state.postValue(State(localIpString(), connectionWorkers.size, isStarted.get(), isRunning.get()))
    }

    @Synchronized
    private fun addConnectionWorker(id: String, instance: ConnectionWorker, thread: Thread) {
        connectionWorkers[id] = Connection(instance, thread)
    }

    /**
     * Set once the port is bound and never reset.
     */
    private val isStarted = AtomicBoolean(false)

    @Synchronized
    fun isStarted(): Boolean {
        return isStarted.get()
    }

    private val isRunning = AtomicBoolean(false)

    /**
     * Covers a stop that arrives before binding: run then sets isRunning to false and never enters
     * the accept loop.
     */
    private val isStopRequested = AtomicBoolean(false)

    @Synchronized
    private fun isServerRunning(): Boolean {
        return isRunning.get()
    }

    @Synchronized
    fun stop() {
        // The request flag is set before anything else so that a run that has not yet bound still
        // sees it.
        isStopRequested.set(true)
        isRunning.set(false)
        if (::serverSocket.isInitialized) {
            // Closing makes a blocked accept throw, which is caught in run and leads to the
            // cleanup in finally.
            serverSocket.close()
        }
    }

    private fun localIpString() = "${IpUtil.getLocalIPAddress()} : $port"

    private val _state = MutableLiveData<State>(State(localIpString(), 0, false, false))
    val state: LiveData<State> = _state

    override fun run() {
        try {
            logger.e("Starting socket.....")
            serverSocket = ServerSocket()
            // Set before bind so a restarted server can bind a port still held in TIME_WAIT.
            serverSocket.reuseAddress = true
            serverSocket.bind(InetSocketAddress(port))
            isStarted.set(true)
            // Running only if stop was not already requested.
            isRunning.set(!isStopRequested.get())
            _state.postValue(State(localIpString(), 0, true, true))
            logger.d("Started listening to port $port")
            while (isRunning.get()) {
                val clientSocket = serverSocket.accept()
                val connectionId = UUID.randomUUID().toString()
                val worker = ConnectionWorker(connectionId, clientSocket, stateProvider, this, logger)
                val thread = Thread(worker).also { it.start() }
                addConnectionWorker(connectionId, worker, thread)
                logger.d("New client connected: $connectionId : ${clientSocket.inetAddress.hostAddress}")
                _state.postValue(State(localIpString(), connectionWorkers.size, true, true))
            }
        } catch (e: Throwable) {
            logger.e("Error at dallas server", e)
        } finally {
            synchronized(this) { isRunning.set(false) }
            try {
                logger.d("Stopping server...")
                // A copy is taken under the lock so that workers removing themselves during
                // shutdown do not change the list being iterated.
                val connections = synchronized(this) { connectionWorkers.values.toList() }
                for (connection in connections) {
                    connection.worker.stop()
                    connection.thread.interrupt()
                }
                serverSocket.close()
                logger.d("Stopping server...")
            } catch (t: Throwable) {
                logger.e("Error stopping server")
            }
            // Count 0, started true, running false.
            _state.postValue(State(localIpString(), 0, true, false))
            dallasServer.serverStopped()
        }
    }
}
