/*
 * Shows the online main menu: the user's balance with add and refresh actions, a function
 * description that depends on which device is connected, and cards that open secondary tool
 * screens. onCreateView inflates the binding, injects dependencies, sets icons and binds the
 * balance and description LiveData. onViewCreated creates the presenter and wires every click
 * listener, most of which build a SecondaryDestination and navigate through ikeyActivity. The
 * presenter is subscribed while the fragment is resumed or shown and unsubscribed when it is
 * paused or hidden. The binding exists only between onCreateView and onDestroyView.
 */
package ru.sylarix.express.mvp.device.online.smk.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import javax.inject.Inject
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkeyOnlineMainMenuBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.mvp.device.online.smk.menu.abs.SMKOnlineContract
import ru.sylarix.express.mvp.device.online.smk.menu.abs.SMKOnlinePresenter
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.services.repository.repo.balance.IUserBalance
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleSMKey

class SMKOnlineMainFragment : Fragment(), SMKOnlineContract.View {

    /**
     * Set in onCreateView and cleared in onDestroyView, so listeners reach it through safe calls.
     */
    private var binding: SmkeyOnlineMainMenuBinding? = null

    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject lateinit var icons: UIIcons
    @Inject lateinit var balanceRepo: IUserBalance
    @Inject internal lateinit var docWebDialogManager: DocWebDialogManager

    /**
     * Created only in onViewCreated; any callback that can run earlier must check isInitialized
     * first.
     */
    private lateinit var presenter: SMKOnlineContract.Presenter

    /**
     * Lazy because getString needs an attached fragment, which is not the case while fields are
     * initialised.
     */
    private val strNoDeviceSerialReceived by lazy { getString(R.string.smkonline_mv_device_sn_not_received) }
    private val strOnlineTMD5S by lazy { getString(R.string.smkon_mm_smkey_online_desc) }
    private val strOnlineSMKEY by lazy { getString(R.string.smkon_mm_smkey_online_no_plus_desc) }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SmkeyOnlineMainMenuBinding.inflate(inflater, parent, false)

        // Injection must happen before icons, balanceRepo and deviceViewModel are read below, or
        // the lateinit access throws.
        IkeyExpressApplication.getUIComponent().inject(this)
        setHasOptionsMenu(true)

        binding!!.soTbalanceAddIcon.setImageDrawable(icons.commonIcons.plusIconWhite)
        binding!!.soTbalanceUpdateIcon.setImageDrawable(icons.commonIcons.refreshIconWhite)

