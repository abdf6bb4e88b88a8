/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit.map;

import androidx.annotation.NonNull;

import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/** The map of a map window: camera position, placed objects and listeners. */
public class Map {
    private final List<InputListener> inputListeners = new ArrayList<>();
    private final List<CameraListener> cameraListeners = new ArrayList<>();
    private final MapObjectCollection mapObjects = new MapObjectCollection();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0.0, 0.0), 1f, 0f, 0f);

    public void addInputListener(@NonNull InputListener listener) {
        inputListeners.add(listener);
    }

    public void removeInputListener(@NonNull InputListener listener) {
        inputListeners.remove(listener);
    }

    public void addCameraListener(@NonNull CameraListener listener) {
        cameraListeners.add(listener);
    }

    public void removeCameraListener(@NonNull CameraListener listener) {
        cameraListeners.remove(listener);
    }

    @NonNull
    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera at once and tells the camera listeners. */
    public void move(@NonNull CameraPosition position) {
        cameraPosition = position;
        for (CameraListener listener : new ArrayList<>(cameraListeners)) {
            listener.onCameraPositionChanged(this, position, CameraUpdateReason.APPLICATION, true);
        }
    }
}
