/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit.map;

import androidx.annotation.NonNull;

/** Camera moves of the map. */
public interface CameraListener {
    void onCameraPositionChanged(@NonNull Map map, @NonNull CameraPosition cameraPosition,
                                 @NonNull CameraUpdateReason cameraUpdateReason, boolean finished);
}
