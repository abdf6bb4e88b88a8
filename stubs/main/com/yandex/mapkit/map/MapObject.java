/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit.map;

/** An object placed on the map; it stays valid until it is removed. */
public class MapObject {
    boolean valid = true;

    public boolean isValid() {
        return valid;
    }
}
