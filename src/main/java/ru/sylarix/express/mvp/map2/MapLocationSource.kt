/*
 * Turns platform location updates into a StateFlow of map points. start checks permission, clears
 * the previous fix, and for each enabled provider seeds the flow with the last known location and
 * subscribes on the main looper. GPS is used only with fine permission; the network provider is
 * used with either permission. accept drops fixes older than the newest one seen, so readings from
 * two providers cannot move the point backwards. The running flag pairs start with stop, and
 * restart re-evaluates permissions and providers.
 */
package ru.sylarix.express.mvp.map2

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

import androidx.core.content.ContextCompat

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.sylarix.express.utils.log.ILogger

@SuppressLint("MissingPermission") // разрешения проверяются в start()
internal class MapLocationSource @Inject constructor(
    context: Context,
    logger: ILogger
) {
    /**
     * Keeps the application context, so later permission checks do not depend on the context that
     * was passed in.
     */
    private val context = context.applicationContext
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val log = logger.newInstance().apply { setTag("Map2Location") }
    private val mutablePoint = MutableStateFlow<MapPoint?>(null)
    /**
     * Null until the first fix after start, because start resets it.
     */
    val point: StateFlow<MapPoint?> = mutablePoint.asStateFlow()

    private var running = false
    private var latest: Location? = null

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) = accept(location)
        override fun onProviderEnabled(provider: String) = Unit
        override fun onProviderDisabled(provider: String) = Unit
        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) = Unit
    }

    fun hasPermission(): Boolean =
        granted(Manifest.permission.ACCESS_FINE_LOCATION) ||
            granted(Manifest.permission.ACCESS_COARSE_LOCATION)

    fun start() {
        // Without permission, running stays false, so a later call can try again.
        if (running || !hasPermission()) return
        running = true
        // Сбрасываем прежнюю точку перед новым запуском.
        latest = null
        mutablePoint.value = null
        // With only coarse permission, the list holds just the network provider.
        val providers = buildList {
            if (granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                add(LocationManager.GPS_PROVIDER)
            }
            add(LocationManager.NETWORK_PROVIDER)
        }
        // Подписываемся на каждый включённый провайдер.
        providers.forEach { provider ->
            try {
                // A disabled provider is skipped and not subscribed; onProviderEnabled does
                // nothing, so enabling it later takes effect only after restart.
                if (!manager.isProviderEnabled(provider)) return@forEach
                manager.getLastKnownLocation(provider)?.let(::accept)
                // Asks for updates roughly every second with no minimum distance, delivered on the
                // main thread.
                manager.requestLocationUpdates(
                    provider,
                    MIN_LOCATION_INTERVAL_MILLIS,
                    0f,
                    listener,
                    Looper.getMainLooper()
                )
            } catch (e: SecurityException) {
                log.e("Location permission changed while starting $provider", e)
            } catch (e: IllegalArgumentException) {
                // Thrown when the device does not know the provider; the loop continues with the
                // next one.
                log.e("Location provider is unavailable: $provider", e)
            }
        }
    }

    fun restart() {
        stop()
        start()
    }

    fun stop() {
        if (!running) return
        running = false
        manager.removeUpdates(listener)
    }

    private fun accept(location: Location) {
        val current = latest
        // Compares elapsedRealtimeNanos: a fix stamped 10 s after a newer one at 12 s is dropped,
        // while equal stamps are accepted.
        if (current != null &&
            location.elapsedRealtimeNanos < current.elapsedRealtimeNanos
        ) {
            return
        }
        latest = location
        mutablePoint.value = MapPoint(location.latitude, location.longitude)
    }

    private fun granted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private companion object {
        const val MIN_LOCATION_INTERVAL_MILLIS = 1_000L
    }
}
