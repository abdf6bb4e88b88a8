package ru.sylarix.express.standin.services

import android.content.Context
import ru.sylarix.express.preferences.ServerAddressSettings
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBaseMultiServer
import ru.sylarix.express.services.repository.models.ikeyshare.base.IKeyShareMultiServer
import ru.sylarix.express.services.repository.models.payments.TBankPaymentsController
import ru.sylarix.express.services.repository.models.payments.base.WebsiteMultiServer
import ru.sylarix.express.standin.onlinedb.OnlineDbStandIn
import ru.sylarix.express.standin.onlinedb.Account as OnlineDbAccount

/**
 * Test glue of the services stand-in: points the app's server addresses (the settings
 * [ServerAddressSettings] reads, prefs `server_addresses`) at [standIn]. Each address the app's
 * requests go to, as their classes name them (the servers of the device services, the update site,
 * the payments and key sharing, and the one address of the order request), is set to the stand-in,
 * and so are the internet probes that the proxy runs before it reports ON ([PROBES]);
 * the DNS servers its SRV lookups ask are set to the loopback address, where none answers, so the
 * requests fall back to those addresses.
 */
fun ServicesStandIn.pointAppAt(context: Context) {
    val servers = listOf(IkeyBase9000MultiServer(), IkeyBaseMultiServer(), WebsiteMultiServer(), IKeyShareMultiServer())
        .flatMap { it.baseUrls() }
        .map { it.asBaseURL() }
    val order = TBankPaymentsController.Request(true, 1, userId = "", successUrl = null, failUrl = null).baseUrl
    context.getSharedPreferences(ServerAddressSettings.SERVER_ADDRESS_SETTINGS_NAMESPACE, Context.MODE_PRIVATE).edit()
        .apply { (servers + order).forEach { putString(it, baseUrl) } }
        .apply { PROBES.forEach { putString(it, baseUrl + "generate_204") } }
        .apply { listOf("8.8.8.8", "1.1.1.1").forEach { putString(it, "127.0.0.1") } }
        .commit()
}

/** The internet probes of DefaultInternetAccessibilityChecker, as it names them. */
private val PROBES = listOf("https://www.google.com/generate_204", "https://api.browser.yandex.ru/generate_204")

/**
 * Test glue: the services' user accounts are those of the online database's stand-in [onlineDb]
 * (the app signs in to the services with its user ids, so a user has one balance there and here).
 * Its users are found by id, phone and e-mail; their tokens change there, and the app is told to
 * reload its user, as after any change of the balance. Their contacts stay the online database's.
 */
fun ServicesStandIn.shareUsersWith(onlineDb: OnlineDbStandIn) {
    fun linked(account: OnlineDbAccount) = object : Ledger.Account(account.id.toString()) {
        override var tokens: Int
            get() = account.tokens.toInt()
            set(value) {
                synchronized(onlineDb.lock) { account.tokens = value.toLong() }
                onlineDb.sync.reloadUser(account.id)
            }
        override var phone: String?
            get() = account.phone
            set(_) {}
        override var email: String?
            get() = account.email
            set(_) {}
    }
    ledger.users = object : Ledger.Users {
        override fun user(id: String) = all().firstOrNull { it.id == id }
        override fun all() = synchronized(onlineDb.lock) { onlineDb.accounts.filter { !it.deleted } }.map(::linked)
    }
}
