/*
 * Shows the failed requirements reported by a presenter as a list of rows and lets the user act on
 * each one. The presenter is created once the view exists. It subscribes while the fragment is
 * resumed or shown and unsubscribes when it is paused or hidden. It pushes results through update,
 * which turns them into items and diffs them into the adapter. A click on a row looks up the
 * requirement by the row's identifier and asks it to act on the hosting activity.
 */
package ru.sylarix.express.fragments.smart.requirements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.app.adapters.FastScrollIndicatorAdapter
import com.mikepenz.fastadapter.commons.utils.FastAdapterDiffUtil
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.mvp.MinFragment

class SmartRequirementsView : MinFragment(), SmartRequirementsContract.View {
    private lateinit var presenter: SmartRequirementsContract.Presenter
    private lateinit var rootView: View
    /**
     * Stays empty in this class; it only seeds the adapter when the view is created, and real rows
     * arrive through update.
     */
    private val items: MutableList<RequiredComponentsItem> = ArrayList()
    /**
     * Bundle key checked in onCreateView for the adapter's saved state.
     */
    private val SAVED_INSTANCE_FA = "fa"

    private lateinit var fastAdapter: FastAdapter<RequiredComponentsItem>
    private lateinit var itemAdapter: ItemAdapter<RequiredComponentsItem>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.common_requirements_rv, container, false)

        // Wraps fastAdapter to add the fast-scroll indicator, and the wrapper, not fastAdapter
        // itself, is what the RecyclerView receives.
        val fastAdapterButtonsulator = FastScrollIndicatorAdapter<RequiredComponentsItem>()

        itemAdapter = ItemAdapter.items()
        fastAdapter = FastAdapter.with(itemAdapter)

        //configure our fastAdapterButtonsulator
        fastAdapter.withSelectable(false)
        //we hook our fastAdapterButtonsulator and handle all the click actions
        fastAdapter.withOnClickListener { _: View?, _: IAdapter<RequiredComponentsItem>?, item: RequiredComponentsItem, _: Int ->
            if (::presenter.isInitialized)
                // The presenter is only created in onViewCreated, after this listener exists, so
                // clicks before then are ignored. The identifier is the requirement id set in
                // idToItem.
                presenter
                    .getRequirement(item.getIdentifier())
                    .requestAction(getExpressActivity())
            // Returning false leaves the click unconsumed.
            return@withOnClickListener false
        }

        //set up our recyclerView
        rootView.findViewById<RecyclerView>(R.id.iesk_components_rv).layoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.iesk_components_rv).itemAnimator = DefaultItemAnimator()
        rootView.findViewById<RecyclerView>(R.id.iesk_components_rv).adapter = fastAdapterButtonsulator.wrap(fastAdapter)

        if (savedInstanceState != null) {
            val savedInstanceFA = savedInstanceState.getBundle(SAVED_INSTANCE_FA)
            if (savedInstanceFA != null) fastAdapter.withSavedInstanceState(savedInstanceFA)
        }

        // Seeds the adapter with the empty list, so the screen starts blank until the presenter
        // calls update.
        itemAdapter.set(items)
        return rootView
    }

    /**
     * Hiding or showing the fragment does not trigger onPause or onResume, so the subscription
     * follows visibility here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) onHidden()
        else onShown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter comes from attach and is cast to the contract type, so a different type
        // would throw here.
        presenter = SmartRequirementsPresenter().attach(this) as SmartRequirementsContract.Presenter
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun update(failedRequirements: FailedRequirements) {
        val newItemsList = asItemList(failedRequirements)
        // The diff matches rows by identifier. If the old rows were connectivity and gps and only
        // gps still fails, only the connectivity row is removed.
        val diffResult = FastAdapterDiffUtil.calculateDiff(itemAdapter, newItemsList)
        FastAdapterDiffUtil.set(itemAdapter, diffResult)
    }

    /**
     * The order is fixed: connectivity, gps, dataSource, batteryOptimisation,
     * notificationsEnabled. A null field yields no row, so only gps and notificationsEnabled set
     * gives two rows, gps first.
     */
    private fun asItemList(failedRequirements: FailedRequirements): MutableList<RequiredComponentsItem> {
        val all = arrayOf(
            idToItem(failedRequirements.connectivity),
            idToItem(failedRequirements.gps),
            idToItem(failedRequirements.dataSource),
            idToItem(failedRequirements.batteryOptimisation),
            idToItem(failedRequirements.notificationsEnabled)
        );

        return all
            //Filter all nulls
            .filterNotNull()
            .toMutableList()
    }

    /**
     * Necessary requirements get component type 1 and others get 2. The requirement id doubles as
     * the item identifier for diffing and clicks.
     */
    private fun idToItem(id: Long?): RequiredComponentsItem? {
        if (id == null) return null

        val requirement = presenter.getRequirement(id)

        return RequiredComponentsItem(Runnable { requirement.requestAction(getExpressActivity()) }, requirement.itemMessage)
            .withComponentType(if (requirement.isNecessary) 1 else 2)
            .withIcon(requirement.itemIcon)
            .withIdentifier(requirement.getId())
    }

    override fun onHidden() {
        if (::presenter.isInitialized) presenter.unsubscribe()
    }

    override fun onShown() {
        if (::presenter.isInitialized) presenter.subscribe()
    }

    override fun getExpressActivity(): IkeyExpressActivity {
        // Throws if no activity is attached.
        return ikeyActivity ?: throw IllegalArgumentException("Required value was null.")
    }

    /**
     * Intentionally does nothing for this screen.
     */
    override fun setMainMenuFragment(mainScreen: Long) {}
}
