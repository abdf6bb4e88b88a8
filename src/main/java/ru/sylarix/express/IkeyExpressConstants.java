package ru.sylarix.express;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.sylarix.express.hardware.ble.devices.BleIKEY;
import ru.sylarix.express.hardware.ble.devices.BleIKEYV2;
import ru.sylarix.express.hardware.ble.devices.BleSMKey;
import ru.sylarix.express.hardware.ble.devices.BleTMD5S;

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
     * Advertised BLE names of the devices the app can connect to, exactly as BleDeviceFactory maps
     * them to device classes.
     */
    public static final List<String> SUPPORTED_DEVICES = Collections.unmodifiableList(Arrays.asList(
            BleIKEY.DEVICE_NAME,
            BleSMKey.DEVICE_NAME,
            BleTMD5S.DEVICE_NAME,
            BleIKEYV2.DEVICE_NAME
    ));

    private IkeyExpressConstants() {
    }
}
