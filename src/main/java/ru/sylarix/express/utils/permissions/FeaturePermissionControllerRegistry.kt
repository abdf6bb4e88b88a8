/*
 * Creates one PermissionsViewModel and a fixed set of permission controllers that all write into
 * it. Each controller is stored under its permissionSetName(), so it can be looked up by name or
 * returned in a list.
 */
package ru.sylarix.express.utils.permissions

import android.content.Context
import ru.sylarix.express.utils.log.ILogger

class FeaturePermissionControllerRegistry(
    val appContext: Context,
    val l: ILogger
) {

    /**
     * Declared before controllerMap so it already exists when each controller's constructor writes
     * its initial values into it.
     */
    val permissionsViewModel = PermissionsViewModel()

    /**
     * HashMap.put replaces the value on an equal key, so two controllers reporting the same
     * permissionSetName() would leave only the later one. controllers() follows HashMap order, not
     * this insertion order.
     */
    private val controllerMap =
        HashMap<String, IFeaturePermissionController>().apply {
            BackgroundLocationPermissionController(appContext, l, permissionsViewModel).also {
                put(it.permissionSetName(), it)
            }
            BackgroundLocationApi30PermissionController(appContext, l, permissionsViewModel).also {
                put(it.permissionSetName(), it)
            }
            FSHookPermissionController(appContext, l, permissionsViewModel).also {
                put(it.permissionSetName(), it)
            }
            FilesystemPermissionController(appContext, l, permissionsViewModel).also {
                put(it.permissionSetName(), it)
            }
            LocationAndBluetoothConnectivityPermissionControllerApiLevel30AndLower(appContext, l, permissionsViewModel).also {
                put(it.permissionSetName(), it)
            }
            BluetoothConnectivityPermissionControllerApiLevel31AndHigher(appContext, l, permissionsViewModel).also {
                put(it.permissionSetName(), it)
            }
            NotificationsPermissionController(appContext, l, permissionsViewModel).also {
                put(it.permissionSetName(), it)
            }
        }

    /**
     * Returns null for an unknown name.
     */
    fun controllerByName(controllerName: String) = controllerMap[controllerName]

    fun controllers() = controllerMap.values.toList()
}
