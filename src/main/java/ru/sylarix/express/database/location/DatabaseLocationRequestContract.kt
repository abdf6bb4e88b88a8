/*
 * Opens DatabaseLocationRequestFragment as a dialog tagged with its request key, and packs or
 * unpacks its result as Bundles. show() stores the key and an optional caller Bundle as the
 * fragment's arguments. result() builds the reply and copies that target into it, and fix() and
 * target() read the reply back. cancel() stops the shown fragment and clears any result still
 * pending for the key.
 */
package ru.sylarix.express.database.location

import android.os.Bundle
import androidx.fragment.app.FragmentManager

internal object DatabaseLocationRequestContract {
    const val REQUEST_KEY = "databaseLocation.requestKey"
    const val TARGET = "databaseLocation.target"

    private const val LATITUDE = "databaseLocation.latitude"
    private const val LONGITUDE = "databaseLocation.longitude"
    private const val ACCURACY = "databaseLocation.accuracy"

    fun show(manager: FragmentManager, requestKey: String, target: Bundle? = null) {
        // Returns early when state is already saved, since committing then would throw. It also
        // returns when a fragment with this tag exists, so repeated calls keep a single request.
        if (manager.isStateSaved || manager.findFragmentByTag(requestKey) != null) {
            return
        }

        DatabaseLocationRequestFragment()
            .apply {
                arguments = Bundle().apply {
                    putString(REQUEST_KEY, requestKey)
                    putBundle(TARGET, target)
                }
            }
            .showNow(manager, requestKey)
    }

    fun cancel(manager: FragmentManager, requestKey: String) {
        (manager.findFragmentByTag(requestKey) as? DatabaseLocationRequestFragment)?.cancelRequest()
        manager.clearFragmentResult(requestKey)
    }

    // Accuracy is stored only when known, so fix() can tell its absence by the missing key.
    internal fun result(fix: DatabaseLocationFix, target: Bundle?): Bundle = Bundle().apply {
        putDouble(LATITUDE, fix.latitude)
        putDouble(LONGITUDE, fix.longitude)
        fix.accuracyMeters?.let { putFloat(ACCURACY, it) }
        putBundle(TARGET, target)
    }

    /**
     * If the latitude or longitude key is missing, getDouble reads it as 0.0.
     */
    fun fix(result: Bundle): DatabaseLocationFix = DatabaseLocationFix(
        latitude = result.getDouble(LATITUDE),
        longitude = result.getDouble(LONGITUDE),
        accuracyMeters = if (result.containsKey(ACCURACY)) result.getFloat(ACCURACY) else null
    )

    fun target(result: Bundle): Bundle? = result.getBundle(TARGET)
}
