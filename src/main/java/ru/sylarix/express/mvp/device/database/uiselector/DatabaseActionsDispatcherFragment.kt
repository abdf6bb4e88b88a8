package ru.sylarix.express.mvp.device.database.uiselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseDeviceActionsBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.mvp.device.database.duhf.DatabaseDUHFActionsFragment
import ru.sylarix.express.mvp.device.database.ikey.DatabaseIkeyActionsFragment
import ru.sylarix.express.mvp.device.database.smkey.DatabaseSMKeyActionsFragment
import ru.sylarix.express.mvp.device.database.tmd5.DatabaseTMD5ActionsFragment
import ru.sylarix.express.mvp.device.database.tmd5r.DatabaseTMD5RActionsFragment
import ru.sylarix.express.mvp.device.database.tmd5s.DatabaseTMD5SActionsFragment
import ru.sylarix.express.mvp.device.shared.ulpwd.SendUltralightPasswordContract
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

/**
 * The actions a key of a database screen has on the device connected: it shows the actions
 * fragment of the device's kind (or why there are none) and passes keys between the screen
 * (keyProvider, keyConsumer) and that fragment.
 *
 * The screen hosting it sets the provider, the consumer, the parent screen and the fragment
 * that navigates, any number of times.
 */
class DatabaseActionsDispatcherFragment : Fragment(), DatabaseActionsDispatcherContract.View {

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var textSpanner: TextSpanner

    private var binding: DatabaseDeviceActionsBinding? = null

    private var presenter: DatabaseActionsDispatcherContract.Presenter? = null

    private var keyProvider: DatabaseActionsDispatcherContract.KeyProvider? = null
    private var keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer? = null
    private var parentScreen: SendUltralightPasswordContract.ParentScreen? = null
    private var selfNavigator: Fragment? = null

    /**
     * The last key sent toward the device, handed to an actions fragment made later.
     */
    private var lastToDevice: DatabaseActionsDispatcherContract.KeyConsumerCommand? = null

    private var shownState: DatabaseActionsDispatcherContract.ViewState? = null

    private var isHiddenNow = false

    /**
     * Keys coming back from the actions fragment go to the hosting screen.
     */
    private val childConsumer = DatabaseActionsDispatcherContract.KeyConsumer { command ->
        keyConsumer?.consumeKey(command)
    }

    private val childProvider = DatabaseActionsDispatcherContract.KeyProvider { provideKeyData() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("DB-ACTIONS")
        val binding = DatabaseDeviceActionsBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.ddaWarningIco.setImageDrawable(icons.commonIcons.alert)
        binding.eltisWarningLayout.root.visibility = View.GONE
        // Actions fragments restored by the fragment manager are wired again.
        childFragmentManager.findFragmentById(R.id.dda_interactions)?.also { wire(it) }
        shownState = null
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = DatabaseActionsDispatcherPresenter().attach(this)
    }

    override fun onResume() {
        super.onResume()
        if (!isHiddenNow) presenter?.subscribe()
    }

    override fun onPause() {
        presenter?.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        presenter?.onDestroy()
        presenter = null
        binding = null
        shownState = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHiddenNow = hidden
        if (hidden) presenter?.unsubscribe() else if (isResumed) presenter?.subscribe()
        currentActions()?.also { child ->
            when (child) {
                is DatabaseIkeyActionsFragment -> child.onHiddenChanged(hidden)
                is DatabaseTMD5SActionsFragment -> child.onHiddenChanged(hidden)
                is DatabaseSMKeyActionsFragment -> child.onHiddenChanged(hidden)
                is DatabaseTMD5RActionsFragment -> child.onHiddenChanged(hidden)
                is DatabaseTMD5ActionsFragment -> child.onHiddenChanged(hidden)
                is DatabaseDUHFActionsFragment -> child.onHiddenChanged(hidden)
            }
        }
    }

