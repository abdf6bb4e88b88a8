/*
 * Builds the app's navigation menu as a narrow rail plus an expandable drawer inside the
 * activity's menu host, and keeps one list of MenuItem that is pushed to both adapters after every
 * change. A selected item id is tracked separately and mirrored into both adapters. A MenuAnimator
 * moves the menu between HIDDEN, RAIL and EXPANDED, also driven by drag gestures when the
 * container sits in a MenuDragLayout. LiveData observers, attached on resume and removed on pause,
 * toggle the debug item, the firmware badge and the switch item. Call order matters:
 * applyMenuDependencies, then createMenu, then resume/pause, because later steps read the lateinit
 * fields set by earlier ones.
 */
package ru.sylarix.express.view.menu

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.preferences.observable.DebugScreenEnabledPreference
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUEntry
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.view.menu.MenuItem.Companion.isRailItem
import ru.sylarix.express.view.model.AppUpdateAvailableLiveData
import ru.sylarix.express.view.model.dfu.AvailableFirmwareViewModel

/**
 * Реализация IMenuController.
 */
class CustomMenuController :
    IMenuController {

    companion object {
        /**
         * Means "nothing highlighted" for the adapters, and is the fallback when the saved bundle
         * has no selection.
         */
        private const val NO_SELECTION = -1L
        private const val KEY_SELECTION = "ru.sylarix.express.view.menu.SELECTION"
        /**
         * The visual state is stored under this key as the enum constant's name.
         */
        private const val KEY_STATE = "ru.sylarix.express.view.menu.STATE"
    }

    /**
     * These lateinit dependencies are set only by applyMenuDependencies; reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var debugScreenEnabledPreference: DebugScreenEnabledPreference
    private lateinit var appUpdateAvailableLiveData: AppUpdateAvailableLiveData
    private lateinit var iconRenderer: MenuIconRenderer
    private lateinit var itemsProvider: MenuItemsProvider
    private lateinit var railAdapter: RailAdapter
    private lateinit var drawerAdapter: DrawerAdapter
    private lateinit var railDrawerView: RailDrawerView
    private lateinit var animator: MenuAnimator
    private lateinit var menuContainer: View
    private lateinit var activity: AppCompatActivity
    private lateinit var contentParent: View

    /**
     * Invoked only when the user turns the switch on, never when turning it off.
     */
    private lateinit var smartRequirementsAraMet: () -> Boolean
    private lateinit var smartKeyLiveDataModel: SmartKeyLiveDataModel

    /**
     * Stays View.NO_ID until applyMenuDependencies supplies real ids.
     */
    private var menuHostId: Int = View.NO_ID
    private var containerId: Int = View.NO_ID
    /**
     * Read only inside createMenu, so it must be set before createMenu for the version to appear.
     */
    private var versionString: String? = null

    @Inject
    lateinit var availableFirmwareViewModel: AvailableFirmwareViewModel

    init {
        // Injection runs at construction, so availableFirmwareViewModel is ready before the lazy
        // mediator below first reads it.
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    /**
     * Set in createMenu; setMainMenuFragment checks isInitialized before using it.
     */
    private lateinit var onItemSelected: IMenuController.OnMenuItemSelectedListener

    /**
     * Never mutated in place: each change builds a copied list, reassigns it, then resubmits it to
     * the adapters.
     */
    private var items: List<MenuItem> = emptyList()
    private var selectedId: Long = NO_SELECTION
    /**
     * Pixel widths of the collapsed rail and the open drawer, both read from dimension resources
     * in createMenu.
     */
    private var railPx: Int = 0
    private var drawerPx: Int = 0

    // ---- IMenuController contract ----

    override fun applyMenuDependencies(
        activity: AppCompatActivity,
        debugScreenEnabledPreference: DebugScreenEnabledPreference,
        menuHostId: Int,
        containerId: Int,
        appUpdateAvailableLiveData: AppUpdateAvailableLiveData,
        smartRequirementsAraMet: () -> Boolean,
        smartKeyLiveDataModel: SmartKeyLiveDataModel
    ) {
        // Only stores references; nothing is built until createMenu.
        this.activity = activity
        this.debugScreenEnabledPreference = debugScreenEnabledPreference
        this.menuHostId = menuHostId
        this.containerId = containerId
        this.appUpdateAvailableLiveData = appUpdateAvailableLiveData
        this.smartRequirementsAraMet = smartRequirementsAraMet
        this.smartKeyLiveDataModel = smartKeyLiveDataModel
    }

    /**
     * Only the string is kept; color and portraitOrientation are not used here.
     */
    override fun setVersionString(versionString: String, color: Int, portraitOrientation: Boolean) {
        this.versionString = versionString
    }

    override fun createMenu(
        toolbar: Toolbar,
        savedInstanceState: Bundle?,
        onMenuItemSelectedListener: IMenuController.OnMenuItemSelectedListener
    ) {
        onItemSelected = onMenuItemSelectedListener

        iconRenderer = MenuIconRenderer(activity)
        itemsProvider = MenuItemsProvider(activity)
        railPx = activity.resources.getDimensionPixelSize(R.dimen.menu_rail_width)
        drawerPx = activity.resources.getDimensionPixelSize(R.dimen.menu_drawer_width)

        // A null preference counts as debug enabled, and a null started flag as off.
        items = itemsProvider.build(
            debugScreenEnabledPreference.value ?: true,
            smartKeyLiveDataModel.isStarted.value ?: false
        )

        railAdapter = RailAdapter(
            iconRenderer = iconRenderer,
            onItemClick = ::onRailSelect,
            onExpandClick = { goTo(MenuVisualState.EXPANDED) }
        )

        drawerAdapter = DrawerAdapter(
            iconRenderer = iconRenderer,
            onItemClick = ::onDrawerSelect,
            onSwitchToggled = { _, isChecked -> onSmartSwitch(isChecked) }
        )

        // Заменяем содержимое хоста меню (menuHostId) нашим составным RailDrawerView.
        val host = activity.findViewById<ViewGroup>(menuHostId)
        // The host's parent becomes the container whose width the animator changes, while the host
        // itself is stretched to fill it.
        menuContainer = host.parent as View
        val lp = host.layoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        host.layoutParams = lp
        host.removeAllViews()

        railDrawerView = RailDrawerView(activity)
        host.addView(
            railDrawerView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Стартовое: свёрнуто в rail.
        val cLp = menuContainer.layoutParams
        // Starts at rail width so the first layout matches the default RAIL state before the
        // restored state is applied.
        cLp.width = railPx
        menuContainer.layoutParams = cLp

        railDrawerView.setAdapters(railAdapter, drawerAdapter)
        railDrawerView.setVersion(versionString)

        // Контентный scrim: клик по нему закрывает меню.
        contentParent = activity.findViewById<View>(containerId).parent as View
        // Starts GONE and is handed to the animator; a click on it only closes the menu from
        // EXPANDED.
        val scrim = View(activity).apply {
            visibility = View.GONE
            setOnClickListener { closeMainMenu() }
        }
        (contentParent as? ViewGroup)?.addView(
            scrim, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        submitAdapters()

        animator = CrossfadeMenuAnimator(
            menuContainer, railDrawerView.railView, railDrawerView.drawerView,
            railDrawerView.shadowView,
            contentParent, scrim, railPx, drawerPx
        )

        // Drag-to-resize, если родитель контейнера меню — MenuDragLayout.
        (menuContainer.parent as? MenuDragLayout)?.setDragCallback(
            object : MenuDragLayout.DragCallback {
                // Captured once per gesture: if the menu is HIDDEN at drag start, all moves of
                // that gesture are ignored.
                private var active = false
                private var startWidth = 0
                override fun onMenuDragStarted() {
                    active = animator.currentState != MenuVisualState.HIDDEN
                    if (active) startWidth = animator.currentWidthPx
                }

                override fun onMenuDrag(deltaXPx: Float) {
                    // The width is absolute from the gesture start, e.g. startWidth 200 plus delta
                    // 50.7 gives dragTo(250).
                    if (active) animator.dragTo((startWidth + deltaXPx).toInt())
                }

                override fun onMenuDragReleased() {
                    if (active) animator.settle(true)
                    // Reset after each release, so the next gesture must start again to be
                    // tracked.
                    active = false
                }
            }
        )

        // A null bundle or a missing key both give NO_SELECTION, which clears both adapter
        // highlights.
        selectedId = savedInstanceState?.getLong(KEY_SELECTION, NO_SELECTION) ?: NO_SELECTION
        applySelection()

        val restoredState = restoreState(savedInstanceState)
        // Восстанавливаем состояние без анимации после первой раскладки.
        menuContainer.post { animator.animateTo(restoredState, animate = false) }
    }

    /**
     * Returns false until createMenu has built the animator.
     */
    override fun isMainMenuOpened(): Boolean =
        ::animator.isInitialized && animator.currentState == MenuVisualState.EXPANDED

    override fun closeMainMenu() {
        // Closing only collapses EXPANDED to RAIL; from RAIL or HIDDEN nothing happens.
        if (::animator.isInitialized && animator.currentState == MenuVisualState.EXPANDED) {
            goTo(MenuVisualState.RAIL)
        }
    }

    override fun switchMainMenu() {
        if (!::animator.isInitialized) return
        // Toggles between HIDDEN and RAIL; from EXPANDED this call hides the menu.
        if (animator.currentState == MenuVisualState.HIDDEN) goTo(MenuVisualState.RAIL)
        else goTo(MenuVisualState.HIDDEN)
    }

    override fun mainMenuOnResume() {
        // The observers are fields, so the same instances registered here are removed in
        // mainMenuOnPause.
        firmwareUpdatesLive.observe(activity, firmwareObserver)
        smartKeyLiveDataModel.smartKeyState.observe(activity, smartKeyStateObserver)
        this.debugScreenEnabledPreference.observe(activity, debugScreenObserver)
    }

    override fun mainMenuOnPause() {
        firmwareUpdatesLive.removeObserver(firmwareObserver)
        smartKeyLiveDataModel.smartKeyState.removeObserver(smartKeyStateObserver)
        this.debugScreenEnabledPreference.removeObserver(debugScreenObserver)
    }

    /**
     * Only the rail highlight is cleared; the drawer keeps showing the selection.
     */
    override fun removeMiniDrawerSelectionOnSecondarySelected(id: Long) {
        // Снимаем подсветку рельса, если выбранный пункт в рельсе не отображается.
        if (!isRailSelectable(id)) railAdapter.setSelected(NO_SELECTION)
    }

    override fun updateMainMenuHomeIcon(
        icon: Drawable,
        miniIcon: Drawable,
        name: String,
        description: String,
        updateMenuSelection: Boolean
    ) {
        // 1L — id пункта home.
        val idx = items.indexOfFirst { it.id == 1L }
        if (idx >= 0) {
            items = items.toMutableList().also {
                it[idx] = MenuItem.Primary(
                    id = 1L,
                    icon = MenuIcon.Raw(icon),
                    title = name,
                    description = description,
                    miniIcon = MenuIcon.Raw(miniIcon)
                )
            }
            submitAdapters()
        }
        // Goes through updateMenuSelection, so the listener is not notified.
        if (updateMenuSelection) updateMenuSelection(1L)
    }

    override fun updateMenuSelection(id: Long) {
        selectInternal(id)
    }

    override fun onMainMenuSaveInstanceState(b: Bundle): Bundle {
        b.putLong(KEY_SELECTION, selectedId)
        // The state is saved only once the animator exists; restoreState falls back to RAIL
        // otherwise.
        if (::animator.isInitialized) b.putString(KEY_STATE, animator.currentState.name)
        return b
    }

    override fun setMainMenuFragment(id: Long) {
        selectInternal(id)
        // Unlike updateMenuSelection, this also notifies the listener when one is set.
        if (::onItemSelected.isInitialized) onItemSelected.onMenuItemSelected(id)
    }

    override fun compareAndSetMainMenuFragment(require: Long, destination: Long): Boolean {
        // Navigates only when the current selection equals require, e.g. selectedId 5 and require
        // 5 moves to destination and returns true.
        if (require == selectedId) {
            setMainMenuFragment(destination)
            return true
        }
        return false
    }

    override fun getMainMenuSelection(): Long = selectedId

    override fun setGpsMenuSwitch(isChecked: Boolean) {
        // Posted to the UI thread so callers on other threads can use it; the list swap and submit
        // then happen on the UI thread.
        activity.runOnUiThread {
            val i = items.indexOfFirst { it is MenuItem.Switch }
            if (i < 0) return@runOnUiThread
            val current = items[i] as? MenuItem.Switch ?: return@runOnUiThread
            items = items.toMutableList().also { it[i] = current.copy(checked = isChecked) }
            // Only the drawer adapter receives the updated list here.
            drawerAdapter.submit(items)
        }
    }

    // ---- поведение ----

    private fun onRailSelect(id: Long) {
        selectInternal(id)
        onItemSelected.onMenuItemSelected(id)
    }

    /**
     * Picking in the drawer also collapses the menu to RAIL; picking in the rail leaves the visual
     * state as it is.
     */
    private fun onDrawerSelect(id: Long) {
        selectInternal(id)
        onItemSelected.onMenuItemSelected(id)
        goTo(MenuVisualState.RAIL)
    }

    private fun onSmartSwitch(isChecked: Boolean) {
        // Turning off always passes through; turning on requires the callback to return true.
        if (isChecked) {
            val programmaticRequirementsAreMet: Boolean = smartRequirementsAraMet.invoke()

            if (!programmaticRequirementsAreMet) {
                with(ActivityExtensions) {
                    activity.shortMessage(R.string.cs_unable_to_start_smart_service)
                }
                // Unchecks the switch again, and isStarted is left unchanged.
                setGpsMenuSwitch(false)
                return
            }
        }

        smartKeyLiveDataModel.isStarted.value = isChecked
    }

    private fun selectInternal(id: Long) {
        selectedId = id
        applySelection()
    }

    private fun applySelection() {
        drawerAdapter.setSelected(selectedId)
        // The rail highlights the id only when that item is a rail item; otherwise it shows no
        // selection.
        railAdapter.setSelected(if (isRailSelectable(selectedId)) selectedId else NO_SELECTION)
    }

    private fun isRailSelectable(id: Long): Boolean =
        items.any { it.id == id && it.isRailItem }

    private fun submitAdapters() {
        drawerAdapter.submit(items)
        railAdapter.submit(items.filter { it.isRailItem })
    }

    private fun setDebugScreenEnabled(enabled: Boolean) {
        // 17L — id отладочного пункта, 8L — пункт, перед которым он вставляется.
        val isExcluded = items.any { it.id == 17L }
        // Changes the list only when the presence of id 17 differs from the requested flag.
        if (isExcluded != enabled) {
            items = items.toMutableList().also { list ->
                if (enabled) {
                    val anchor = list.indexOfFirst { it.id == 8L }
                    // Inserted just before item 8, e.g. with 8 at index 5 the debug item takes
                    // index 5 and 8 moves to 6; without 8 it is appended.
                    list.add(if (anchor < 0) list.size else anchor, itemsProvider.debugItem())
                } else {
                    list.removeAll { it.id == 17L }
                }
            }
            submitAdapters()
        }
        // If the selected item was just removed, navigation returns to home and the listener is
        // notified.
        if (!enabled && selectedId == 17L) {
            // Выбранный пункт удалён — возвращаемся на home.
            setMainMenuFragment(1L)
        }
    }

    private fun setFirmwareBadge(isVisible: Boolean) {
        // 12L — id пункта прошивки.
        val idx = items.indexOfFirst { it.id == 12L }
        if (idx < 0) return
        val current = items[idx] as? MenuItem.Primary ?: return
        // Skips the rebuild when the badge presence already matches.
        if ((current.badge != null) == isVisible) return

        items = items.toMutableList().also {
            it[idx] = itemsProvider.firmwareItem(isVisible)
        }
        submitAdapters()
    }

    private fun goTo(state: MenuVisualState, animate: Boolean = true) {
        animator.animateTo(state, animate)
    }

    /**
     * A missing or unknown name, for which valueOf throws, falls back to RAIL.
     */
    private fun restoreState(saved: Bundle?): MenuVisualState =
        saved?.getString(KEY_STATE)
            ?.let { runCatching { MenuVisualState.valueOf(it) }.getOrNull() }
            ?: MenuVisualState.RAIL

    /**
     * Lazy, so it is built on the first resume, after applyMenuDependencies has set its sources;
     * repeated equal values are dropped.
     */
    private val firmwareUpdatesLive: LiveData<Boolean> by lazy {
        updatesMediatorLiveData.distinctUntilChanged()
    }
    private val firmwareObserver = Observer<Boolean> { setFirmwareBadge(it) }
    private val debugScreenObserver = Observer<Boolean> { setDebugScreenEnabled(it) }
    /**
     * A null state is shown as an unchecked switch.
     */
    private val smartKeyStateObserver = Observer<SmartKeyLiveDataModel.ServiceState?> {
        setGpsMenuSwitch(it?.isStarted() ?: false)
    }

    // Есть обновление приложения или доступна новая прошивка.
    private val updatesMediatorLiveData: MediatorLiveData<Boolean> by lazy {
        // Starts false, and either source recomputes the OR of both, e.g. no app update but a
        // non-null firmware entry gives true.
        MediatorLiveData<Boolean>().apply {
            value = false
            addSource(appUpdateAvailableLiveData) { appUpdate ->
                value = (appUpdate ?: false) ||
                    availableFirmwareViewModel.uiAvailableVersion.value != null
            }
            addSource(availableFirmwareViewModel.uiAvailableVersion) { entry: DFUEntry? ->
                value = (appUpdateAvailableLiveData.value ?: false) || entry != null
            }
        }
    }
}
