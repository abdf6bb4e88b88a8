/*
 * Connects the requirements view model to a view. attach stores the view and injects the
 * dependencies. subscribe then builds the id-to-requirement table and observes requirement
 * changes, turning each change into FailedRequirements for the view. unsubscribe removes those
 * observers. attach must run before subscribe, because subscribe reads the view and the injected
 * fields.
 */
package ru.sylarix.express.mvp.smart.requirements

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.device.util.SystemUtils
import ru.sylarix.express.gps.livedata.SmartKeyRequirementsViewModel
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry
import ru.sylarix.express.view.icon.UIIcons

class SmartRequirementsPresenter() : SmartRequirementsContract.Presenter {
    @Inject
    lateinit var smartRequirementViewModel: SmartKeyRequirementsViewModel

    @Inject
    lateinit var systemUtils: SystemUtils

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager

    @Inject
    lateinit var featurePermissionControllerRegistry: FeaturePermissionControllerRegistry

    @Inject
    lateinit var icons: UIIcons

    private lateinit var view: SmartRequirementsContract.View
    /**
     * This flag keeps observation from being registered twice: subscribe and unsubscribe act only
     * when they flip it, so repeated calls do nothing.
     */
    private val subscription = AtomicBoolean(false)

    private lateinit var table: Map<Long, SmartRequirement>

    override fun subscribe() {
        if (subscription.compareAndSet(false, true)) {
            // The requirements table is built once, on the first subscription
            if (!::table.isInitialized)
                table = SmartRequirement.getRequirementsTable(view.expressActivity, systemUtils, jobManager,
                        docWebDialogManager, featurePermissionControllerRegistry, icons)

            // The view must also be a LifecycleOwner, or this cast throws; LiveData then stops
            // delivering once that lifecycle is destroyed.
            smartRequirementViewModel.requirementsLiveData.observe(view as LifecycleOwner, Observer { model ->
                view.update(model.toFailedRequirements())
            })
        }
    }

    override fun unsubscribe() {
        if (subscription.compareAndSet(true, false)) {
            smartRequirementViewModel.requirementsLiveData.removeObservers(view as LifecycleOwner)
        }
    }

    override fun attach(view: SmartRequirementsContract.View): SmartRequirementsPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        return this
    }

    /**
     * Throws IllegalArgumentException for an unknown id, and throws if called before the first
     * subscribe has built the table.
     */
    override fun getRequirement(id: Long): SmartRequirement = requireNotNull(table[id])
}
