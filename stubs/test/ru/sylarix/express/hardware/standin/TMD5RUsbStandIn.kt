package ru.sylarix.express.hardware.standin

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Parcelable
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.ShadowUsbManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevices
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.keys.Key
import ru.sylarix.keys.crc.CRC8Dallas

/**
 * Test stand-in, not the device: a TMD-5R duplicator on USB, plugged in behind Robolectric's
 * UsbManager and UsbDeviceConnection shadows. Plugging it in lists it with the UsbManager and
 * sends the system's attach broadcast; a permission request is answered as the user who allows
 * it. It reads the frames the app writes to its OUT endpoint and answers on its IN endpoint, 64
 * bytes a packet, from a small state of its own: the boot check, the state request, the switch to
 * read mode (TM2004 too), the write mode settings, the TM01 erase and settings modes and the key
 * to write. A key held to it in read mode ([touch]) is read and reported by the read event; a
 * blank held to it in write mode ([touchBlank]) gets the key the device holds, reported by the
 * written event. Anything else is answered with nothing. Tests that use it run with
 * `@Config(shadows = [TMD5RUsbStandIn.Manager::class])`, so that the connection the app opens is
 * handed to the stand-in.
 */
class TMD5RUsbStandIn(private val deviceName: String = "/dev/bus/usb/001/002") {

    /** Firmware version, as the device reports it: three ASCII digits. */
    var version = byteArrayOf('1'.code.toByte(), '2'.code.toByte(), '3'.code.toByte())

    /** Current state answer without its version: the state byte and what follows it. */
    @Volatile
    var state: ByteArray = readState(tm2004 = false)

    /** Every frame the app wrote, in order. */
    val received: MutableList<ByteArray> = java.util.Collections.synchronizedList(mutableListOf())

    /** What the device has to send: answers and events, in order. */
    private val outbox = ConcurrentLinkedQueue<ByteArray>()

    val usbDevice: UsbDevice = buildDevice()

    private var serving: Thread? = null

