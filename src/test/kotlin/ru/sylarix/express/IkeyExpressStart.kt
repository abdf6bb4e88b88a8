package ru.sylarix.express

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Debug
import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import kotlin.coroutines.ContinuationInterceptor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.hardware.standin.TMD5RUsbStandIn
import ru.sylarix.express.mvp.database.bookmarks.list.BookmarksListFragment
import ru.sylarix.express.mvp.database.external.street.StreetsFragment
import ru.sylarix.express.mvp.device.connect.manager.DeviceManagerFragment
import ru.sylarix.express.mvp.device.console.ConsoleFragment
import ru.sylarix.express.mvp.device.nfc.main.NFCMainFragment
import ru.sylarix.express.mvp.documents.EulaFragment
import ru.sylarix.express.mvp.documents.PrivacyPolicyFragment
import ru.sylarix.express.mvp.documents.VisitIkeyRuFragment
import ru.sylarix.express.utils.ble.AutoConnectionStrategy
import ru.sylarix.express.utils.ble.BleAutoConnectionUtility
import ru.sylarix.express.mvp.keys.acbcalc.MABFragment
import ru.sylarix.express.mvp.keys.diff.KeyDiffFragment
import ru.sylarix.express.mvp.settings.main.SettingsFragment
import ru.sylarix.express.mvp.smart.SmartKeyFragment
import ru.sylarix.express.mvp.updates.UpdatesManagerFragment
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbConfig
import ru.sylarix.express.mvvm.online.db.ui.host.OnlineDbHostFragment
import ru.sylarix.express.standin.services.ServicesStandIn
import ru.sylarix.express.standin.services.pointAppAt
import ru.sylarix.express.standin.services.shareUsersWith
import ru.sylarix.express.standin.onlinedb.OnlineDbStandIn
import ru.sylarix.express.standin.tls.StandInTls

/**
 * The README's start command: `mvn -B -o test -Dtest=IkeyExpressStart -Dsurefire.failIfNoSpecifiedTests=false`
 * (surefire runs this class only when named). It starts the app as Android does, writes a PNG of the first
 * screen, prints the menu and, with -Dstart.menu=ID, opens that menu entry and writes its PNG too. With
 * -Dstart.device=NAME (one of DEVICES) it attaches that device stand-in as Android would and writes
 * device-NAME.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class, TMD5RUsbStandIn.Manager::class])
class IkeyExpressStart {

    @Test
    fun start() {
        val activity = launch()
        awaitDrawn(activity)

        save(activity, "start.png")
        println("Menu:")
        menuTitles(activity).forEach { println("  $it") }
        println("Entries (open one with -Dstart.menu=ID):")
        SCREENS.forEach { (id, screen) -> println("  $id  ${screen.simpleName}") }

        System.getProperty("start.menu")?.takeIf { it.isNotBlank() }?.toLong()?.let { id ->
            activity.setMainMenuFragment(id)
            awaitDrawn(activity)
            println("Opened $id: ${activity.currentFragmentClass?.simpleName}")
            save(activity, "menu-$id.png")
        }

        System.getProperty("start.device")?.takeIf { it.isNotBlank() }?.let { name ->
            val device = requireNotNull(DEVICES[name]) { "-Dstart.device: one of ${DEVICES.keys}" }()
            // The device answers in real time: let the app connect it and fill its screen.
            settle(8_000)
            awaitDrawn(activity)
            println("Attached $name: ${device.javaClass.simpleName}")
            save(activity, "device-$name.png")
        }
    }

    /**
     * Lets frames pass until the screen is drawn: an opened screen is laid out a frame after the one that
     * opens it, its Compose content draws a frame later, and a page may still load off the main thread.
     * Drawn when three rounds in a row show the same picture; a screen that never settles (an endless
     * spinner) is taken after 25 rounds.
     */
    private fun awaitDrawn(activity: Activity) {
        var last = picture(activity)
        var same = 0
        repeat(25) {
            Thread.sleep(50)
            idle()
            val next = picture(activity)
            same = if (next.sameAs(last)) same + 1 else 0
            if (same == 2) return
            last = next
        }
    }

    private fun picture(activity: Activity): Bitmap {
        val root = activity.window.decorView
        return Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            .also { root.draw(Canvas(it)) }
    }

    private fun save(activity: Activity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }
        val file = File(dir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}

/**
 * Starts the app as Android does: Robolectric has created the Application that the manifest names; the
 * launcher intent comes from the package manager, which reads the manifest's MAIN/LAUNCHER filter, and the
 * launcher activity goes through create, start, resume and becomes visible. The host gets the shared
 * storage that every device has (Robolectric starts with none).
 */
internal fun launch(): IkeyExpressActivity {
    ShadowEnvironment.addExternalDir("emulated/0")
    // Frames follow the clock, as on a device: an endless animation (a progress spinner) then takes
    // the frames of the time that passes instead of running without end.
    ShadowChoreographer.setPaused(true)
    clearStaleComposeFrameWait()
    val app = RuntimeEnvironment.getApplication()
    // The device services, updates, payments and key sharing: their stand-in, in the app's server settings,
    // with the online database's users.
    services?.stop()
    services = ServicesStandIn().start().also { it.pointAppAt(app); it.shareUsersWith(startOnlineDbStandIn(app)) }
    val intent = requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "no launcher" }
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    assertEquals(IkeyExpressActivity::class.java.name, intent.component?.className)
    val activity = Robolectric.buildActivity(IkeyExpressActivity::class.java, intent).setup().get()
    lastLaunched = activity
    idle()
    return activity
}

