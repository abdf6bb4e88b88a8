package ru.sylarix.express.standin.services

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Test stand-in, not the maker's servers: one small HTTP server on the loopback address (an
 * ephemeral port) in place of the app's device services, update site, payments and key sharing,
 * each at the paths the app's request classes name:
 * - device services `ikeybase/v2/...`: the version (the pong), the balance of a user or a device
 *   and the prices from [Ledger], and the device wizards' requests ([WizardAnswers]);
 * - payments `payment/...`: the pong, token transfers in the [Ledger], and token orders, created
 *   and left unpaid (their payment page says so; only a test's call of [Ledger.pay] pays one);
 * - key sharing: `POST key` stores a key for its lifetime and answers its token, `GET key?token=`
 *   hands it back; `/` is the share pong;
 * - the update site: every other GET is a file of the folder [site] (`version.json`,
 *   `update_all.json`, changelogs, firmware files); in its JSON files `{site}` stands for the
 *   site's own address;
 * - the internet probes (`generate_204`, the proxy's check): 204, no content.
 * Run it alone with `main` (arguments: the site folder, a port), or from the tests' start.
 */
class ServicesStandIn(
    val site: File = defaultSite(),
    val ledger: Ledger = Ledger(),
    port: Int = 0,
) {
    val wizards = WizardAnswers(ledger)

    /** The shared keys by token: the stored response, and when it expires. */
    private val sharedKeys = ConcurrentHashMap<String, Pair<JsonObject, Long>>()

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val started = System.currentTimeMillis()
    private val httpErrors = AtomicInteger()
    private val random = SecureRandom()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    /** The address the app is pointed at, e.g. `http://127.0.0.1:40123/`. */
    val baseUrl: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    fun start(): ServicesStandIn {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "services-stand-in").apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                exchange.close()
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val query = query(exchange.requestURI.rawQuery)
        val post = exchange.requestMethod == "POST"
        when {
            path.isEmpty() && !post -> json(exchange, 200, JsonObject().apply {
                addProperty("serverName", "iKey Share stand-in")
                addProperty("serverVersion", "1")
                addProperty("instanceName", "loopback")
                addProperty("httpErrorsAmountSinceStarted", httpErrors.get())
                addProperty("uptime", "${(System.currentTimeMillis() - started) / 1000} s")
            })
            path == "key" && post -> shareKey(exchange, body(exchange))
            path == "key" -> sharedKey(exchange, query["token"])
            path.startsWith(IKEYBASE) -> ikeybase(exchange, path.removePrefix(IKEYBASE), post)
            path == "payment/pong.php" -> json(exchange, 200, WizardAnswers.ok())
            path == "payment/transfer_tokens.php" && post -> transfer(exchange, body(exchange))
            path == "payment/open_order_tbank_webkit.php" && post -> order(exchange, body(exchange))
            path == "payment/order.php" -> orderPage(exchange, query["id"]?.toLongOrNull())
            path == "generate_204" -> send(exchange, 204, "text/plain", ByteArray(0))
            !post -> file(exchange, path)
            else -> notFound(exchange)
        }
    }

    private fun ikeybase(exchange: HttpExchange, name: String, post: Boolean) {
        if (name == "version") return json(exchange, 200, WizardAnswers.ok().apply { addProperty("version", 1) })
        if (!post) return notFound(exchange)
        val request = body(exchange)
        when (name) {
            "balance" -> json(exchange, 200, WizardAnswers.ok().apply { addProperty("tokens", account(request).tokens) })
            "prices" -> json(exchange, 200, WizardAnswers.ok().apply {
                account(request)
                add("prices", gson.toJsonTree(ledger.prices.map { (service, price) ->
                    mapOf("service_name" to service, "price_in_tokens" to price)
                }))
            })
            else -> wizards.answer(name, request)?.let { json(exchange, 200, it) } ?: notFound(exchange)
        }
    }

    private fun account(request: JsonObject): Ledger.Account =
        if (request.has("user_id")) ledger.user(WizardAnswers.string(request, "user_id"))
        else ledger.device(WizardAnswers.string(request, "device_serial"))

    private fun transfer(exchange: HttpExchange, request: JsonObject) {
        val code = ledger.transfer(
            WizardAnswers.string(request, "payer_id"),
            request.get("count")?.asInt ?: 0,
            request.get("recipient_type")?.asInt ?: -1,
            WizardAnswers.string(request, "recipient"),
        )
        json(exchange, 200, JsonObject().apply {
            addProperty("code", code)
            addProperty("message", TRANSFER_MESSAGES.getOrElse(code) { "error" })
        })
    }

    /**
     * A token order: with `user_details_only` the account's contacts, otherwise a new unpaid order
     * and the address of its payment page.
     */
    private fun order(exchange: HttpExchange, request: JsonObject) {
        val userId = WizardAnswers.string(request, "user_id").ifEmpty { null }
        val account = userId?.let { ledger.user(it) } ?: ledger.device(WizardAnswers.string(request, "serial"))
        val tokens = request.get("tokens")?.asInt ?: 0
        val detailsOnly = request.get("user_details_only")?.asBoolean ?: false
        val answer = JsonObject().apply {
            addProperty("user_id", userId)
            addProperty("phone", account.phone)
            addProperty("email", account.email)
            addProperty("token_price", ledger.tokenPrice)
        }
        if (detailsOnly || tokens < 1) {
            json(exchange, 200, answer.apply {
                addProperty("order_response", false)
                addProperty("error", if (detailsOnly) 0 else 1)
                addProperty("token_count", tokens)
                addProperty("total", 0L)
            })
            return
        }
        WizardAnswers.string(request, "phone").ifEmpty { null }?.let { account.phone = it }
        WizardAnswers.string(request, "email").ifEmpty { null }?.let { account.email = it }
        val order = ledger.order(account, tokens,
            WizardAnswers.string(request, "success_url"), WizardAnswers.string(request, "fail_url"))
        json(exchange, 200, answer.apply {
            addProperty("order_response", true)
            addProperty("error", 0)
            addProperty("order_id", order.id.toString())
            addProperty("token_count", order.tokens)
            addProperty("payment_url", "${baseUrl}payment/order.php?id=${order.id}")
            addProperty("total", order.tokens * order.tokenPrice)
        })
    }

    /** The payment page of an order: a stand-in takes no payment, so it stays unpaid. */
    private fun orderPage(exchange: HttpExchange, id: Long?) {
        val order = id?.let { ledger.order(it) } ?: return notFound(exchange)
        val state = if (order.paid) "оплачен" else "не оплачен: стенд платежи не принимает"
        val html = "<html><body><h1>Заказ ${order.id}</h1><p>${order.tokens} токенов, " +
            "${order.tokens * order.tokenPrice} руб. Заказ $state.</p></body></html>"
        send(exchange, 200, "text/html; charset=utf-8", html.toByteArray())
    }

    private fun shareKey(exchange: HttpExchange, request: JsonObject) {
        val model = request.get("model")?.takeIf { it.isJsonObject } ?: return json(exchange, 400, WizardAnswers.error(6, "no model"))
        val now = System.currentTimeMillis()
        val lifetime = (request.get("desired_lifetime")?.asLong ?: 0L).coerceIn(0L, MAX_LIFETIME_MS)
        val token = ByteArray(12).also { random.nextBytes(it) }
            .let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
        val response = JsonObject().apply {
            addProperty("token", token)
            addProperty("desired_lifetime", lifetime)
            addProperty("landing_uri", "ikeybase://ikey.share/key?token=$token")
            addProperty("creation_timestamp", now)
            addProperty("valid_until", now + lifetime)
            add("model", model)
        }
        sharedKeys[token] = response to now + lifetime
        json(exchange, 201, response)
    }

    private fun sharedKey(exchange: HttpExchange, token: String?) {
        val (response, validUntil) = token?.let { sharedKeys[it] } ?: return notFound(exchange)
        if (validUntil < System.currentTimeMillis()) {
            sharedKeys.remove(token)
            return notFound(exchange)
        }
        json(exchange, 200, response)
    }

    private fun file(exchange: HttpExchange, path: String) {
        val root = site.canonicalFile
        val file = File(root, path).canonicalFile
        if (!file.path.startsWith(root.path + File.separator) || !file.isFile) return notFound(exchange)
        if (file.name.endsWith(".json")) {
            send(exchange, 200, "application/json; charset=utf-8", file.readText().replace("{site}", baseUrl).toByteArray())
        } else {
            val type = if (file.name.endsWith(".txt")) "text/plain; charset=utf-8" else "application/octet-stream"
            send(exchange, 200, type, file.readBytes())
        }
    }

    private fun notFound(exchange: HttpExchange) = json(exchange, 404, JsonObject().apply { addProperty("error", "not found") })

    private fun json(exchange: HttpExchange, code: Int, body: JsonElement) =
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        if (code >= 400) httpErrors.incrementAndGet()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    private fun body(exchange: HttpExchange): JsonObject =
        runCatching { JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject }
            .getOrDefault(JsonObject())

    private fun query(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    companion object {
        private const val IKEYBASE = "ikeybase/v2/"
        private val MAX_LIFETIME_MS = TimeUnit.DAYS.toMillis(30)
        private val TRANSFER_MESSAGES = listOf(
            "done", "more than one device", "recipient not found", "not enough tokens",
            "payer not found", "payer is the recipient", "error", "fewer than one token",
        )
        private const val SITE = "stubs/test/ru/sylarix/express/standin/services/site"

        /** The folder of test content shipped with the stand-in, found from the working directory up. */
        fun defaultSite(): File = generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
            .map { File(it, SITE) }
            .firstOrNull { it.isDirectory } ?: File(SITE)

        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = ServicesStandIn(
                site = args.getOrNull(0)?.takeIf { it.isNotEmpty() }?.let { File(it) } ?: defaultSite(),
                port = args.getOrNull(1)?.toInt() ?: 0,
            ).start()
            println("Services stand-in at ${standIn.baseUrl} (site ${standIn.site})")
            Thread.currentThread().join()
        }
    }
}