    /**
     * Plugs the device in as Android does: the UsbManager lists it (no permission yet) and the
     * system sends its attach broadcast; with [announce] false it was plugged in before the app
     * started, so only the list has it.
     */
    fun plugIn(context: Context, announce: Boolean = true) {
        plugged[usbDevice.deviceName] = this
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        Shadow.extract<ShadowUsbManager>(usbManager).addOrUpdateUsbDevice(usbDevice, false)
        if (announce) context.sendBroadcast(
            Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice)
        )
    }

    /**
     * Unplugs the device as Android does: it stops answering, leaves the UsbManager's list and the
     * system sends its detach broadcast.
     */
    fun unplug(context: Context) {
        plugged.remove(usbDevice.deviceName)
        serving?.interrupt()
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        Shadow.extract<ShadowUsbManager>(usbManager).removeUsbDevice(usbDevice)
        context.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice))
    }

    /**
     * The answer of the device to [frame], or null when it has none.
     */
    fun answer(frame: ByteArray): ByteArray? {
        val ok = TMD5Protocol.RES_ALL_OK
        return when {
            frame.contentEquals(TMD5Protocol.REQ_IN_BOOT_MODE) -> TMD5Protocol.RES_NOT_IN_BOOT_MODE
            frame.contentEquals(TMD5Protocol.REQ_DEVICE_STATE) ->
                byteArrayOf(0x55, state[0], *version, *state.copyOfRange(1, state.size))
            frame.contentEquals(TMD5Protocol.REQ_READ_MODE) -> ok.also { state = readState(false) }
            frame.contentEquals(TMD5Protocol.TM2004_REQ_SWITCH_READ_MODE) -> ok.also { state = readState(true) }
            frame.contentEquals(TMD5Protocol.TM01_ERASE_REQ) -> ok.also { state = byteArrayOf(3) }
            frame.contentEquals(TMD5Protocol.TM01_SETTINGS_REQ) ->
                ok.also { if (state[0] != 6.toByte()) state = byteArrayOf(6, 1, 3, 0) }
            // AA 11 level period finalization
            frame.size == 5 && frame[0] == 0xAA.toByte() && frame[1] == 0x11.toByte() ->
                ok.also { state = byteArrayOf(6, frame[2], frame[3], frame[4]) }
            // AA 0B finalization mode: the write settings of the key the device writes
            frame.size == 4 && frame[0] == 0xAA.toByte() && frame[1] == 0x0B.toByte() -> ok.also {
                if (state[0] == 2.toByte() && frame[3] != TMD5Protocol.MODE_SAVED) {
                    state = state.copyOf().apply { this[10] = frame[2]; this[11] = frame[3] }
                }
            }
            // AA 02 device id, code in reverse byte order, CRC: write this simple key
            frame.size >= 11 && frame[0] == 0xAA.toByte() && frame[1] == 0x02.toByte() ->
                ok.also { state = writeState(frame[2], frame.copyOfRange(3, 11)) }
            else -> null
        }
    }

    private fun readState(tm2004: Boolean) = byteArrayOf(if (tm2004) 13 else 1)

    /** 02, then after the version: device id, eight code bytes, finalization, mode. */
    private fun writeState(deviceId: Byte, code: ByteArray) =
        byteArrayOf(2, deviceId, *code.copyOf(8), 0, TMD5Protocol.MODE_ORIGINAL)

    /** Puts the device in write mode for [key], its code given in the device's (reversed) order. */
    fun writing(key: Key, reversedCode: ByteArray) {
        state = writeState(key.deviceId.toByte(), reversedCode)
    }

    /**
     * A simple key ([key], eight code bytes or fewer, [code] as the app shows it) held to the
     * device. In read mode the device reads it and sends the read event: 55 01, device key id, the
     * code in the device's (reversed) order and the Dallas CRC of all that. Otherwise nothing.
     */
    fun touch(key: Key, code: ByteArray) {
        if (state[0] != 1.toByte()) return
        require(code.size <= 8)
        val event = byteArrayOf(0x55, 0x01, key.deviceId.toByte(), *code.reversedArray().copyOf(8), 0)
        event[event.size - 1] = CRC8Dallas(false).apply { reset(); update(event.copyOf(event.size - 1)) }.value.toByte()
        outbox.add(event)
    }

    /**
     * A blank of [workpiece] (a TMD5Protocol.KEY_WORKPIECE_TYPES id) held to the device. In write
     * mode the device writes the key it holds to it and sends the written event: 55 04, device key
     * id, 00, workpiece, 00 and the code as the app shows it. Otherwise nothing.
     */
    fun touchBlank(workpiece: Int = 4) {
        val current = state
        if (current[0] != 2.toByte()) return
        val key = Key.keyForDeviceId(current[1])
        val code = current.copyOfRange(2, 10).reversedArray().copyOfRange(8 - key.codeLength.coerceAtMost(8), 8)
        outbox.add(byteArrayOf(0x55, 0x04, current[1], 0, workpiece.toByte(), 0, *code.copyOf(8)))
    }

    /** Starts answering on the connection the app opened. */
    internal fun serve(connection: UsbDeviceConnection) {
        val shadow = Shadow.extract<ShadowUsbDeviceConnection>(connection)
        serving?.interrupt()
        outbox.clear()
        serving = Thread {
            var lastRequest: Any? = null
            try {
                while (!Thread.currentThread().isInterrupted) {
                    nextFrame(shadow)?.let { frame ->
                        received.add(frame)
                        answer(frame)?.let { outbox.add(it) }
                    }
                    val next = outbox.peek() ?: continue
                    // One packet per read request of the app; the next one waits for its request.
                    val listener = ReflectionHelpers.getField<Any?>(shadow, "dataListener")
                    if (listener == null || listener === lastRequest) continue
                    lastRequest = listener
                    outbox.poll()
                    shadow.writeIncomingData(next.copyOf(PACKET_SIZE))
                }
            } catch (_: InterruptedException) {
            }
        }.apply { isDaemon = true; name = "TMD-5R stand-in"; start() }
    }

    /**
     * The next frame the app wrote: what the OUT endpoint holds once it has been quiet for a
     * moment. Null while there is nothing or the interface is not claimed yet.
     */
    private fun nextFrame(shadow: ShadowUsbDeviceConnection): ByteArray? {
        Thread.sleep(5)
        val input = try {
            shadow.outgoingDataStream.takeIf { it.available() > 0 }
        } catch (_: NullPointerException) {
            null
        } ?: return null
        Thread.sleep(5)
        val bytes = ByteArray(input.available())
        input.read(bytes)
        return bytes
    }

    private fun buildDevice(): UsbDevice {
        val out = UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET_SIZE, 0)
        val `in` = UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET_SIZE, 0)
        val usbInterface = ReflectionHelpers.callConstructor(
            UsbInterface::class.java,
            from(Int::class.javaPrimitiveType, 0), from(Int::class.javaPrimitiveType, 0),
            from(String::class.java, "TMD-5R"), from(Int::class.javaPrimitiveType, 0xFF),
            from(Int::class.javaPrimitiveType, 0xFF), from(Int::class.javaPrimitiveType, 0xFF),
        )
        ReflectionHelpers.callInstanceMethod<Unit>(
            usbInterface, "setEndpoints", from(Array<Parcelable>::class.java, arrayOf<Parcelable>(out, `in`))
        )
        val configuration = ReflectionHelpers.callConstructor(
            UsbConfiguration::class.java,
            from(Int::class.javaPrimitiveType, 1), from(String::class.java, "TMD-5R"),
            from(Int::class.javaPrimitiveType, 0), from(Int::class.javaPrimitiveType, 50),
        )
        ReflectionHelpers.callInstanceMethod<Unit>(
            configuration, "setInterfaces", from(Array<Parcelable>::class.java, arrayOf<Parcelable>(usbInterface))
        )
        val supported = USBSupportedDevices.TMD5R
        val builder = ReflectionHelpers.callConstructor(
            Class.forName("android.hardware.usb.UsbDevice\$Builder"),
            from(String::class.java, deviceName),
            from(Int::class.javaPrimitiveType, supported.vendorId),
            from(Int::class.javaPrimitiveType, supported.productId),
            from(Int::class.javaPrimitiveType, 0), from(Int::class.javaPrimitiveType, 0),
            from(Int::class.javaPrimitiveType, 0),
            from(String::class.java, "stand-in"), from(String::class.java, "TMD-5R"),
            from(String::class.java, "1.0"),
            from(Array<UsbConfiguration>::class.java, arrayOf(configuration)),
            from(String::class.java, SERIAL),
            from(Boolean::class.javaPrimitiveType, false), from(Boolean::class.javaPrimitiveType, false),
            from(Boolean::class.javaPrimitiveType, false), from(Boolean::class.javaPrimitiveType, false),
            from(Boolean::class.javaPrimitiveType, false),
        )
        // The serial number is read through the system's reader (required since Android 10).
        val readerClass = Class.forName("android.hardware.usb.IUsbSerialReader")
        val serialReader = Proxy.newProxyInstance(readerClass.classLoader, arrayOf(readerClass)) { _, method, _ ->
            if (method.name == "getSerial") SERIAL else null
        }
        return ReflectionHelpers.callInstanceMethod(builder, "build", from(readerClass, serialReader))
    }

    /**
     * UsbManager shadow that hands the connection the app opens to the stand-in plugged in under
     * that device name, and answers a permission request for a plugged stand-in as the user who
     * allows it in the system's dialog.
     */
    @Implements(UsbManager::class)
    class Manager : ShadowUsbManager() {
        @Implementation
        override fun openDevice(device: UsbDevice): UsbDeviceConnection =
            super.openDevice(device).also { plugged[device.deviceName]?.serve(it) }

        @Implementation
        protected fun requestPermission(device: UsbDevice, pi: PendingIntent) {
            if (plugged[device.deviceName] == null) return
            addOrUpdateUsbDevice(device, true)
            pi.send(
                RuntimeEnvironment.getApplication(), 0,
                Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true),
            )
        }
    }

    companion object {
        const val PACKET_SIZE = 64
        private const val SERIAL = "0001"

        private val plugged = ConcurrentHashMap<String, TMD5RUsbStandIn>()
    }
}
