/*
 * Tracks the current key type and the connected device, and from them decides which views are
 * shown. Key ids arrive through onKeyChangedDS199xRequirements into keyTypeLiveData, and device
 * states come from the view model's stateLiveData. A MediatorLiveData merges the two into a
 * Requirements pair. The observer attached in onResume turns each pair into view visibility and
 * warning text, and onPause detaches it.
 */
package ru.sylarix.express.mvp.device.ikey.v1.support

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.keys.Key
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asBleIkey
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.floatOrZero

class IKeyDS199xRequirementsCheckerImpl : IIkeyDS199xRequirementsChecker {

    companion object {
        /**
         * Holds sqlId values because keyTypeLiveData carries database ids, not Key objects.
         */
        private val DS199X_KEYS =
            intArrayOf(Key.DS1992.sqlId, Key.DS1993.sqlId, Key.DS1994.sqlId, Key.DS1995.sqlId)
    }

    /**
     * These lateinit fields are set only by initDS199xRequirementsChecker, and reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceViewModel: CompatibleDeviceViewModel
    private lateinit var context: Context
    private lateinit var textSpanner: TextSpanner
    private lateinit var updateNavigator: () -> Unit
    private lateinit var warningClickableContainerView: View
    private lateinit var warningTextMain: TextView
    private lateinit var warningTextSub: TextView
    private lateinit var deviceRelatedViews: Array<out View>

    //current key type, changed on each key event
    private val keyTypeLiveData = MutableLiveData<Int>(Key.Dallas.sqlId)

    //strings
    private val strRequire114V by lazy { context.getString(R.string.ikey_199x_version_too_low_message) }
    /**
     * Both strings are resolved on first read, which happens inside the observer, so context must
     * already be set.
     */
    private val strRequire114ActionSub by lazy { context.getString(R.string.ikey_199x_version_too_low_sub) }

    /**
     * Built on first access and seeded with a value at once, so value is non-null from then on.
     * Its sources push updates only while it has an active observer, so between onPause and
     * onResume it can lag behind key and device changes.
     */
    private val mediatorLiveData: MediatorLiveData<Requirements> by lazy {
        MediatorLiveData<Requirements>().apply {

            //check version on each key
            value =
                Requirements(
                    requireNotNull(keyTypeLiveData.value),
                    isVersionOk(deviceViewModel.get())
                )
            addSource(keyTypeLiveData) {
                value =
                    Requirements(
                        requireNotNull(it),
                        isVersionOk(deviceViewModel.get())
                    )
            }

            //check version on each device change
            addSource(deviceViewModel.stateLiveData) {
                // Pairs the emitted device state with the last stored key id. keyTypeLiveData
                // starts as Key.Dallas.sqlId and is only ever set to an Int, so requireNotNull
                // holds.
                value =
                    Requirements(
                        requireNotNull(keyTypeLiveData.value),
                        isVersionOk(it)
                    )
            }

        }
    }


    override fun initDS199xRequirementsChecker(
        deviceViewModel: CompatibleDeviceViewModel,
        context: Context,
        textSpanner: TextSpanner,
        updateNavigator: () -> Unit,
        warningClickableContainerView: View,
        warningTextMain: TextView,
        warningTextSub: TextView,
        vararg deviceRelatedViews: View
    ) {
        this.deviceViewModel = deviceViewModel
        this.context = context
        this.textSpanner = textSpanner
        this.updateNavigator = updateNavigator
        this.warningClickableContainerView = warningClickableContainerView
        this.warningTextMain = warningTextMain
        this.warningTextSub = warningTextSub
        this.deviceRelatedViews = deviceRelatedViews
    }

    override fun onResumeDS199xRequirements(lifecycleOwner: LifecycleOwner) {
        // Each call attaches a new observer, so calls must alternate with
        // onPauseDS199xRequirements to avoid stacking observers for one owner.
        mediatorLiveData.observe(lifecycleOwner, Observer { requirements ->

            // makes sense to check requirements only if current key is a DS199x one
            val hasDs199x = DS199X_KEYS.contains(requirements.thisKeyId)

            if (hasDs199x) {
                if (requirements.isVersionActual) {
                    // version ok, make 'used' views visible
                    deviceRelatedViews.forEach { it.visibility = View.VISIBLE }
                    warningClickableContainerView.visibility = View.GONE
                } else {
                    // version not ok, make 'used' views gone and show warning
                    deviceRelatedViews.forEach { it.visibility = View.GONE }
                    // The click listener is set again on every failing check, and a click runs the
                    // updateNavigator callback given at init.
                    warningClickableContainerView.visibility = View.VISIBLE
                    warningTextMain.text = strRequire114V
                    warningTextSub.text = textSpanner.getLinkAlikeString(strRequire114ActionSub)
                    warningClickableContainerView.setOnClickListener {
                        updateNavigator.invoke()
                    }
                }
            } else {
                // other keys don't use these views, so they are hidden together with the warning
                deviceRelatedViews.forEach { it.visibility = View.GONE }
                warningClickableContainerView.visibility = View.GONE
            }

        })
    }

    override fun onPauseDS199xRequirements(lifecycleOwner: LifecycleOwner) {
        // Detaches all observers this owner holds on the mediator, so later key or device changes
        // no longer touch the views.
        mediatorLiveData.removeObservers(lifecycleOwner)
    }

    override fun onKeyChangedDS199xRequirements(databaseKeyId: Int) {
        keyTypeLiveData.value = databaseKeyId
    }

    /**
     * Reading mediatorLiveData here creates it if needed, so init must have run first. The result
     * is the last computed flag, not a fresh check.
     */
    override fun isDS199xSupportedByThisFirmwareVersion(): Boolean =
        mediatorLiveData.value?.isVersionActual ?: false

    private data class Requirements(
        val thisKeyId: Int,
        val isVersionActual: Boolean
    )

    // firmware 1.14 or newer is required
    private fun isVersionOk(device: ICompatibleDevice<*>?): Boolean {
        /**
         * Yields false for a null device, one that asBleIkey does not turn into a BLE ikey, a
         * disconnected one, or one with no firmware version. Otherwise the floatOrZero values are
         * compared: a version reading 1.2 passes and 1.13 fails.
         */
        return device?.let {
            it.asBleIkey()?.let { bleIkey ->
                bleIkey.isConnected() && bleIkey.isConnected()
                        && bleIkey.firmwareVersion != null
                        && bleIkey.firmwareVersion!!.floatOrZero() >=
                        ("1.14").floatOrZero()
            } ?: false
        } ?: false
    }
}
