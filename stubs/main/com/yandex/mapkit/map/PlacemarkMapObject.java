/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit.map;

import androidx.annotation.NonNull;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

/** A marker at one point. */
public class PlacemarkMapObject extends MapObject {
    private Point geometry = new Point(0.0, 0.0);
    private ImageProvider icon;

    @NonNull
    public Point getGeometry() {
        return geometry;
    }

    public void setGeometry(@NonNull Point geometry) {
        this.geometry = geometry;
    }

    public void setIcon(@NonNull ImageProvider image) {
        this.icon = image;
    }
}
