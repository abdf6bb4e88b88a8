/*
 * Plain stand-in for Yandex MapKit, which no registry serves: it keeps the map state (camera,
 * listeners, placemarks) that the app reads and writes, and draws no map.
 */
package com.yandex.runtime.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/** An image for a map object. */
public class ImageProvider {
    private final Bitmap bitmap;

    private ImageProvider(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @NonNull
    public static ImageProvider fromBitmap(@NonNull Bitmap bitmap) {
        return new ImageProvider(bitmap);
    }
}
