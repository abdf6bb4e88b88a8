package ru.sylarix.express;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.sylarix.express.hardware.ble.devices.BleDUHF;
import ru.sylarix.express.hardware.ble.devices.BleIKEY;
import ru.sylarix.express.hardware.ble.devices.BleIKEYV2;
import ru.sylarix.express.hardware.ble.devices.BleSMKey;
import ru.sylarix.express.hardware.ble.devices.BleTMD5S;
import ru.sylarix.express.hardware.usb.connection.USBSupportedDevices;

/**
 * Application-wide constants: the map's default camera and the BLE device names the app connects
 * to.
 */
public final class IkeyExpressConstants {

    /**
     * Zoom of the map camera centred on a chosen point (street level).
     */
    public static final float DEFAULT_INITIAL_ZOOM = 17.0F;

    /**
     * The camera shown when nothing is chosen yet: the centre of Moscow, zoomed to the whole city.
     */
    public static final double DEFAULT_POSITION_LATITUDE = 55.751244;
    public static final double DEFAULT_POSITION_LONGITUDE = 37.618423;
    public static final float DEFAULT_POSITION_ZOOM = 10.0F;

    /**
     * Names of the devices the app can connect to: the advertised BLE names, exactly as
     * BleDeviceFactory maps them to device classes, and the names of the USB devices
     * (USBSupportedDevices).
     */
    public static final List<String> SUPPORTED_DEVICES = Collections.unmodifiableList(Arrays.asList(
            BleIKEY.DEVICE_NAME,
            BleSMKey.DEVICE_NAME,
            BleTMD5S.DEVICE_NAME,
            BleIKEYV2.DEVICE_NAME,
            BleDUHF.DEVICE_NAME,
            USBSupportedDevices.INSTANCE.getTMD5R().getName(),
            USBSupportedDevices.INSTANCE.getTMD3R().getName(),
            USBSupportedDevices.INSTANCE.getTMD5().getName(),
            USBSupportedDevices.INSTANCE.getDUHF().getName()
    ));

    private IkeyExpressConstants() {
    }
}
