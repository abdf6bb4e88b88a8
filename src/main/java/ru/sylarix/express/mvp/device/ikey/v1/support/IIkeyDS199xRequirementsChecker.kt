/*
 * Declares a lifecycle-bound checker that decides, from the current key type and the connected
 * device, whether DS1992–DS1995 keys can be used, and shows a warning when they cannot. Callers
 * run the init method first, then pair the resume and pause calls and report each key change.
 */
package ru.sylarix.express.mvp.device.ikey.v1.support

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.keys.Key

interface IIkeyDS199xRequirementsChecker {

    /**
     * Must run before the other methods, because the implementation's lazy members read the
     * objects passed here. The deviceRelatedViews are shown only for a supported DS199x key.
     */
    fun initDS199xRequirementsChecker(
        deviceViewModel: CompatibleDeviceViewModel,
        context: Context,
        textSpanner: TextSpanner,
        updateNavigator: () -> Unit,
        warningClickableContainerView: View,
        warningTextMain: TextView,
        warningTextSub: TextView,
        vararg deviceRelatedViews: View
    )

    //add it in onResume
    fun onResumeDS199xRequirements(lifecycleOwner: LifecycleOwner)

    //add it in onPause
    fun onPauseDS199xRequirements(lifecycleOwner: LifecycleOwner)

    //set ikey key here
    fun onKeyChangedDS199xRequirements(databaseKeyId: Int)

    fun isDS199xSupportedByThisFirmwareVersion(): Boolean


    /**
     * This array holds the Key entries themselves, while the implementation matches against a
     * separate list of their sqlId values.
     */
    companion object {
        // для этого семейства ключей требуется ikey version = 1.14 и выше
        val DS_FAMILY_KEYS = arrayOf(
            Key.DS1992,
            Key.DS1993,
            Key.DS1994,
            Key.DS1995
        )
    }
}
