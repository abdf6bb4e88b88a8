/*
 * Merges two permission controllers, looked up by name in the registry, into one LiveData of
 * PermissionState and requests whichever permission is still missing. Each time either
 * controller's permission LiveData emits, both controllers are queried again, so the two flags are
 * always read together. Lifecycle owners observe the merged value through subscribe and remove
 * their observers with unsubscribe. If a controller name is not found in the registry,
 * requireNotNull throws IllegalArgumentException while the helper is being constructed.
 */
package ru.sylarix.express.mvp.smart

import android.app.Activity
import android.os.Build

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry

/**
 * Объединяет состояние разрешений на геолокацию и на фоновую геолокацию
 * и запрашивает недостающее из них.
 */
class PermissionsHelper(registry: FeaturePermissionControllerRegistry) {
    data class PermissionState(
            val locationProvided: Boolean,
            val backgroundProvided: Boolean
    ) {
        /**
         * True only when both flags are set; any single missing permission keeps the panel shown.
         */
        fun permissionPanelShouldBeHidden(): Boolean {
            return locationProvided && backgroundProvided
        }
    }

    /**
     * Only when SDK_INT equals Q exactly is the first name looked up; every other level, older or
     * newer, uses the second name.
     */
    private val mainLocationPermissionsController = requireNotNull(
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            registry.controllerByName("BackgroundLocationApi30PermissionController")
        } else {
            registry.controllerByName("LocationAndBluetoothConnectivityPermissionControllerApiLevel30AndLower")
        })

    private val bgLocationPermissionsController = requireNotNull(registry.controllerByName("BackgroundLocationPermissionController"))

    private val mediatorLiveData: MediatorLiveData<PermissionState> =
            MediatorLiveData<PermissionState>().apply {
                // Seeded as (false, false) so that requestLackingPermission never sees a null
                // value before either source emits; in that state it asks for the main location
                // permission.
                value = PermissionState(false, false)
                // The emitted value is ignored and both controllers are queried again, so a change
                // in one source never leaves the other flag out of date.
                addSource(mainLocationPermissionsController.providePermissionLiveData()) { value = generateLocationState() }
                addSource(bgLocationPermissionsController.providePermissionLiveData()) { value = generateLocationState() }
            }

    private fun generateLocationState() = PermissionState (
            mainLocationPermissionsController.arePermissionsGranted(),
            bgLocationPermissionsController.arePermissionsGranted())

    /**
     * Wraps the lambda in a new Observer, so observers added here can be removed only through
     * unsubscribe.
     */
    fun subscribe(subscriber: LifecycleOwner, onUpdate:  (PermissionState) -> Unit) {
        mediatorLiveData.observe(subscriber, Observer { onUpdate(it) })
    }

    fun subscribe(subscriber: LifecycleOwner, observer: Observer<PermissionState>) {
        mediatorLiveData.observe(subscriber, observer)
    }
    /**
     * Removes every observer owned by this lifecycle owner, including those added by either
     * subscribe overload.
     */
    fun unsubscribe(subscriber: LifecycleOwner) {
        mediatorLiveData.removeObservers(subscriber)
    }

    /**
     * Requests one permission per call, main location first; background is requested only once
     * location shows as granted, and nothing happens when both are granted.
     */
    fun requestLackingPermission(activity: Activity) {
        val perms = requireNotNull(mediatorLiveData.value).copy()
        when {
            !perms.locationProvided -> mainLocationPermissionsController.requestPermissions(activity)
            !perms.backgroundProvided -> bgLocationPermissionsController.requestPermissions(activity)
            // all good
        }
    }
}
