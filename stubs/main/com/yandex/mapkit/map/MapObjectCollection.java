/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.mapkit.map;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** The objects placed on a map. */
public class MapObjectCollection {
    private final List<MapObject> objects = new ArrayList<>();

    @NonNull
    public PlacemarkMapObject addPlacemark() {
        PlacemarkMapObject placemark = new PlacemarkMapObject();
        objects.add(placemark);
        return placemark;
    }

    public void remove(@NonNull MapObject mapObject) {
        if (objects.remove(mapObject)) mapObject.valid = false;
    }
}
