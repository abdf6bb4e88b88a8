/*
 * Declares the calls a Plus requirements checker accepts: a setup taking a PlusStateLiveData, a
 * context, a text spanner, two navigation callbacks, a clickable warning container, two warning
 * text views and any number of device views, plus lifecycle, key-change and firmware-support
 * hooks.
 */
package ru.sylarix.express.mvp.device.tmd5s.support.plus

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import ru.sylarix.express.utils.TextSpanner

interface ITMDPLusRequirementsChecker {
    fun onKeyChangedPlusRequirements(databaseKeyId : Int)
    fun onResumePlusRequirements(lifecycleOwner : LifecycleOwner)
    fun onPausePlusRequirements(lifecycleOwner : LifecycleOwner)
    fun isMifarePlusSupportedByThisFirmwareVersion() : Boolean
    fun initPlusRequirementsChecker(
        plusStateLiveData: PlusStateLiveData,
        context : Context,
        textSpanner: TextSpanner,
        updateNavigator : () -> Unit,
        disclaimerNavigator : () -> Unit,
        warningClickableContainerView: View,
        warningTextMain : TextView,
        warningTextSub : TextView,
        vararg deviceRelatedViews : View
    )
}
