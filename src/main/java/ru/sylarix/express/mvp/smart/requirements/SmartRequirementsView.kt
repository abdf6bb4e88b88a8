/*
 * Shows the smart requirements that are still failing as a Compose list inside a view-binding
 * layout. The presenter pushes FailedRequirements through update, which turns each set id into a
 * RequirementUi and publishes the list on uiFlow. The composable collects that flow and redraws
 * whenever it changes. Tapping an item looks the requirement up by id and runs its action against
 * the hosting activity. Presenter subscription follows resume, pause and hidden state.
 */
package ru.sylarix.express.mvp.smart.requirements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.CommonRequirementsRvBinding
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.LocalRequirementChevron
import ru.sylarix.express.ui.compose.RequirementList
import ru.sylarix.express.ui.compose.RequirementUi
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.UIIcons
import javax.inject.Inject

class SmartRequirementsView : Fragment(), SmartRequirementsContract.View {

    @Inject
    lateinit var icons: UIIcons

    private var binding: CommonRequirementsRvBinding? = null

    private lateinit var presenter: SmartRequirementsContract.Presenter

    /**
     * Starts empty, so the list shows nothing until the first update arrives.
     */
    internal val uiFlow = MutableStateFlow<List<RequirementUi>>(emptyList())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection has to run first, because icons is read a few lines below.
        IkeyExpressApplication.getUIComponent().inject(this)

        binding = CommonRequirementsRvBinding.inflate(inflater, container, false)

        val chevronRightWhite = BitmapUtils.toRowPainter(icons.DBIcons.chevronRightWhite())

        binding!!.ieskComponentsRv.run {
            // Keeps focus off the composed children, so focus traversal skips the list items.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // Disposes the composition when the view tree is destroyed, which matches binding
            // being cleared in onDestroyView.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                IkeyTheme {
                    CompositionLocalProvider(LocalRequirementChevron provides chevronRightWhite) {
                        val requirements by uiFlow.collectAsStateWithLifecycle()
                        // Keyed on the fragment, so RequirementList gets the same callback
                        // instance on every recomposition.
                        val onItemClick = remember(this@SmartRequirementsView) {
                            this@SmartRequirementsView::onRequirementClick
                        }

                        RequirementList(requirements, onItemClick)
                    }
                }
            }
        }

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SmartRequirementsPresenter().attach(this)
    }

    internal fun onRequirementClick(requirement: RequirementUi) {
        // The presenter is only created in onViewCreated, so a click that arrives before then is
        // ignored.
        if (::presenter.isInitialized) {
            presenter.getRequirement(requirement.id).requestAction(expressActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        // Unsubscribes before the base class pauses, so the presenter stops before the fragment
        // leaves the resumed state.
        presenter.unsubscribe()
        super.onPause()
    }

    /**
     * A fragment that is hidden or shown by a transaction is not paused, so the subscription is
     * toggled here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            if (::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else {
            if (::presenter.isInitialized) {
                presenter.subscribe()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun update(failedRequirements: FailedRequirements) {
        uiFlow.value = failedRequirements.asUiList()
    }

    /**
     * Items keep this fixed order and nulls are dropped. For example, if only gps and
     * notificationsEnabled are set, the list has two entries, gps first.
     */
    private fun FailedRequirements.asUiList(): List<RequirementUi> =
        listOfNotNull(
            connectivity.idToUi(),
            gps.idToUi(),
            dataSource.idToUi(),
            batteryOptimisation.idToUi(),
            notificationsEnabled.idToUi(),
        )

    /**
     * A null id means the requirement did not fail, and listOfNotNull then leaves it out.
     */
    private fun Long?.idToUi(): RequirementUi? {
        this ?: return null
        val requirement = presenter.getRequirement(this)
        return RequirementUi(
            id = requirement.id,
            message = requirement.itemMessage,
            icon = BitmapUtils.toRowPainter(requirement.itemIcon),
            backgroundColorRes = if (requirement is SmartRequirement.DatabaseIsReady) {
                R.color.ikey_brown_dark
            } else {
                R.color.colorRedAlert
            },
        )
    }

    /**
     * Throws if ikeyActivity is null.
     */
    override val expressActivity: IkeyExpressActivity
        get() = requireNotNull(ikeyActivity)
}
