/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit.user_location;

import androidx.annotation.NonNull;

import com.yandex.mapkit.map.MapWindow;

/** The layer that shows the user's position on a map window. */
public class UserLocationLayer {
    private final MapWindow mapWindow;
    private boolean visible;

    public UserLocationLayer(@NonNull MapWindow mapWindow) {
        this.mapWindow = mapWindow;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