/** The activity of the last [launch]. */
internal var lastLaunched: IkeyExpressActivity? = null

/**
 * The user leaves the app of the last [launch]; the device tests do at their end: else its automatic
 * connection, still looking for devices, connects the next test's device stand-in too, which then answers
 * that app, and its device screen takes the next app's navigation.
 */
internal fun leaveLastLaunched() {
    val activity = lastLaunched?.takeIf { it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) } ?: return
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity)
    val strategy = BleAutoConnectionUtility::class.java.getDeclaredField("strategyInstance").apply { isAccessible = true }
    waitFor { strategy.get(activity.bleAutoConnectionUtility) !is AutoConnectionStrategy.StrategyUI }
}

/** The app lets its device go, as on a disconnection. */
internal fun disconnectDevice(activity: IkeyExpressActivity) = activity.masterDeviceManager.disconnectDevice()

/**
 * The stand-in of the services' servers that the last [launch] started.
 */
internal var services: ServicesStandIn? = null

/**
 * Compose's main dispatcher lives as long as the JVM, but Robolectric drops the frame callbacks of the
 * previous test: a dispatcher still waiting for such a frame never asks for another, so no effect or
 * recomposition would run in a later start. The wait is cleared (the callback it waits for is gone).
 */
private fun clearStaleComposeFrameWait() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] ?: return
    dispatcher.javaClass.declaredFields.filter { it.type == Boolean::class.javaPrimitiveType && it.name.startsWith("scheduled") }
        .forEach { it.isAccessible = true; it.setBoolean(dispatcher, false) }
}

/**
 * The online database stand-in (stubs/test) runs beside the app on 127.0.0.1: the app's server settings
 * point at it before its first request, and this JVM trusts the stand-in's certificate. It prints the
 * codes it "sends" to the output.
 */
internal fun startOnlineDbStandIn(app: Application): OnlineDbStandIn {
    val server = OnlineDbStandIn.shared()
    StandInTls.trustInThisJvm()
    app.getSharedPreferences(OnlineDbConfig.SETTINGS, Context.MODE_PRIVATE).edit()
        .putString(OnlineDbConfig.KEY_BASE_URL, server.baseUrl)
        .putString(OnlineDbConfig.KEY_SYNC_HOST, server.syncHost)
        .putString(OnlineDbConfig.KEY_TERMS_URL, server.termsUrl)
        .commit()
    return server
}

/**
 * The titles of the drawer rows, bound by the drawer's own adapter.
 */
internal fun menuTitles(activity: Activity): List<String> {
    val list = activity.findViewById<RecyclerView>(R.id.menu_drawer_list) ?: return emptyList()
    val adapter = list.adapter ?: return emptyList()
    return (0 until adapter.itemCount).mapNotNull { position ->
        @Suppress("UNCHECKED_CAST")
        val rows = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = rows.createViewHolder(list, rows.getItemViewType(position))
        rows.bindViewHolder(holder, position)
        holder.itemView.findViewById<TextView>(R.id.menu_row_title)?.text?.toString()
    }
}

/**
 * The host's Debug as a device has it: stopping method tracing when none runs does nothing (ART only
 * logs it), where Robolectric's shadow throws. No trace is started here, so there is nothing to stop.
 */
@Implements(Debug::class)
class DeviceDebug {
    companion object {
        @JvmStatic
        @Implementation
        fun stopMethodTracing() = Unit
    }
}

/**
 * Runs what is due and lets a short time pass, so that the frames of that time are drawn.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

/**
 * The screen each menu entry opens, with no device connected and nothing selected yet.
 */
internal val SCREENS: List<Pair<Long, Class<out Fragment>>> = listOf(
    IMenuController.MM_HOME to DeviceManagerFragment::class.java,
    IMenuController.MM_DB to StreetsFragment::class.java,
    IMenuController.MM_BOOKMARKS to BookmarksListFragment::class.java,
    IMenuController.MM_SMART_KEY to SmartKeyFragment::class.java,
    IMenuController.MM_SETTINGS to SettingsFragment::class.java,
    IMenuController.MM_ABOUT_IKEY to VisitIkeyRuFragment::class.java,
    IMenuController.MM_EULA to EulaFragment::class.java,
    IMenuController.MM_PRIVACY_POLICY to PrivacyPolicyFragment::class.java,
    IMenuController.MM_FIRMWARE_UPDATE to UpdatesManagerFragment::class.java,
    IMenuController.MM_KEY_DIFF to KeyDiffFragment::class.java,
    IMenuController.MM_MIFARE_ACB_CALC to MABFragment::class.java,
    IMenuController.MM_DEBUG to ConsoleFragment::class.java,
    IMenuController.MM_NFC to NFCMainFragment::class.java,
    IMenuController.MM_ONLINE_DB to OnlineDbHostFragment::class.java,
)
