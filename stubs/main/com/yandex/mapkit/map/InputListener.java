/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit.map;

import androidx.annotation.NonNull;

import com.yandex.mapkit.geometry.Point;

/** Taps on the map. */
public interface InputListener {
    void onMapTap(@NonNull Map map, @NonNull Point point);

    void onMapLongTap(@NonNull Map map, @NonNull Point point);
}
