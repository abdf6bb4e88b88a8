/*
 * Shows the database-opening bottom sheet at most once per fragment manager, found by a fixed tag.
 * A repeat call forwards only a new path to the sheet already shown, and no call does anything
 * once the activity's state is saved.
 */
package ru.sylarix.express.utils.opendatabase

import android.os.Bundle
import ru.sylarix.express.IkeyExpressActivity

object OpenDatabaseFacade {
    private const val TAG = "OpenDatabaseBottomSheet"

    fun show(
        activity: IkeyExpressActivity,
        initialPath: String? = null,
        forMerge: Boolean = false,
        onOpened: (() -> Unit)? = null,
    ) {
        val fm = activity.supportFragmentManager
        // Committing a fragment transaction after state is saved throws, so the call is dropped
        // silently instead.
        if (fm.isStateSaved) return
        val existing = fm.findFragmentByTag(TAG) as? OpenDatabaseBottomSheetFragment
        if (existing != null) {
            // For a sheet that is already shown, forMerge and onOpened from this call are ignored.
            if (initialPath != null) {
                existing.openPath(initialPath)
            }
            return
        }

        val fragment = OpenDatabaseBottomSheetFragment().apply {
            // The path and merge flag travel in the arguments bundle, while the callback is set on
            // the instance directly.
            arguments = Bundle().apply {
                putString("initialPath", initialPath)
                putBoolean("forMerge", forMerge)
            }
            setOnOpened(onOpened)
        }
        fragment.show(fm, TAG)
    }
}
