/*
 * Base class for the permission controllers. It holds the application Context, exposed as
 * appContext, and leaves the view model and the logger to subclasses. It also turns a permission
 * callback's two parallel arrays into a map from permission name to result, which subclasses then
 * query one permission at a time.
 */
package ru.sylarix.express.utils.permissions

import android.content.Context
import android.content.pm.PackageManager
import ru.sylarix.express.utils.log.ILogger

abstract class AbstractFeaturePermissionController(
    private val context: Context
) : IFeaturePermissionController {

    abstract val viewModel: PermissionsViewModel

    override val appContext: Context
        get() = context

    abstract val l: ILogger

    /**
     * Pairs each name with the result at the same index. A size mismatch throws
     * IllegalArgumentException, a repeated name keeps its last result, and empty arrays give an
     * empty map. Example: [COARSE, FINE] with [0, -1] maps COARSE to 0 and FINE to -1.
     */
    protected fun mapOnRequestPermissionsResult(
        permissions: Array<out String>,
        grantResults: IntArray
    ): MutableMap<String, Int> {
        require(permissions.size == grantResults.size) {
            "Permissions array size [${permissions.size}] must match grant results array size [${grantResults.size}]!"
        }
        val mutableMap = hashMapOf<String, Int>()
        permissions.forEachIndexed { index, permissionName ->
            mutableMap[permissionName] = grantResults[index]
        }
        return mutableMap
    }

    @JvmName("mapOnRequestPermissionsResultOf")
    protected fun Array<out String>.mapOnRequestPermissionsResult(grantResults: IntArray): MutableMap<String, Int> =
        mapOnRequestPermissionsResult(this, grantResults)

    private fun Map<String, Int>.isPermissionFromPermissionsResultIsGranted(
        permissionName: String
    ) = when (this[permissionName] ?: -1) {
        PackageManager.PERMISSION_GRANTED -> true
        else -> false
    }

    protected fun Map<String, Int>.isPermissionGranted(
        permissionName: String
    ) = isPermissionFromPermissionsResultIsGranted(permissionName)

    @JvmName("isPermissionGrantedIn")
    protected fun isPermissionGranted(permissionsResult: Map<String, Int>, permissionName: String) =
        permissionsResult.isPermissionGranted(permissionName)
}
