/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit.map;

import androidx.annotation.NonNull;

/** The window a map is shown in. */
public class MapWindow {
    private final Map map = new Map();

    @NonNull
    public Map getMap() {
        return map;
    }
}
