package ru.sylarix.express.gps.util

import java.util.Locale
import kotlin.math.abs

/**
 * Coordinates as shown to the user: degrees with five decimals and the hemisphere.
 */
object GPSStringUtils {

    @JvmStatic
    fun getFormattedLatitude(latitude: Double): String =
        format(latitude, if (latitude >= 0) "N" else "S")

    @JvmStatic
    fun getFormattedLongitude(longitude: Double): String =
        format(longitude, if (longitude >= 0) "E" else "W")

    private fun format(value: Double, hemisphere: String): String =
        String.format(Locale.US, "%.5f° %s", abs(value), hemisphere)
}
