/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit;

import androidx.annotation.NonNull;

import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.user_location.UserLocationLayer;

/** The MapKit instance: it counts the starts and stops of the map views. */
public class MapKit {
    private int started;

    public void onStart() {
        started++;
    }

    public void onStop() {
        if (started > 0) started--;
    }

    @NonNull
    public UserLocationLayer createUserLocationLayer(@NonNull MapWindow mapWindow) {
        return new UserLocationLayer(mapWindow);
    }
}
