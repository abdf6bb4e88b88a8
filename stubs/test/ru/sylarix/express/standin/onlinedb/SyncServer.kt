package ru.sylarix.express.standin.onlinedb

import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.DefaultSSLWebSocketServerFactory
import org.java_websocket.server.WebSocketServer
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DatabaseState
import ru.sylarix.express.mvvm.online.db.data.sync.message.AccessRevokedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.AuthResponse
import ru.sylarix.express.mvvm.online.db.data.sync.message.CYACommand
import ru.sylarix.express.mvvm.online.db.data.sync.message.DataUpdatedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.ErrorEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.GoodbyeResponse
import ru.sylarix.express.mvvm.online.db.data.sync.message.PingCommand
import ru.sylarix.express.mvvm.online.db.data.sync.message.PongResponse
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeCommand
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeResponse
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscribeStatus
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscriptionAccessBlockedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SubscriptionAccessRestoredEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncIncomingMessage
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObject
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectLockedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectUnlockedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncOutgoingMessage
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncRequiredEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.UnsubscribeCommand
import ru.sylarix.express.mvvm.online.db.data.sync.message.UnsubscribeResponse
import ru.sylarix.express.mvvm.online.db.data.sync.message.UserReloadRequiredEvent
import ru.sylarix.express.standin.tls.StandInTls

/**
 * Test stand-in of the online database server (not the app's code): the sync WebSocket
 * (`wss://host:port/api/v1/users/sync/ws/{session key}`), JSON frames told apart by "type" as the
 * client's SyncMessageCodec has them. It authenticates the session, answers subscribe with the
 * revision and the changes since the client's one, pings, and reports each change of a subscribed
 * database (data update, lock and unlock during an import, access revoked, user reload).
 */
internal class SyncServer(private val standIn: OnlineDbStandIn, host: String) : WebSocketServer(InetSocketAddress(host, 0)) {
    private class Client(val sessionKey: String, val userId: UUID) {
        val subscriptions: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    }

