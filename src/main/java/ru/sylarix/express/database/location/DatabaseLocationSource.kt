package ru.sylarix.express.database.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.os.CancellationSignal

import javax.inject.Inject

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import ru.sylarix.express.utils.log.ILogger

/**
 * The phone's current location, for the coordinates of a database address: from satellites when
 * they are on, otherwise from the network.
 */
class DatabaseLocationSource @Inject constructor(
    private val context: Context,
    private val logger: ILogger,
) {
    private val locationManager: LocationManager?
        get() = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    fun isEnabled(): Boolean = locationManager?.let { LocationManagerCompat.isLocationEnabled(it) } ?: false

    /**
     * One fresh fix, or null when no provider gives one.
     */
    @Suppress("MissingPermission")
    suspend fun currentLocation(): DatabaseLocationFix? {
        val manager = locationManager ?: return null
        val provider = when {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            else -> return null
        }
        val location: Location? = suspendCancellableCoroutine { continuation ->
            val cancellation = CancellationSignal()
            continuation.invokeOnCancellation { cancellation.cancel() }
            LocationManagerCompat.getCurrentLocation(
                manager,
                provider,
                cancellation,
                ContextCompat.getMainExecutor(context),
            ) { location -> if (continuation.isActive) continuation.resume(location) }
        }
        logger.d("Database phone location from $provider: ${location != null}")
        return location?.let {
            DatabaseLocationFix(it.latitude, it.longitude, if (it.hasAccuracy()) it.accuracy else null)
        }
    }
}