        binding!!.sommSmkeyOnlineLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
        binding!!.sommInstallerMfcLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
        binding!!.rsoVizitToolsLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
        binding!!.rsoFaktorialToolsLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)

        // Without a lifecycle owner the bound LiveData fields would not be observed, so balance
        // and description would not update.
        binding!!.lifecycleOwner = viewLifecycleOwner
        binding!!.userBalance = balanceRepo.balanceHumanReadableCapitalized

        // Picks the description from the device state: a BLE SMKey gives strOnlineSMKEY, any other
        // device or null gives strOnlineTMD5S; repeated equal strings are dropped.
        val funDescLiveData = deviceViewModel.stateLiveData.map { it: ICompatibleDevice<*>? ->
            if (it?.isBleSMKey() == true) strOnlineSMKEY else strOnlineTMD5S
        }.distinctUntilChanged()

        // The mediator is seeded with the mapped value if there is one, else the TMD5S text, so
        // the field is filled before the first emission.
        val funDescMediator = MediatorLiveData<String>()
        funDescMediator.value = funDescLiveData.value ?: strOnlineTMD5S
        funDescMediator.addSource(funDescLiveData) {
            funDescMediator.value = it
        }
        binding!!.funDesc = funDescMediator.distinctUntilChanged()

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // attach links the presenter to this view and returns it, so later calls go to an attached
        // presenter.
        presenter = SMKOnlinePresenter().attach(this)

        // Without a device serial only a message is shown; otherwise the presenter supplies user
        // info and the acquiring screen opens with that info and a fixed token count of 200, while
        // an error from the presenter is shown as a short message.
        binding?.soTbalanceAddIconLayout?.setOnClickListener { _ ->
            if (presenter.deviceSerial() == null) {
                activity?.shortMessage(strNoDeviceSerialReceived)
            } else {
                presenter.provideDeviceInfo({ userInfo ->
                    ikeyActivity?.let { ikeyActivity ->
                        val destination = AcquiringFragment::class.java.canonicalName!!
                        val args = AcquiringContract.Params(
                            userId = userInfo.userId,
                            deviceSerial = userInfo.serial,
                            phone = userInfo.phone,
                            email = userInfo.email,
                            tokens = 200
                        ).toBundle()

                        // Each secondary screen opened from this menu gets MainDestination(1L) as
                        // its back-button target.
                        val destinationBackButton = Destination.MainDestination(1L).toBundle()
                        val navDestination = Destination.SecondaryDestination(
                            fragmentClass = destination,
                            paramsBundle = args,
                            previousDestinationBundle = destinationBackButton
                        )
                        // If ikeyActivity is null the click does nothing.
                        navDestination.navigateDestination(ikeyActivity)
                    }
                }, { errMessage, _ ->
                    activity?.shortMessage(errMessage)
                })
            }
        }

        binding?.soTbalanceUpdateIconLayout?.setOnClickListener {
            // force = true asks the repository to refresh even if it already holds a balance; the
            // shown value updates through the bound LiveData.
            balanceRepo.update(force = true)
        }

        // The Faktorial, Vizit, online and classic cards all navigate the same way, with no params
        // bundle and the same back target.
        binding?.rsoStartFaktorialTools?.setOnClickListener { _ ->
            ikeyActivity?.let { ikeyActivity ->
                val destination = SMKOnlineFaktorialUtilsFragment::class.java.canonicalName!!

                val destinationBackButton = Destination.MainDestination(1L).toBundle()
                val navDestination = Destination.SecondaryDestination(
                    fragmentClass = destination,
                    paramsBundle = null,
                    previousDestinationBundle = destinationBackButton
                )
                navDestination.navigateDestination(ikeyActivity)
            }
        }

        binding?.rsoStartVizitTools?.setOnClickListener { _ ->
            ikeyActivity?.let { ikeyActivity ->
                val destination = SMKOnlineVizitUtilsFragment::class.java.canonicalName!!

                val destinationBackButton = Destination.MainDestination(1L).toBundle()
                val navDestination = Destination.SecondaryDestination(
                    fragmentClass = destination,
                    paramsBundle = null,
                    previousDestinationBundle = destinationBackButton
                )
                navDestination.navigateDestination(ikeyActivity)
            }
        }

        binding?.sommSmkeyOnlineCard?.setOnClickListener { _ ->
            ikeyActivity?.let { ikeyActivity ->
                val destination = SMKOnlineFragment::class.java.canonicalName!!

                val destinationBackButton = Destination.MainDestination(1L).toBundle()
                val navDestination = Destination.SecondaryDestination(
                    fragmentClass = destination,
                    paramsBundle = null,
                    previousDestinationBundle = destinationBackButton
                )
                navDestination.navigateDestination(ikeyActivity)
            }
        }
        binding?.sommInstallerMfcCard?.setOnClickListener { _ ->
            ikeyActivity?.let { ikeyActivity ->
                val destination = SMKOnlineClassicUtilsFragment::class.java.canonicalName!!

                val destinationBackButton = Destination.MainDestination(1L).toBundle()
                val navDestination = Destination.SecondaryDestination(
                    fragmentClass = destination,
                    paramsBundle = null,
                    previousDestinationBundle = destinationBackButton
                )
                navDestination.navigateDestination(ikeyActivity)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_smk_online, menu)

        // The main item's icon is replaced after inflation with the app's vertical-dots drawable.
        menu.findItem(R.id.menu_smkoa_main).icon = icons.commonIcons.verticalDotsAppBar
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The account item switches the main menu to MM_ONLINE_DB and the help item opens the web
        // help dialog for the "smkey_online_help" key; both, and home, report the event as
        // handled.
        return when (item.itemId) {
            R.id.menu_smkoa_account -> { ikeyActivity?.setMainMenuFragment(IMenuController.MM_ONLINE_DB); true }
            R.id.menu_smkoa_help -> { ikeyActivity?.let { docWebDialogManager.showWebViewDialog(it, "smkey_online_help") }; true }
            android.R.id.home -> { true }
            else -> { return super.onContextItemSelected(item) }
        }
    }

    /**
     * Subscribing here and unsubscribing in onPause keeps presenter updates limited to the time
     * the fragment is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        // Unsubscribing before super.onPause stops updates before the fragment leaves the resumed
        // state.
        presenter.unsubscribe()
        super.onPause()
    }

    /**
     * Hiding and showing the fragment without pausing it is handled like onPause and onResume, so
     * a hidden fragment gets no presenter updates.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        if (hidden) {
            // onHiddenChanged can arrive before onViewCreated has created the presenter, so
            // unsubscribe and subscribe are guarded.
            if (::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else if (::presenter.isInitialized) {
            presenter.subscribe()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be collected while the fragment itself may
        // live on.
        binding = null
    }

    private var isHidden = true

    override fun onNoDeviceConnection() {
        // Shown before switching menus so the user sees why the screen changed.
        activity?.shortMessage(R.string.smkon_fakpin_no_device_connection)
        // With no device connection the user is told so and sent to the home menu.
        ikeyActivity?.setMainMenuFragment(IMenuController.MM_HOME)
    }

    override fun showSMKeyWizard() {
        // The no-connection message is shown only when compareAndSetMainMenuFragment, called with
        // MM_HOME for both arguments, returns true; a null activity counts as false.
        if (ikeyActivity?.compareAndSetMainMenuFragment(IMenuController.MM_HOME, IMenuController.MM_HOME) == true) {
            activity?.shortMessage(R.string.smkon_fakpin_no_device_connection)
        }
    }

}
