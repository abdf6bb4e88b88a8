package ru.sylarix.express.standin.onlinedb

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.util.UUID
import java.util.concurrent.Executors
import ru.sylarix.express.mvvm.online.db.data.remote.dto.ErrorResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DataHistory
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationEntry
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff
import ru.sylarix.express.mvvm.online.db.data.sync.message.DataUpdatedEvent
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectOperation
import ru.sylarix.express.mvvm.online.db.data.sync.message.SyncObjectType
import ru.sylarix.express.standin.tls.StandInTls

/**
 * Test stand-in of the online database server (not the app's code), a JVM program on this
 * machine's loopback address, written from the client's DTOs and calls: the REST interface over
 * HTTPS (auth, user, captcha, password policies, subscriptions, content in CBOR, revisions, ib2
 * import and export, terms) and the sync WebSocket over WSS, both with [StandInTls]'s certificate.
 * It keeps accounts, sessions, databases, addresses and keys in memory; every change of a database
 * takes the next revision, which the sync socket reports. The e-mail/phone codes it would send are
 * printed to the output instead. Billing answers unpaid: a new account holds no tokens, and only
 * [credit] (a test's own call) adds some.
 *
 * The start (IkeyExpressStart's launch()) runs [shared] beside the app; `main` runs it alone.
 */
class OnlineDbStandIn private constructor(host: String, port: Int) {
    internal val lock = Any()
    internal val accounts = mutableListOf<Account>()
    internal val sessions = HashMap<String, Session>()
    internal val intents = HashMap<String, Intent>()
    internal val captchas = HashMap<String, String>()
    internal val databases = LinkedHashMap<Long, OnlineDatabase>()
    internal val relations = mutableListOf<Relation>()
    internal val writeOffs = mutableListOf<SubWriteOff>()
    internal val notifications = mutableListOf<Pair<UUID, NotificationEntry>>()
    internal val userpics = HashMap<String, ByteArray>()
    private var sequence = 0L
    internal fun nextId() = ++sequence

    /** The codes "sent" so far, newest last: recipient to code (what the output shows). */
    val sentCodes: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(mutableListOf())

    private val routes: List<Route> = authRoutes() + contentRoutes() + billingRoutes()
    internal val sync = SyncServer(this, host)
    private val https: HttpsServer = HttpsServer.create(InetSocketAddress(host, port), 0).apply {
        httpsConfigurator = HttpsConfigurator(StandInTls.serverContext())
        executor = Executors.newCachedThreadPool { r -> Thread(r, "online-db-stand-in").apply { isDaemon = true } }
        createContext("/") { exchange -> serve(Call(exchange)) }
        start()
    }

    val baseUrl = "https://$host:${https.address.port}/"
    /** The sync host setting: host and port of the WSS endpoint. */
    val syncHost = "$host:${sync.port}"
    val termsUrl = "${baseUrl}terms/online-db.md"

    private fun serve(call: Call) {
        try {
            val route = routes.firstNotNullOfOrNull { route -> route.match(call)?.let { route to it } }
                ?: throw ApiError(404, 404, "Нет такого адреса: ${call.method} /${call.path}")
            synchronized(lock) { route.first.handle(call, route.second) }
        } catch (e: ApiError) {
            @Suppress("UNCHECKED_CAST")
            call.answer(
                ErrorResponse.serializer(),
                ErrorResponse(
                    path = "/${call.path}", httpCode = e.http, errorCode = e.app, userMessage = text(e.text),
                    message = e.text, captcha = e.captcha as? ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge,
                ),
                status = e.http,
            )
        } catch (e: Throwable) {
            System.err.println("online-db stand-in: ${call.method} /${call.path} failed: $e")
            e.printStackTrace()
            runCatching { call.send(500, "${e::class.simpleName}: ${e.message}".toByteArray(), "text/plain") }
        }
    }

    /** "Sends" a code: the output is this stand-in's mail and SMS. */
    internal fun deliver(recipient: String, code: String, what: String) {
        sentCodes += recipient to code
        println("[online-db stand-in] код для $recipient ($what): $code")
    }

