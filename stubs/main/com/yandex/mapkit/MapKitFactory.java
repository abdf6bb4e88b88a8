/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit;

import android.content.Context;

import androidx.annotation.NonNull;

/** Holds the one MapKit instance of the process. */
public final class MapKitFactory {
    private static MapKit instance;

    private MapKitFactory() {
    }

    public static synchronized void initialize(@NonNull Context context) {
        if (instance == null) instance = new MapKit();
    }

    @NonNull
    public static synchronized MapKit getInstance() {
        if (instance == null) throw new UnsatisfiedLinkError("MapKitFactory.initialize was not called");
        return instance;
    }
}
