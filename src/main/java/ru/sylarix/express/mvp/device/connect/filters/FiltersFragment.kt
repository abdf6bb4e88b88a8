/*
 * Shows the device filters in a Compose list hosted inside a view-binding layout, and forwards
 * drag reordering, toggling, deletion and the hide-devices switch to a presenter. The presenter
 * sends filters back through showFilters, which turns each FilterModel into a FilterUi and
 * publishes the list in filtersFlow, and the Compose content collects that flow. While a drag is
 * in progress, only filtersFlow is reordered; priorities are written to the models and sent to the
 * presenter when the drag stops. The presenter is created in onViewCreated and is subscribed only
 * while the fragment is resumed or shown.
 */
package ru.sylarix.express.mvp.device.connect.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.text.MessageFormat
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BleConnectionFiltersBinding
import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.ExpressVibrator
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.view.icon.UIIcons

class FiltersFragment : Fragment(), FiltersContract.View {

    private var binding: BleConnectionFiltersBinding? = null
    private lateinit var presenter: FiltersContract.Presenter
    @Inject lateinit var vibrator: ExpressVibrator
    @Inject lateinit var icons: UIIcons
    /**
     * Each change assigns a new list rather than mutating the current one, so the StateFlow emits
     * and the list recomposes.
     */
    private val filtersFlow = MutableStateFlow<List<FilterUi>>(emptyList())

    private val strAnyDevicePattern by lazy {
        getString(R.string.ble_scanner_active_filter_any_device_pattern)
    }

    /**
     * The lambdas read presenter only when they are invoked, so they work once onViewCreated has
     * run. Toggling flips the flag on the shared model in place and sends it to the presenter, but
     * does not touch filtersFlow itself.
     */
    private val rowActions by lazy {
        FilterRowActions(
            onRowClick = {
                with(ActivityExtensions) {
                    activity?.shortMessage(R.string.ble_scanner_filter_drag_and_drop_hint)
                }
            },
            onDelete = { item ->
                if (!item.model.isBuiltInFilter) {
                    presenter.deleteFilter(item.model)
                }
            },
            onToggleActive = { item ->
                item.model.isFilterActive = !item.model.isFilterActive
                presenter.updateFilter(item.model)
            },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must come first, because icons is read a few lines below.
        IkeyExpressApplication.getUIComponent().inject(this)

        val binding = BleConnectionFiltersBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.bleConnectionFiltersWarningIcon.setImageDrawable(icons.commonIcons.alertRed)

        // Assigned before setContent, since the composition reads this lateinit through
        // LocalFilterRowIcons.
        rowIcons = FilterRowIcons(
            BitmapUtils.toRowPainter(icons.commonIcons.close),
        )

        with(binding.bleConnectionFiltersRv) {
            // Ties disposal of the composition to the view tree lifecycle, so it follows the
            // fragment's view rather than the fragment itself.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setContent {
                IkeyTheme {
                    val items by filtersFlow.collectAsStateWithLifecycle()
                    val listState = rememberLazyListState()
                    CompositionLocalProvider(LocalFilterRowIcons provides rowIcons) {
                        FilterList(
                            filters = items,
                            listState = listState,
                            actions = rowActions,
                            onMove = ::onFilterMove,
                            onDragStopped = ::persistPriority,
                            onDragStart = { vibrator.bz() },
                        )
                    }
                }
            }
        }

        return binding.root
    }

    internal lateinit var rowIcons: FilterRowIcons

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Until this line runs, presenter is uninitialized. onDestroyView and onHiddenChanged
        // therefore check isInitialized, while onResume and onPause always run after this point.
        presenter = FiltersPresenter().attach(this)
        binding?.bleConnectionFiltersExcludeDevicesNotInFilters?.setOnCheckedChangeListener { _, checked ->
            presenter.setHideDevicesSetting(checked)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        // Unsubscribes before super.onPause, while the fragment still counts as resumed.
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::presenter.isInitialized) {
            presenter.onDestroy()
        }
        binding = null
    }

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

    internal fun onFilterMove(from: Int, to: Int) {
        val list = filtersFlow.value.toMutableList()
        // The target index applies to the list after removal. For example, with [A, B, C], moving
        // from 0 to 2 removes A to leave [B, C], then inserts it to give [B, C, A].
        list.add(to, list.removeAt(from))
        filtersFlow.value = list
    }

    internal fun persistPriority() {
        // Each priority becomes the item's current position, written into the existing models. For
        // example, [B, C, A] gives B=0, C=1, A=2.
        val updated = filtersFlow.value.mapIndexed { idx, item ->
            item.model.apply { priority = idx }
        }
        presenter.updateFiltersPriority(updated)
    }

    override fun showFilters(filters: List<FilterModel>) {
        var activeCount = 0
        val items = filters.map { filter ->
            if (filter.isFilterActive) activeCount += 1
            // A filter without a uid has no uid line, and its name is wrapped in the any-device
            // pattern instead.
            val hasUid = !filter.uid.isNullOrEmpty()
            FilterUi(
                id = filter.id ?: filter.priority.toLong(),
                model = filter,
                nameText = if (hasUid) filter.name
                else MessageFormat.format(strAnyDevicePattern, filter.name),
                uidText = if (hasUid) filter.uid else null,
                isActive = filter.isFilterActive,
                isBuiltIn = filter.isBuiltInFilter,
            )
        }
        filtersFlow.value = items
        // The warning shows only when at least one filter exists and none is active. An empty list
        // hides it.
        binding?.bleConnectionFiltersWarningCard?.visibility = (items.isNotEmpty() && activeCount <= 0).toVisibility()
    }

    override fun setHideDevicesCheck(isChecked: Boolean) {
        binding?.bleConnectionFiltersExcludeDevicesNotInFilters?.setCheckedSilently(isChecked)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden card takes up no layout space.
     */
    private fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE
}