    internal fun sessionOf(call: Call): Session {
        val session = call.sessionKey?.let { sessions[it] } ?: throw ApiError(401, 401, "Сессия истекла, войдите снова")
        session.lastOnline = LocalDateTime.now().withNano(0)
        return session
    }

    internal fun contentUser(call: Call): Account {
        val account = sessionOf(call).account
        if (!account.canAccessContent) throw ApiError(403, 553009, "Подтвердите почту или телефон, чтобы работать с базами")
        return account
    }

    internal fun accountByCredential(credential: String): Account? {
        val value = credential.trim()
        return accounts.firstOrNull { !it.deleted && (it.email.equals(value, ignoreCase = true) || it.phone == value.normalizedPhone()) }
    }

    internal fun levelOf(account: Account, database: OnlineDatabase): AccessLevel? =
        if (database.ownerId == account.id) AccessLevel.OWNER
        else relations.firstOrNull { it.userId == account.id && it.databaseId == database.id }?.level

    internal fun database(account: Account, id: Long, needed: AccessLevel): OnlineDatabase {
        val database = databases[id] ?: throw ApiError(404, 2404, "База $id не найдена")
        val level = levelOf(account, database) ?: throw ApiError(404, 2404, "База $id не найдена")
        if (!level.atLeast(needed)) throw ApiError(403, 2403, "Недостаточно прав в базе «${database.name}»")
        if (database.state != ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DatabaseState.READY) {
            throw ApiError(423, 2423, "База «${database.name}» занята импортом, попробуйте позже")
        }
        return database
    }

    /** Takes the database's next revision for a change of one address or key, and reports it. */
    internal fun OnlineDatabase.change(type: SyncObjectType, objectId: Long, operation: SyncObjectOperation, report: Boolean = true): Long {
        revision++
        history += DataHistory(revision, id, operation.name, type.name, objectId, LocalDateTime.now().withNano(0).toString())
        if (report) sync.publish(id, DataUpdatedEvent(id, type, objectId, operation, revision))
        return revision
    }

    /** Adds tokens to an account's balance. For tests only: nothing on the network can call it. */
    fun credit(credential: String, tokens: Long) = synchronized(lock) {
        val account = requireNotNull(accountByCredential(credential)) { "no account $credential" }
        account.tokens += tokens
        sync.reloadUser(account.id)
    }

    /** The last code sent to [recipient] (the line the output printed). */
    fun lastCode(recipient: String): String? = synchronized(sentCodes) { sentCodes.lastOrNull { it.first == recipient }?.second }

    fun stop() {
        sync.stop()
        https.stop(0)
    }

    companion object {
        @Volatile
        private var running: OnlineDbStandIn? = null

        /** The one stand-in of this JVM, started on 127.0.0.1 (ephemeral ports) on first use. */
        @JvmStatic
        fun shared(): OnlineDbStandIn = running ?: synchronized(this) {
            running ?: start("127.0.0.1", 0).also { running = it }
        }

        fun start(host: String, port: Int): OnlineDbStandIn = OnlineDbStandIn(host, port)

        /** Runs the stand-in alone: `java -cp <test classpath> ...OnlineDbStandIn [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = start("127.0.0.1", args.firstOrNull()?.toInt() ?: 0)
            println("online-db stand-in: base_url=${standIn.baseUrl} sync_host=${standIn.syncHost} terms_url=${standIn.termsUrl}")
            val pem = java.io.File.createTempFile("online-db-stand-in", ".pem").apply {
                writeText("-----BEGIN CERTIFICATE-----\n" +
                    java.util.Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(StandInTls.certificate.encoded) +
                    "\n-----END CERTIFICATE-----\n")
            }
            println("its certificate (made at this start, for a client to trust): ${pem.absolutePath}")
            Thread.currentThread().join()
        }
    }
}

internal fun String.normalizedPhone(): String = filter { it.isDigit() || it == '+' }
