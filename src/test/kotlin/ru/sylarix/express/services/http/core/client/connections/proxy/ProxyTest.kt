package ru.sylarix.express.services.http.core.client.connections.proxy

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Base64
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Lookup
import org.xbill.DNS.Message
import org.xbill.DNS.Rcode
import org.xbill.DNS.Section
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.TXTRecord
import ru.sylarix.express.DeviceDebug
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.idle
import ru.sylarix.express.launch
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayBinProfileParser
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayConfigVariant
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayLogLevel
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayProxyOutboundsInPatternConfig
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayService
import ru.sylarix.express.services.http.core.client.connections.proxy.xray.LibV2RayTxtProfileConfigResolverImpl
import ru.sylarix.express.services.http.core.dns.SystemDNSResolver
import ru.sylarix.express.utils.log.Logger

/**
 * The proxy from its places in the app (the status item of the toolbar and its dialog, the setting
 * "proxy on startup") with a stored configuration whose server is a listener on this machine; the
 * start's services stand-in answers the probes and the TXT record of the profiles is answered here,
 * so nothing leaves this machine.
 * The test plays Android's part for the proxy service: Robolectric records a started or bound
 * service but does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class ProxyTest {

    private val proxyServer = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val dns = DatagramSocket(0, InetAddress.getByName("127.0.0.1"))
    /** The TXT answer of the local DNS server: null answers "no such name". */
    @Volatile private var txt: String? = null

    @Before
    fun localServers() {
        thread(isDaemon = true) { serveDns() }
        Lookup.setDefaultResolver(SimpleResolver(InetSocketAddress("127.0.0.1", dns.localPort)))
    }

    @After
    fun stop() {
        dns.close()
        proxyServer.close()
        Lookup.refreshDefault()
    }

    @Test
    fun statusItemDialogStartsTheProxyWithTheStoredConfiguration() {
        storeConfiguration(proxyServer.localPort)
        val activity = launch()
        val service = hostProxyService()
        idle()
        val item = { activity.requireViewById<Toolbar>(R.id.ikey_toolbar).menu.findItem(R.id.action_proxy_status) }
        assertEquals(activity.getString(R.string.main_activity_proxy_off), item().title)

        shadowOf(activity).clickMenuItem(R.id.action_proxy_status)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitForState(activity, service, ProxyState.ON)
        // The status item of the toolbar shows the state, its icon and its label.
        assertTrue(item().isVisible)
        assertSame(activity.icons.get().commonIcons.vpnOn(), item().icon)
        assertEquals(activity.getString(R.string.main_activity_proxy_on), item().title)
    }

    @Test
    fun proxyOnStartupSettingStartsTheProxyAsTheAppStarts() {
        storeConfiguration(proxyServer.localPort)
        prefs("proxy-prefs").edit().putBoolean("switch_proxy_on_startup", true).commit()
        val service = hostProxyService()
        val activity = launch()

        waitForState(activity, service, ProxyState.ON)
    }

    @Test
    fun txtProfilesResolveWithoutSystemDnsServers() {
        // A profile in the binary form: vless over tcp, no security, server 127.0.0.1:<port>.
        val body = ByteArray(59).also {
            it[0] = 1
            it[3] = (proxyServer.localPort shr 8).toByte(); it[4] = proxyServer.localPort.toByte()
            it[5] = 127; it[8] = 1
        }
        txt = Base64.getUrlEncoder().withoutPadding().encodeToString(body)
        val noSystemDns = object : SystemDNSResolver {
            override fun getSystemDNS(): List<String> = emptyList()
            override fun getSystemDNSAddresses(): List<InetAddress> = emptyList()
        }
        val resolver = LibV2RayTxtProfileConfigResolverImpl(Logger(), noSystemDns, LibV2RayBinProfileParser(),
            "_app_proxy.vendor.example", 19226)

        val configs = runBlocking { resolver.getRemoteProxyConfiguration(3000) }

        assertEquals(1, configs.size)
        val server = JSONObject(configs.single().toConfigurationInstance()).getJSONArray("outbounds")
            .getJSONObject(0).getJSONObject("settings").getJSONArray("vnext").getJSONObject(0)
        assertEquals("127.0.0.1", server.getString("address"))
        assertEquals(proxyServer.localPort, server.getInt("port"))
    }

    private fun prefs(name: String) =
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun storeConfiguration(serverPort: Int) {
        val outbound = JSONObject().put("tag", "proxy").put("protocol", "vless")
            .put("settings", JSONObject().put("vnext", JSONArray().put(
                JSONObject().put("address", "127.0.0.1").put("port", serverPort)
                    .put("users", JSONArray().put(JSONObject().put("id", "00000000-0000-0000-0000-000000000001"))))))
        val config = LibV2RayProxyOutboundsInPatternConfig(JSONArray().put(outbound).toString(), 19226,
            LibV2RayLogLevel.WARNING, LibV2RayConfigVariant.V2RAY_NG)
        prefs("libv2ray_config").edit()
            .putString("configs_json_array", JSONArray().put(config.toConfigurationInstance()).toString()).commit()
    }

    /** The proxy service as Android runs it: created once, bound and given each start command. */
    private fun hostProxyService(): LibV2RayService {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(LibV2RayService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, LibV2RayService::class.java), service.onBind(null))
        return service
    }

    /**
     * Waits for the state while giving the service each start command once (Robolectric records a
     * bind as a start too: the same intent, the same session).
     */
    private fun waitForState(activity: IkeyExpressActivity, service: LibV2RayService, state: ProxyState) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val sessions = mutableSetOf<String?>()
        val end = System.currentTimeMillis() + 30_000
        while (activity.proxyStateLiveData.value != state) {
            check(System.currentTimeMillis() < end) { "proxy state ${activity.proxyStateLiveData.value}, not $state" }
            generateSequence { shadowOf(app).nextStartedService }
                .filter { it.component?.className == LibV2RayService::class.java.name }
                .filter { sessions.add(it.getStringExtra(LibV2RayService.EXTRA_SESSION_ID)) }
                .forEach { service.onStartCommand(it, 0, 1) }
            idle()
            Thread.sleep(20)
        }
    }

    private fun serveDns() {
        val buffer = ByteArray(512)
        while (!dns.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try { dns.receive(packet) } catch (e: Exception) { return }
            val query = Message(packet.data.copyOf(packet.length))
            val answer = Message(query.header.id).apply {
                header.setFlag(Flags.QR.toInt())
                addRecord(query.question, Section.QUESTION)
                val body = txt
                if (body == null) header.rcode = Rcode.NXDOMAIN
                else addRecord(TXTRecord(query.question.name, DClass.IN, 60, body), Section.ANSWER)
            }
            val bytes = answer.toWire()
            dns.send(DatagramPacket(bytes, bytes.size, packet.socketAddress))
        }
    }
}
