/*
 * Decides, for the selected key type, whether the device-related views and a clickable warning
 * banner are shown, based on the Mifare Plus state (firmware version ok, disclaimer confirmed).
 * initPlusRequirementsChecker must run first, because it supplies the views, the context and the
 * two navigation callbacks that every later call uses. Key changes are pushed into keyTypeLiveData
 * and merged with plusStateLiveData into one Requirements snapshot. onResumePlusRequirements
 * observes that snapshot to update the views, and onPausePlusRequirements stops the observing.
 */
package ru.sylarix.express.mvp.device.tmd5s.support.plus

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import ru.sylarix.express.R
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.keys.Key

/**
 * Helper object for converting Mifare Plus requirements to visible and enabled/disabled state
 *
 *
 * Rules:
 *  - Mifare Plus is supported on TMD5S only starting from version 1.75V
 *  - user should be alerted and should agree to the disclaimer before using this type of keys
 *     (depending on detected device version, if supported)
 *  - so confirmed and versionOk should lead to full access
 */
internal class TMDPlusRequirementsCheckerImpl : ITMDPLusRequirementsChecker {

    /**
     * One snapshot of the selected key id together with the Plus state; a new instance is emitted
     * whenever either input changes.
     */
    private data class Requirements(
            val thisKeyId: Int,
            val plusRequirements: PlusStateLiveData.Model
    )

    private lateinit var plusStateLiveData: PlusStateLiveData
    private lateinit var context: Context
    private lateinit var textSpanner: TextSpanner
    private lateinit var updateNavigator: () -> Unit
    private lateinit var disclaimerNavigator: () -> Unit

    private lateinit var warningClickableContainerView: View
    private lateinit var warningTextMain: TextView
    private lateinit var warningTextSub: TextView

    private lateinit var deviceRelatedViews: Array<out View>

    /**
     * Starts at the Dallas id so the mediator's requireNotNull on the key id passes even before
     * any key change is reported.
     */
    private val keyTypeLiveData = MutableLiveData<Int>(Key.Dallas.sqlId)

    /**
     * These lazy strings read the context on first use, so they are only valid after
     * initPlusRequirementsChecker; each is resolved once and then cached.
     */
    private val strRequire175V: String by lazy { context.getString(R.string.mfplus_version_too_low_message) }
    private val strRequire175ActionSub: String by lazy { context.getString(R.string.mfplus_version_too_low_sub) }
    private val strDisclaimerText: String by lazy { context.getString(R.string.mfplus_disclaimer_short_message) }
    private val strDisclaimerActionSub: String by lazy { context.getString(R.string.mfplus_disclaimer_short_sub) }

    override fun initPlusRequirementsChecker(plusStateLiveData: PlusStateLiveData,
                                             context: Context,
                                             textSpanner: TextSpanner,
                                             updateNavigator: () -> Unit,
                                             disclaimerNavigator: () -> Unit,
                                             warningClickableContainerView: View,
                                             warningTextMain: TextView,
                                             warningTextSub: TextView,
                                             vararg deviceRelatedViews: View) {
        this.plusStateLiveData = plusStateLiveData
        this.context = context
        this.textSpanner = textSpanner
        this.updateNavigator = updateNavigator
        this.disclaimerNavigator = disclaimerNavigator
        this.warningClickableContainerView = warningClickableContainerView
        this.warningTextMain = warningTextMain
        this.warningTextSub = warningTextSub
        this.deviceRelatedViews = deviceRelatedViews
    }

    /**
     * Reads the mediator's cached snapshot; if this is the first access to the mediator, it is
     * built here, so plusStateLiveData must already be set and hold a value. Returns false when no
     * snapshot exists.
     */
    override fun isMifarePlusSupportedByThisFirmwareVersion(): Boolean = mediatorLiveData.value?.plusRequirements?.versionOk ?: false

    override fun onKeyChangedPlusRequirements(databaseKeyId: Int) {
        // The mediator recomputes from this value only while it has an active observer; otherwise
        // the change is picked up when it becomes active.
        keyTypeLiveData.value = databaseKeyId
    }

    override fun onResumePlusRequirements(lifecycleOwner: LifecycleOwner) {
        // Four outcomes: a non-Plus key hides everything; a good version plus a confirmed
        // disclaimer shows the views without a banner; a low version hides the views and offers an
        // update; otherwise the views stay visible with a disclaimer banner. Example: versionOk
        // true and not confirmed falls to the last branch.
        mediatorLiveData.observe(lifecycleOwner, Observer { requirements ->
            if (requirements.thisKeyId !in PLUS_KEYS) {
                // hide related views and the warning clickable view
                deviceRelatedViews.forEach { view -> view.visibility = View.GONE }
                warningClickableContainerView.visibility = View.GONE
                return@Observer
            }
            when {
                // All Plus conditions met
                requirements.plusRequirements.versionOk
                        && requirements.plusRequirements.userConfirmedPlusDisclaimer -> {
                    deviceRelatedViews.forEach { view -> view.visibility = View.VISIBLE }
                    warningClickableContainerView.visibility = View.GONE
                }
                // Not enough firmware version (show version warning - overrides disclaimer)
                !requirements.plusRequirements.versionOk -> {
                    deviceRelatedViews.forEach { view -> view.visibility = View.GONE }
                    warningClickableContainerView.visibility = View.VISIBLE
                    warningTextMain.text = strRequire175V
                    warningTextSub.text = textSpanner.getLinkAlikeString(strRequire175ActionSub)
                    // The click listener is replaced on each emission, so the banner always leads
                    // to the action matching the current text.
                    warningClickableContainerView.setOnClickListener { updateNavigator() }
                }
                // No disclaimer by user (just show disclaimer notice)
                else -> {
                    deviceRelatedViews.forEach { view -> view.visibility = View.VISIBLE }
                    warningClickableContainerView.visibility = View.VISIBLE
                    warningTextMain.text = strDisclaimerText
                    warningTextSub.text = textSpanner.getLinkAlikeString(strDisclaimerActionSub)
                    warningClickableContainerView.setOnClickListener { disclaimerNavigator() }
                }
            }
        })
    }

    override fun onPausePlusRequirements(lifecycleOwner: LifecycleOwner) {
        // Removes every observer tied to this owner; without it, each resume would add another
        // observer and the UI would be updated repeatedly.
        mediatorLiveData.removeObservers(lifecycleOwner)
    }

    /**
     * Built on first access: it is seeded with a snapshot so
     * isMifarePlusSupportedByThisFirmwareVersion has a value before anything observes it. It
     * throws if plusStateLiveData has no value at that point.
     */
    private val mediatorLiveData: MediatorLiveData<Requirements> by lazy {
        MediatorLiveData<Requirements>().also { liveData ->
            liveData.value = Requirements(requireNotNull(keyTypeLiveData.value), requireNotNull(plusStateLiveData.value))
            liveData.addSource(keyTypeLiveData) { keyId -> liveData.value = Requirements(requireNotNull(keyId), requireNotNull(plusStateLiveData.value)) }
            liveData.addSource(plusStateLiveData) { model -> liveData.value = Requirements(requireNotNull(keyTypeLiveData.value), requireNotNull(model)) }
        }
    }

    /**
     * Key ids checked with `in` by the observer; any id not listed hides the views and the banner.
     */
    companion object {
        /** Array of key type which are classified as need special FW version for support (starting from 1.75V) */
        private val PLUS_KEYS = intArrayOf(Key.MFPlus7B1K.sqlId, Key.MFPlus4B1K.sqlId, Key.MFPlus7BSector.sqlId, Key.MFPlus4BSector.sqlId)
    }
}
