package ru.sylarix.express

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.CompoundButton
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.gps.IKeySmartKeyService
import ru.sylarix.express.hardware.ble.devices.BleIKEY
import ru.sylarix.express.hardware.standin.IKeyBleStandIn
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.utils.LocalizedAddressUtil
import unnamed.BleDeviceFactory

/**
 * The Smart Key switch of its screen: on, the service follows the location and suggests the
 * nearest address (its notification); off, it stops listening and its notification goes; on again,
 * the suggestions come back. The service runs as the app starts it (the test plays Android's part:
 * Robolectric records a started service but does not run it), with an iKey connected (stand-in), as
 * the switch requires. Its rows name their source: a bookmark's is the bookmarks screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi", shadows = [DeviceDebug::class])
class SmartKeySwitchTest {

    @After
    fun leaveTheApp() = leaveLastLaunched()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val notifications = app.getSystemService(NotificationManager::class.java)

    @Test
    fun switchStopsAndRestartsTheSuggestions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val iKey = IKeyBleStandIn()
        val activity = launch()
        val start = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == IKeySmartKeyService::class.java.name }
        Robolectric.buildService(IKeySmartKeyService::class.java, start).create()
        activity.masterDeviceManager.connectDevice(BleDeviceFactory.getDefinition(iKey.bluetoothDevice.address, BleIKEY.DEVICE_NAME))
        val end = System.currentTimeMillis() + 10_000
        while (activity.smartKeyRequirementsViewModel.requirementsLiveData.value?.hasUnmetRequirements() != false) {
            check(System.currentTimeMillis() < end) { "the iKey did not connect" }
            settle()
        }
        activity.setMainMenuFragment(IMenuController.MM_SMART_KEY)
        idle()
        val switch = activity.requireViewById<CompoundButton>(R.id.npl_toggle_service)

        switch.performClick()
        assertTrue(switch.isChecked)
        assertEquals(listOf(suggestion), suggestionsAfterALocation())

        switch.performClick()
        idle()
        assertEquals(0, locationRequests())
        assertEquals(emptyList<String>(), shownNotifications())

        switch.performClick()
        assertEquals(listOf(suggestion), suggestionsAfterALocation())
        // The iKey goes: its state polls would reach the app of the next test (they take its device).
        activity.masterDeviceManager.disconnectDevice()
    }

    @Test
    fun bookmarkRowsNameTheirSourceAsTheBookmarksScreen() {
        val bookmark = AddressView.Bookmarks(5, null, "Дом", null, null, 55.75, 37.61)

        assertEquals(app.getString(R.string.mm_bookmarks), LocalizedAddressUtil(app).buildSourceString(bookmark))
    }

    private val suggestion get() = app.getString(R.string.iesk_smart_coordinate_received)

    private fun suggestionsAfterALocation(): List<String?> {
        idle()
        assertEquals(2, locationRequests())
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.75; longitude = 37.61; accuracy = 5f; time = System.currentTimeMillis()
        })
        settle()
        return shownNotifications()
    }

    private fun locationRequests() = shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size +
        shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size

    private fun shownNotifications() = shadowOf(notifications).allNotifications.map { it.extras.getString("android.title") }

    /** Lets the lookups and the device's answers (other threads) come back. */
    private fun settle() = repeat(15) { idle(); Thread.sleep(40) }
}
