/*
 * Forwards BLE requirement updates from an injected live data to a view, and shows a default model
 * while the value is null. attach must run first, because it stores the view and fills the
 * injected field. subscribe then registers the observer once, using the view as lifecycle owner.
 * unsubscribe clears that guard and removes the owner's observers.
 */
package ru.sylarix.express.mvp.device.connect.requirenments

import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData

class RequirementPresenter: RequirementContract.Presenter {
    @Inject
    lateinit var bleScannerRequirements: IBLERequirementsLiveData

    /**
     * Set atomically by subscribe so a repeated call cannot register the observer a second time.
     */
    private val isAttached = AtomicBoolean(false)
    private lateinit var view: RequirementContract.View

    /**
     * A null value gets a model built from 10 and whether the device runs Android 12 (S) or newer.
     */
    private val requirementObserver = Observer<IBLERequirementsLiveData.Model?> { model ->
        if (model == null) {
            // No data yet: show a default model
            view.showRequirements(
                IBLERequirementsLiveData.Model(
                10,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            ) } else {
                view.showRequirements(model)
        }
    }

    override fun subscribe() {
        if(!isAttached.getAndSet(true)) {
            // The cast throws if the view is not a LifecycleOwner; the observer stops with that
            // owner's lifecycle.
            bleScannerRequirements.observe(view as LifecycleOwner, requirementObserver)
        }
    }

    override fun unsubscribe() {
        isAttached.set(false)
        // Removes every observer tied to this owner on the live data, not only
        // requirementObserver.
        bleScannerRequirements.removeObservers(view as LifecycleOwner)
    }

    /**
     * Returns this so callers can chain subscribe after attaching.
     */
    override fun attach(view: RequirementContract.View): RequirementPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        return this
    }

}
