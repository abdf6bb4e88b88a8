/*
 * Presenter for a TM01 screen that drives a TMD5-protocol device through jobs and mirrors the mode
 * the device reports back to the view. Each user command starts a job on the JobManager, and the
 * results return through the device view model's state LiveData. The device observer splits the
 * reported mode into an erasing flag and a settings value, and a MediatorLiveData merges the two
 * into one UIState for the view. attach must run first because it stores the view and injects the
 * dependencies; subscribe then registers observers and requests the current settings, and
 * unsubscribe removes them.
 */
package ru.sylarix.express.mvp.device.tmd5proto.tm01

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.abs.ITMD5ProtoDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoSetTM01SettingsJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoSwitchToEraseTM01ModeJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoSwitchToReadModeJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoSwitchToTM01SettingsModeJob
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.utils.log.ILogger

class TM01Presenter : TM01Contract.Presenter {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var jobManager: JobManager

    private lateinit var view: TM01Contract.View

    /**
     * Guards subscribe and unsubscribe so observers are registered once per subscription, and lets
     * the observers drop callbacks that arrive after unsubscribing.
     */
    private val subscriptionActive: AtomicBoolean = AtomicBoolean(false)
    /**
     * Both sources start non-null, so the requireNotNull calls in the mediator hold before the
     * device reports anything.
     */
    private val tm01SettingsLiveData = MutableLiveData<TM01Contract.TM01SettingsMode>(
            TM01Contract.defaultTM01Settings)
    private val tm01ErasingModeLiveData = MutableLiveData<Boolean>(false)
    private val uiStateLiveData: LiveData<TM01Contract.UIState>
    private val editingIsPossibleLiveData = MutableLiveData<Boolean>(true)

    private val strSettingsSet: String by lazy { context.getString(R.string.tmd5r_tm01_apply_settings_message) }
    private val strSettingsReceived: String by lazy { context.getString(R.string.tmd5r_tm01_get_settings_message) }

    init {
        val data = MediatorLiveData<TM01Contract.UIState>()
        // Each source rebuilds the whole UIState by reading the other source's current value, so a
        // change to either field emits a complete state.
        data.addSource(tm01SettingsLiveData, {
            data.value = TM01Contract.UIState(
                    requireNotNull(tm01ErasingModeLiveData.value),
                    it!!
            )
        })
        data.addSource(tm01ErasingModeLiveData, {
            data.value = TM01Contract.UIState(
                    it!!,
                    requireNotNull(tm01SettingsLiveData.value)
            )
        })
        uiStateLiveData = data
    }

    override fun toEraseMode() {
        jobManager.startJob(TMD5ProtoSwitchToEraseTM01ModeJob())
    }

    override fun toReadMode() {
        jobManager.startJob(TMD5ProtoSwitchToReadModeJob())
    }

    override fun toSettingsMode() {
        // Uses the "received" message, while applySettings passes the "set" message.
        jobManager.startJob(TMD5ProtoSwitchToTM01SettingsModeJob(strSettingsReceived))
    }

    override fun applySettings(currentLevel: Int, periodDuration: Int, finalization: Boolean) {
        jobManager.startJob(TMD5ProtoSetTM01SettingsJob(
                currentLevel, periodDuration, finalization, strSettingsSet))
    }

    override fun subscribe() {
        // A second subscribe is a no-op, so observers are not doubled and settings are not
        // requested twice.
        if (subscriptionActive.compareAndSet(false, true)) {
            // The view must also be a LifecycleOwner, or this cast throws.
            deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceObserver)
            uiStateLiveData.observe(view as LifecycleOwner, uiStateObserver)
            editingIsPossibleLiveData.observe(view as LifecycleOwner, Observer {
                view.setEditableState(it!!)
            })
            // Puts the device into settings mode so that its stored settings arrive through
            // deviceObserver.
            toSettingsMode()
        }
    }

    override fun unsubscribe() {
        if (subscriptionActive.compareAndSet(true, false)) {
            deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
            uiStateLiveData.removeObservers(view as LifecycleOwner)
            editingIsPossibleLiveData.removeObservers(view as LifecycleOwner)
        }
    }

    override fun attach(view: TM01Contract.View): TM01Presenter {
        this.view = view
        // The lazy strings and jobManager work only after this injection.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this.javaClass.canonicalName!!)
        return this
    }


// deviceObserver--------------------------------------------------------------------------------------------

    private val deviceObserver = Observer<ICompatibleDevice<*>?> {
        if (subscriptionActive.get()) {
            // Null states and devices of other types are ignored.
            if (it !is ITMD5ProtoDevice) return@Observer

            val mode = it.mode

            when (mode) {
                is TMD5Protocol.Mode.SettingsTM01t6 -> {
                    tm01ErasingModeLiveData.value = false
                    // Masking keeps the low eight bits as an unsigned value, so a raw -1 becomes
                    // 255.
                    tm01SettingsLiveData.value = TM01Contract.TM01SettingsMode(
                            mode.currentLevel.toInt() and 0xFF,
                            mode.periodDuration.toInt() and 0xFF,
                            mode.finalization
                    )
                }
                is TMD5Protocol.Mode.ErasingTM01t3 -> {
                    tm01ErasingModeLiveData.value = true
                }
                else -> {
                    // Any other mode clears the erasing flag but keeps the last settings shown.
                    tm01ErasingModeLiveData.value = false
                }
            }
        }
    }

    private val uiStateObserver = Observer<TM01Contract.UIState?> {
        // Drops updates that are still queued after unsubscribe.
        if (!subscriptionActive.get()) return@Observer
        view.updateViewState(it!!)
    }
}
