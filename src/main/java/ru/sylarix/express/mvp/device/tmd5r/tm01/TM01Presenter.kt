/*
 * Presenter for the TM01 screen: it turns device state from a shared view model into screen state
 * and sends mode-switch and settings jobs to the job manager. attach must come first, because it
 * injects every dependency. subscribe then observes device state with the view as lifecycle owner.
 * The device observer writes an erasing flag and a settings value, and a mediator merges the two
 * into one UIState that is pushed to the view. One atomic flag makes subscribe and unsubscribe
 * idempotent and silences both observers while unsubscribed.
 */
package ru.sylarix.express.mvp.device.tmd5r.tm01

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
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.usb.tmd5r.TMD5RSetTM01SettingsJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5r.TMD5RSwitchToEraseTM01ModeJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5r.TMD5RSwitchToReadModeJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5r.TMD5RSwitchToTM01SettingsModeJob
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.utils.log.ILogger

class TM01Presenter: TM01Contract.Presenter {

    /* Service dependency */
    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var l: ILogger
    @Inject lateinit var context: Context
    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel

    private lateinit var view: TM01Contract.View
    /**
     * compareAndSet flips it only from the opposite state, so a repeated subscribe or unsubscribe
     * does nothing.
     */
    private val subscriptionActive = AtomicBoolean(false)

    /* String resources */
    private val strSettingsSet: String by lazy {
        // Lazy because context exists only after attach runs injection; reading it earlier throws
        // for the uninitialized lateinit.
        context.getString(R.string.tmd5r_tm01_apply_settings_message)
    }
    private val strSettingsReceived: String by lazy {
        context.getString(R.string.tmd5r_tm01_get_settings_message)
    }

    /* Livedata for reactive ui updates */
    private val tm01SettingsLiveData = MutableLiveData(TM01Contract.defaultTM01Settings)
    private val tm01ErasingModeLiveData = MutableLiveData(false)
    /**
     * Each change to either source emits a full UIState built from the changed value plus the
     * other source's current value; both sources start non-null, so requireNotNull passes.
     */
    private val uiStateLiveData: LiveData<TM01Contract.UIState> = MediatorLiveData<TM01Contract.UIState>().apply {
        addSource(tm01SettingsLiveData) {
            this.value = TM01Contract.UIState(requireNotNull(tm01ErasingModeLiveData.value), it)
        }
        addSource(tm01ErasingModeLiveData) {
            this.value = TM01Contract.UIState(it, requireNotNull(tm01SettingsLiveData.value))
        }
    }
    /**
     * Starts true; subscribe forwards every value to view.setEditableState.
     */
    private val editingIsPossibleLiveData = MutableLiveData(true)

    /*
     * lifecycle will be closed when view will be destroyed.
     * It means, that all subscriptions will be closed too by system.
     * */
    private val deviceObserver = Observer<ICompatibleDevice<*>?> { device ->
        if (!subscriptionActive.get()) return@Observer
        // Any other device type, or null, changes nothing, so the screen keeps its last state.
        when (device) {
            is TMD5RCompatibleUsbDevice -> {
                // Only SettingsTM01t6 carries values; ErasingTM01t3 sets just the flag and keeps
                // the last settings, and any other mode clears the flag.
                when (val settings = device.mode) {
                    is TMD5Protocol.Mode.SettingsTM01t6 -> {
                        // Each assignment makes the mediator emit, so the view first gets the old
                        // settings with erasing false, then the new settings.
                        tm01ErasingModeLiveData.value = false
                        tm01SettingsLiveData.value = TM01Contract.TM01SettingsMode(
                            settings.currentLevel.toInt(),
                            settings.periodDuration.toInt(),
                            settings.finalization
                        )
                    }
                    is TMD5Protocol.Mode.ErasingTM01t3 -> {
                        tm01ErasingModeLiveData.value = true
                    }
                    else -> {
                        tm01ErasingModeLiveData.value = false
                    }
                }
            }
        }

    }
    private val uiStateObserver = Observer<TM01Contract.UIState?> {
        // Drops values delivered after unsubscribe.
        if (!subscriptionActive.get()) return@Observer
        view.updateViewState(requireNotNull(it))
    }


    override fun toEraseMode() {
        jobManager.startJob(TMD5RSwitchToEraseTM01ModeJob())
    }

    override fun toReadMode() {
        jobManager.startJob(TMD5RSwitchToReadModeJob())
    }

    override fun toSettingsMode() {
        // When the device state later shows SettingsTM01t6, deviceObserver copies its values into
        // the form.
        jobManager.startJob(TMD5RSwitchToTM01SettingsModeJob(strSettingsReceived))
    }

    override fun applySettings(currentLevel: Int, periodDuration: Int, finalization: Boolean) {
        jobManager.startJob(TMD5RSetTM01SettingsJob(currentLevel, periodDuration, finalization, strSettingsSet))
    }

    override fun subscribe() {
        // Without this guard, a second call would register each observer again.
        if (subscriptionActive.compareAndSet(false, true)) {

            // The view must also be a LifecycleOwner or the cast throws; observers end with its
            // lifecycle.
            deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceObserver)
            uiStateLiveData.observe(view as LifecycleOwner, uiStateObserver)
            editingIsPossibleLiveData.observe(view as LifecycleOwner, Observer {
                view.setEditableState(it)
            })
            // Sent on every subscribe, so the form is refreshed from the device each time.
            toSettingsMode()

        }
    }

    override fun unsubscribe() {
        if (subscriptionActive.compareAndSet(true, false)) {

            // removeObservers drops every observer tied to this owner on that LiveData, not only
            // the ones added here.
            deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
            uiStateLiveData.removeObservers(view as LifecycleOwner)
            editingIsPossibleLiveData.removeObservers(view as LifecycleOwner)

        }
    }

    override fun attach(view: TM01Contract.View): TM01Presenter {
        this.view = view
        // Must run before any other method, since all injected fields are lateinit.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.canonicalName!!)
        return this
    }

}