    private val clients = ConcurrentHashMap<WebSocket, Client>()
    private val started = CountDownLatch(1)
    private val outbox = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "online-db stand-in sync reports").apply { isDaemon = true } }

    init {
        setWebSocketFactory(DefaultSSLWebSocketServerFactory(StandInTls.serverContext()))
        isReuseAddr = true
        isDaemon = true
        connectionLostTimeout = 0
        start()
        check(started.await(10, TimeUnit.SECONDS)) { "the sync socket did not start" }
        outbox.scheduleAtFixedRate({ clients.keys.forEach { send(it, PingCommand(UUID.randomUUID().toString())) } }, 15, 15, TimeUnit.SECONDS)
    }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        val key = handshake.resourceDescriptor.substringBefore('?').removePrefix("/api/v1/users/sync/ws/")
        val account = synchronized(standIn.lock) { standIn.sessions[key]?.account }
        when {
            account == null -> {
                send(conn, ErrorEvent(errorCode = 401, message = "Сессия не найдена"))
                conn.close(1002, "unknown session")
            }
            !account.canAccessContent -> conn.close(4001, "no confirmed contact")
            else -> {
                clients[conn] = Client(key, account.id)
                println("[online-db stand-in] sync: ${account.email ?: account.phone} connected")
                send(conn, AuthResponse(UUID.randomUUID().toString(), account.id.toString()))
            }
        }
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val client = clients[conn] ?: return
        val command = runCatching { JSON.decodeFromString(SyncIncomingMessage.serializer(), message) }.getOrElse {
            send(conn, ErrorEvent(errorCode = 400, message = "Кадр не разобран: ${it.message}"))
            return
        }
        when (command) {
            is SubscribeCommand -> send(conn, subscribe(client, command))
            is UnsubscribeCommand -> {
                (command.syncObject as? SyncObject.Database)?.let { client.subscriptions.remove(it.objectId) }
                send(conn, UnsubscribeResponse(command.messageId))
            }
            is PongResponse -> Unit
            is CYACommand -> {
                send(conn, GoodbyeResponse(command.messageId))
                conn.close(1000, "bye")
            }
        }
    }

    private fun subscribe(client: Client, command: SubscribeCommand): SyncOutgoingMessage = synchronized(standIn.lock) {
        val id = (command.subscribe as? SyncObject.Database)?.objectId
        val database = id?.let { standIn.databases[it] }
        val account = standIn.accounts.firstOrNull { it.id == client.userId }
        if (database == null || account == null || standIn.levelOf(account, database) == null) {
            return ErrorEvent(command.messageId, 404, message = "База $id не найдена")
        }
        if (database.state != DatabaseState.READY) return SubscribeResponse(command.messageId, SubscribeStatus.LOCKED)
        client.subscriptions += database.id
        val base = command.baseRevision
        if (base > database.revision) return SubscribeResponse(command.messageId, SubscribeStatus.RESYNC_REQUIRED, database.revision)
        SubscribeResponse(
            command.messageId, SubscribeStatus.OK, database.revision,
            if (base < 0) emptyList() else database.history.filter { it.id!! > base },
        )
    }

    /**
     * The reports of a change go out after the request that made it has been answered (a short
     * while later, in the order they were made), as the client expects to know its own writes first.
     */
    private fun later(block: () -> Unit) {
        outbox.schedule(block, REPORT_DELAY_MS, TimeUnit.MILLISECONDS)
    }

    fun publish(databaseId: Long, event: DataUpdatedEvent) = later { toSubscribers(databaseId, event) }

    fun locked(databaseId: Long, locked: Boolean) = later {
        toSubscribers(
            databaseId,
            if (locked) SyncObjectLockedEvent(SyncObject.Database(databaseId), "import") else SyncObjectUnlockedEvent(SyncObject.Database(databaseId)),
        )
    }

    fun reloadUser(userId: UUID) = later { clients.filterValues { it.userId == userId }.keys.forEach { send(it, UserReloadRequiredEvent()) } }

    fun revoke(userId: UUID, databaseId: Long) = later {
        clients.filterValues { it.userId == userId }.forEach { (conn, client) ->
            if (client.subscriptions.remove(databaseId)) send(conn, AccessRevokedEvent(SyncObject.Database(databaseId)))
            send(conn, UserReloadRequiredEvent())
        }
    }

    fun closeSession(key: String) = clients.filterValues { it.sessionKey == key }.keys.forEach { it.close(1000, "signed out") }

    private fun toSubscribers(databaseId: Long, message: SyncOutgoingMessage) =
        clients.filterValues { databaseId in it.subscriptions }.keys.forEach { send(it, message) }

    private fun send(conn: WebSocket, message: SyncOutgoingMessage) {
        if (conn.isOpen) conn.send(JSON.encodeToString(PolymorphicSerializer(SyncOutgoingMessage::class), message))
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        if (clients.remove(conn) != null) println("[online-db stand-in] sync: a connection closed ($code)")
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        System.err.println("online-db stand-in sync: $ex")
    }

    override fun stop() {
        outbox.shutdownNow()
        super.stop()
    }

    private companion object {
        const val REPORT_DELAY_MS = 300L

        val JSON = Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
            classDiscriminator = "type"
            serializersModule = SerializersModule {
                polymorphic(SyncObject::class) { subclass(SyncObject.Database::class, SyncObject.Database.serializer()) }
                polymorphic(SyncOutgoingMessage::class) {
                    subclass(PingCommand::class, PingCommand.serializer())
                    subclass(AuthResponse::class, AuthResponse.serializer())
                    subclass(SubscribeResponse::class, SubscribeResponse.serializer())
                    subclass(UnsubscribeResponse::class, UnsubscribeResponse.serializer())
                    subclass(GoodbyeResponse::class, GoodbyeResponse.serializer())
                    subclass(DataUpdatedEvent::class, DataUpdatedEvent.serializer())
                    subclass(AccessRevokedEvent::class, AccessRevokedEvent.serializer())
                    subclass(ErrorEvent::class, ErrorEvent.serializer())
                    subclass(SyncRequiredEvent::class, SyncRequiredEvent.serializer())
                    subclass(SyncObjectLockedEvent::class, SyncObjectLockedEvent.serializer())
                    subclass(SyncObjectUnlockedEvent::class, SyncObjectUnlockedEvent.serializer())
                    subclass(UserReloadRequiredEvent::class, UserReloadRequiredEvent.serializer())
                    subclass(SubscriptionAccessBlockedEvent::class, SubscriptionAccessBlockedEvent.serializer())
                    subclass(SubscriptionAccessRestoredEvent::class, SubscriptionAccessRestoredEvent.serializer())
                }
            }
        }
    }
}