    override fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider): DatabaseActionsDispatcherFragment {
        this.keyProvider = keyProvider
        return this
    }

    override fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): DatabaseActionsDispatcherFragment {
        this.keyConsumer = keyConsumer
        return this
    }

    override fun setParent(parentScreen: SendUltralightPasswordContract.ParentScreen): DatabaseActionsDispatcherFragment {
        this.parentScreen = parentScreen
        currentActions()?.also { wire(it) }
        return this
    }

    override fun setSelfNavigatorFragment(f: Fragment) {
        selfNavigator = f
        currentActions()?.also { wire(it) }
    }

    override fun provideKeyData(): DatabaseActionsDispatcherContract.Key? = keyProvider?.provideKeyData()

    /**
     * A key from the device goes to the hosting screen; a key toward the device goes to the
     * actions fragment shown (and to the one shown next).
     */
    override fun consumeKey(command: DatabaseActionsDispatcherContract.KeyConsumerCommand) {
        if (command.fromDevice()) {
            keyConsumer?.consumeKey(command)
            return
        }
        lastToDevice = command
        currentActions()?.also { child ->
            if (child is DatabaseActionsDispatcherContract.KeyConsumer) child.consumeKey(command)
        }
    }

    override fun showUI(state: DatabaseActionsDispatcherContract.ViewState) {
        val binding = binding ?: return
        val shown = shownState
        if (shown != null && sameState(shown, state) && (state is DatabaseActionsDispatcherContract.ViewState.NoUI || currentActions() != null)) return
        shownState = state
        if (state is DatabaseActionsDispatcherContract.ViewState.NoUI) {
            currentActions()?.also { childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
            binding.ddaInteractions.visibility = View.GONE
            binding.ddaWarningLayout.visibility = View.VISIBLE
            binding.ddaWarningIco.visibility = View.VISIBLE
            binding.ddaWarningLabel.visibility = View.VISIBLE
            binding.ddaWarningLabel.text = state.description ?: ""
            return
        }
        binding.ddaWarningLayout.visibility = View.GONE
        binding.ddaWarningIco.visibility = View.GONE
        binding.ddaWarningLabel.visibility = View.GONE
        binding.ddaInteractions.visibility = View.VISIBLE
        val child = actionsFor(state) ?: return
        wire(child)
        childFragmentManager.beginTransaction()
            .replace(R.id.dda_interactions, child, TAG_PREFIX + state.stateIndex)
            .commitAllowingStateLoss()
        lastToDevice?.also { command ->
            if (child is DatabaseActionsDispatcherContract.KeyConsumer) child.consumeKey(command)
        }
    }

    private fun currentActions(): Fragment? =
        if (isAdded) childFragmentManager.findFragmentById(R.id.dda_interactions) else null

    private fun actionsFor(state: DatabaseActionsDispatcherContract.ViewState): Fragment? = when (state) {
        DatabaseActionsDispatcherContract.ViewState.IKEY -> DatabaseIkeyActionsFragment()
        DatabaseActionsDispatcherContract.ViewState.TMD5S -> DatabaseTMD5SActionsFragment()
        DatabaseActionsDispatcherContract.ViewState.SMKEY -> DatabaseSMKeyActionsFragment()
        DatabaseActionsDispatcherContract.ViewState.USBTMD5R -> DatabaseTMD5RActionsFragment()
        DatabaseActionsDispatcherContract.ViewState.USBTMD3R,
        DatabaseActionsDispatcherContract.ViewState.USBTMD5 -> DatabaseTMD5ActionsFragment()
        DatabaseActionsDispatcherContract.ViewState.DUHF -> DatabaseDUHFActionsFragment()
        is DatabaseActionsDispatcherContract.ViewState.NoUI -> null
    }

    /**
     * Gives the actions fragment the keys' way in and out, and what it navigates from.
     */
    private fun wire(child: Fragment) {
        val navigator = selfNavigator ?: this
        when (child) {
            is DatabaseIkeyActionsFragment -> child.setKeyConsumer(childConsumer).setKeyProvider(childProvider)
            is DatabaseTMD5SActionsFragment -> {
                child.setKeyConsumer(childConsumer).setKeyProvider(childProvider)
                parentScreen?.also { child.setParent(it) }
                child.setSelfFragment(navigator)
            }
            is DatabaseSMKeyActionsFragment -> {
                child.setKeyConsumer(childConsumer).setKeyProvider(childProvider)
                parentScreen?.also { child.setParent(it) }
                child.setSelfFragment(navigator)
            }
            is DatabaseTMD5RActionsFragment -> child.setKeyConsumer(childConsumer).setKeyProvider(childProvider)
            is DatabaseTMD5ActionsFragment -> child.setKeyConsumer(childConsumer).setKeyProvider(childProvider)
            is DatabaseDUHFActionsFragment -> child.setKeyConsumer(childConsumer).setKeyProvider(childProvider)
        }
    }

    companion object {
        private const val TAG_PREFIX = "dda_actions_"

        /**
         * Two states are the same screen: the same device kind, or NoUI with the same index and
         * description.
         */
        @JvmStatic
        fun sameState(a: DatabaseActionsDispatcherContract.ViewState, b: DatabaseActionsDispatcherContract.ViewState): Boolean =
            if (a is DatabaseActionsDispatcherContract.ViewState.NoUI || b is DatabaseActionsDispatcherContract.ViewState.NoUI)
                a is DatabaseActionsDispatcherContract.ViewState.NoUI && b is DatabaseActionsDispatcherContract.ViewState.NoUI &&
                    a.stateIndex == b.stateIndex && a.description == b.description
            else a == b
    }
}
