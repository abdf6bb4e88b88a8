/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit.map;

/** Whether the camera was moved by the user or by the application. */
public enum CameraUpdateReason {
    GESTURES,
    APPLICATION
}
