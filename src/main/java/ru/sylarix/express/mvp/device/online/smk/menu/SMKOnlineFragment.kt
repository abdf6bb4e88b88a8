/*
 * Shows a screen with the user's balance and a description text, and routes the user from it to
 * the top-up, price and wizard screens. onCreateView injects dependencies, reads this screen's
 * SecondaryDestination from the arguments and binds the balance and the device-dependent
 * description LiveData to the layout. onViewCreated creates the presenter and wires click
 * handlers. Top-up first checks the device serial, then asks the presenter for device info and
 * navigates to AcquiringFragment with it. The presenter subscribes in onResume and when the
 * fragment is shown, and unsubscribes in onPause and when it is hidden. Back navigation and the
 * screens opened from here carry this destination's bundle so the user can return.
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
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import javax.inject.Inject
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkeyOnlineBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.device.online.smk.menu.abs.SMKOnlineContract
import ru.sylarix.express.mvp.device.online.smk.menu.abs.SMKOnlinePresenter
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.services.repository.repo.balance.IUserBalance
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleSMKey

class SMKOnlineFragment : Fragment(),
    SMKOnlineContract.View,
    IDestination,
    IIKeyFragment {

    @Inject
    lateinit var icons: UIIcons

    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var balanceRepo: IUserBalance

    @Inject
    lateinit var spanner: TextSpanner

    private val strNoDeviceSerialReceived by lazy {
        getString(R.string.smkonline_mv_device_sn_not_received)
    }
    private val strKnewMore by lazy {
        getString(R.string.cp_more_about_prices)
    }

    private val strOnlineTMD5S by lazy {
        getString(R.string.smkonline_mv_cul_description)
    }
    private val strOnlineSMKEY by lazy {
        getString(R.string.smkonline_mv_cul_description_no_pik)
    }

    private var binding: SmkeyOnlineBinding? = null
    private lateinit var destination: Destination.SecondaryDestination

    private lateinit var presenter: SMKOnlineContract.Presenter


    // Function description text chosen by the type of the connected device
    private val funDescLiveData: LiveData<String> by lazy {
        // Maps each device state to a text: the no-PIK text when isBleSMKey() is true, otherwise
        // the other text, including when the state is null.
        val source = deviceViewModel.stateLiveData.map { c: ICompatibleDevice<*>? ->
            if (c?.isBleSMKey() == true) {
                strOnlineSMKEY
            } else {
                strOnlineTMD5S
            }
        }.distinctUntilChanged()
        val result = MediatorLiveData<String>()
        // Seeds the mediator so the layout shows text before the first emission; if source has no
        // value yet, the non-SMKey text is shown until it does.
        result.value = source.value ?: strOnlineTMD5S
        result.addSource(source){result.value = it}
        result.distinctUntilChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SmkeyOnlineBinding.inflate(inflater, container, false)
        this.binding = binding
        // Injection must run before the icons, spanner, balanceRepo and deviceViewModel are used
        // below, including the lazy funDescLiveData.
        IkeyExpressApplication.getUIComponent().inject(this)
        // requireArguments throws if the fragment was created without arguments, and the cast
        // throws if they hold another kind of Destination.
        destination = Destination.fromBundle(requireArguments()) as Destination.SecondaryDestination
        setHasOptionsMenu(true)
        binding.soTbalanceAddIcon.setImageDrawable(icons.commonIcons.plusIconWhite)
        binding.soTbalanceUpdateIcon.setImageDrawable(icons.commonIcons.refreshIconWhite)
        binding.soIlvLabelPricesScreen.text = spanner.getLinkAlikeString(strKnewMore)
        // Without a lifecycle owner, the LiveData bound on the next two lines would not update the
        // views.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.userBalance = balanceRepo.balanceHumanReadableCapitalized
        binding.functionDescription = funDescLiveData
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here, before onResume, so the subscribe call in onResume finds the presenter
        // initialized.
        presenter = SMKOnlinePresenter()
            .attach(this)

        binding?.soTbalanceAddIconLayout?.apply {
            setOnClickListener {
                // A null serial stops the top-up flow early with a short message, and no device
                // info is requested.
                presenter.deviceSerial()?: run{
                    activity?.apply {shortMessage(strNoDeviceSerialReceived) }
                    return@setOnClickListener
                }
                presenter.provideDeviceInfo(
                    onSuccess = {userInfo ->
                        getIkeyActivity()?.run {
                            // The device info returned by the presenter is packed into a bundle
                            // for the acquiring screen.
                            val b = AcquiringContract.Params(
                                userId = userInfo.userId,
                                deviceSerial = userInfo.serial,
                                phone = userInfo.phone,
                                email = userInfo.email,
                                tokens = 200
                            ).toBundle()
                            Destination.SecondaryDestination(
                                fragmentClass = AcquiringFragment::class.java.canonicalName!!,
                                paramsBundle = b,
                                previousDestinationBundle = this@SMKOnlineFragment.destination.toBundle()
                            ).navigateDestination(activity = this)
                        }
                    },
                    onFail = {err, ex ->
                        activity?.apply { shortMessage(err) }
                    }
                )
            }
        }

        binding?.soStartSmkeyOnline?.apply {
            setOnClickListener {
                this@SMKOnlineFragment.showSMKeyWizard()
            }
        }

        binding?.soTbalanceUpdateIconLayout?.apply {
            setOnClickListener {
                // force = true asks the repository to refresh even if it already holds a balance;
                // the bound balance LiveData shows the result.
                balanceRepo.update(force = true)
            }
        }

        binding?.soIlvLabelPricesScreenLayout?.apply {
            setOnClickListener {
                getIkeyActivity()?.run {
                    // Opens the prices screen with no parameters, again recording this screen as
                    // the previous destination.
                    Destination.SecondaryDestination(
                        fragmentClass = SMKOnlineCopyPricesFragment::class.java.canonicalName!!,
                        paramsBundle = null,
                        previousDestinationBundle = this@SMKOnlineFragment.destination.toBundle()
                    ).navigateDestination(this)
                }
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_smk_online, menu)
        // findItem returns the item declared in menu_smk_online, so the icon is only replaced if
        // that resource contains the id.
        menu.findItem(R.id.menu_smkoa_main).apply {
            icon = icons.commonIcons.verticalDotsAppBar
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar home button uses the same route as the back press handled by
                // onBackPressed.
                onBackPressed()
            }
            R.id.menu_smkoa_account -> {
                getIkeyActivity()?.run {
                    setMainMenuFragment(19)
                }
            }
            R.id.menu_smkoa_help -> {
                getIkeyActivity()?.run {
                    docWebDialogManager.showWebViewDialog(this, "smkey_online_help")
                }
            }
            else -> {
                return super.onContextItemSelected(item)
            }
        }
        return true
    }


    private var isHidden: Boolean = true

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        // Unsubscribes before super so presenter updates stop while the fragment is still marked
        // resumed.
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        if (hidden) {
            ::presenter.isInitialized.run {
                if (this) presenter.unsubscribe()
            }
        } else {
            presenter.subscribe()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view; handlers and other code use binding?.
        // so they do nothing afterwards.
        binding = null
    }


    override fun showSMKeyWizard() {
        SMKOnlineCalculationFragmentDialog().apply {
            // The dialog is shown in the child fragment manager, tagged with its own class name.
            show(this@SMKOnlineFragment.childFragmentManager, javaClass.canonicalName)
        }
    }

    override fun getFragmentTitle(): Int = R.string.smkon_smkey_online_fragment_title

    /**
     * Returning true makes the host send back presses to onBackPressed below.
     */
    override fun shouldOnBackPressBeProcessedByFragment() = true

    override fun onBackPressed() {
        getIkeyActivity()?.apply {
            // Navigates to the destination saved in this screen's arguments when one exists,
            // otherwise falls back to main menu fragment 1.
            destination.previousDestinationBundle?.let {
                Destination.fromBundle(it).navigateDestination(this)
            } ?: run {
                getIkeyActivity()?.setMainMenuFragment(1)
            }
        }
    }

    override fun onNoDeviceConnection() {
        // compareAndSetMainMenuFragment returns a nullable Boolean; the message is shown only when
        // it returns true, not for false or null.
        getIkeyActivity()?.compareAndSetMainMenuFragment(1L, 1L)?.apply {
            if (this) {
                activity?.apply {
                    shortMessage(R.string.smkon_fakpin_no_device_connection)
                }
            }
        }
    }
}
