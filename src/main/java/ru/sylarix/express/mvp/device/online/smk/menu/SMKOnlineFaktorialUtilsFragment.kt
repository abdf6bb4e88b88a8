/*
 * Shows the balance and two service prices through data binding, and opens the top-up,
 * faktorial-from-PIN and PIN-restoration screens. onCreateView inflates the binding, injects
 * dependencies, reads this screen's destination from the arguments and binds the mapped LiveData.
 * onViewCreated then creates the presenter and wires the click listeners. Every navigation passes
 * this screen's destination bundle as the previous one, which lets onBackPressed return here. The
 * presenter is subscribed on resume or when the fragment is shown, and unsubscribed on pause or
 * when it is hidden.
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
import androidx.lifecycle.map
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkeyOnlineFaktorialToolsBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.device.online.smk.faktorial.creation.SMKOnlineFaktorialForPinContract
import ru.sylarix.express.mvp.device.online.smk.faktorial.creation.SMKOnlineFaktorialForPinFragment
import ru.sylarix.express.mvp.device.online.smk.faktorial.pin.SMKOnlineFaktorialPinRestorationFragment
import ru.sylarix.express.mvp.device.online.smk.menu.abs.SMKOnlineContract
import ru.sylarix.express.mvp.device.online.smk.menu.abs.SMKOnlinePresenter
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.services.repository.repo.balance.IUserBalance
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.view.icon.UIIcons

/**
 * Acts as the presenter's view and as a navigable destination, and takes its title and back
 * handling from the IIKeyFragment overrides below.
 */
class SMKOnlineFaktorialUtilsFragment : Fragment(), SMKOnlineContract.View, IDestination,
    IIKeyFragment {
    /* UI */
    private var binding: SmkeyOnlineFaktorialToolsBinding? = null

    /* Help window */
    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager

    /* Balance */
    @Inject
    lateinit var userBalance: IUserBalance

    /* Faktorial prices */
    @Inject
    lateinit var pricesRepo: IOnlineServicesPrices

    @Inject
    lateinit var icons: UIIcons

    /**
     * Lazy because getString needs an attached context, and the value is first read inside a click
     * listener.
     */
    private val strNoDeviceSerialReceived by lazy {
        getString(
            R.string.smkonline_mv_device_sn_not_received
        )
    }



    /**
     * strServicePrice is the pattern passed to MessageFormat, with the price as argument 0.
     */
    private val strCopied by lazy { getString(R.string.cs_copied) }
    private val strServicePrice by lazy { getString(R.string.cs_service_price_in_tokens) }

    /**
     * MVP
     */
    private lateinit var presenter: SMKOnlineContract.Presenter

    /**
     * Whether the fragment is currently hidden.
     */
    private var isHidden = true

    /**
     * Set once in onCreateView and used by every navigation and by onBackPressed, which are
     * reachable only after the view exists.
     */
    private lateinit var destination: Destination.SecondaryDestination

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = SmkeyOnlineFaktorialToolsBinding.inflate(inflater, container, false)
        // Injection must come before the binding block, which reads icons, pricesRepo and
        // userBalance; otherwise the lateinit access would throw.
        IkeyExpressApplication.getUIComponent().inject(this)
        setHasOptionsMenu(true)
        // requireArguments throws when no arguments were supplied, and the cast throws for any
        // other Destination subtype.
        destination = Destination.fromBundle(requireArguments()) as Destination.SecondaryDestination
        binding?.apply {
            fouTbalanceAddIcon.setImageDrawable(icons.commonIcons.plusIconWhite)
            fouTbalanceUpdateIcon.setImageDrawable(icons.commonIcons.refreshIconWhite)
            fouFaktorialLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
            fouFaktorialPinRestorationLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
            // Gives the bound LiveData a lifecycle so the price and balance texts update while the
            // view is alive.
            lifecycleOwner = viewLifecycleOwner
            // Each price LiveData is mapped through MessageFormat, so the shown text changes
            // whenever the repository emits a new price.
            priceFaktorialFromPin = pricesRepo.faktorialCreateFromPinPriceHumanReadable
                .map { MessageFormat.format(strServicePrice, it) }
            priceFaktorialPinRestoration = pricesRepo.faktorialRestorePinHumanReadable
                .map { MessageFormat.format(strServicePrice, it) }
            // The explicit label is needed because inside apply the binding's own userBalance
            // variable shadows the fragment's field.
            userBalance = this@SMKOnlineFaktorialUtilsFragment.userBalance
                .balanceHumanReadableCapitalized
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter exists only from here on, so onResume and the listeners rely on this
        // having run first.
        presenter = SMKOnlinePresenter().attach(this)
        binding?.fouTbalanceAddIconLayout?.setOnClickListener {
            // With no serial known, a short message is shown and no device info is requested.
            if (presenter.deviceSerial() == null) {
                activity?.shortMessage(strNoDeviceSerialReceived)
            } else {
                presenter.provideDeviceInfo({ userNfo ->
                    getIkeyActivity()?.also { mainActivity ->
                        destination.apply {
                            // Opens the acquiring screen with the user's id, serial, phone and
                            // email plus a fixed token count; toBundle() of the current
                            // destination becomes the previous destination for back navigation.
                            Destination.SecondaryDestination(
                                AcquiringFragment::class.java.canonicalName!!,
                                AcquiringContract.Params(
                                    userId = userNfo.userId,
                                    deviceSerial = userNfo.serial,
                                    phone = userNfo.phone,
                                    tokens = 200,
                                    email = userNfo.email
                                ).toBundle(),
                                toBundle()
                            ).navigateDestination(mainActivity)
                        }
                    }
                }, { errMessage, ex ->
                    activity?.shortMessage(errMessage)
                })
            }
        }
        binding?.fouTbalanceUpdateIconLayout?.setOnClickListener {
            // force = true asks for a refresh even if a balance is already held.
            userBalance.update(force = true)
        }
        binding?.fouStartFaktorialForReg?.setOnClickListener {
            getIkeyActivity()?.also { mainActivity ->
                destination.apply {
                    // The creation screen starts with default Parameters, while the restoration
                    // screen below gets no parameter bundle at all.
                    Destination.SecondaryDestination(
                        SMKOnlineFaktorialForPinFragment::class.java.canonicalName!!,
                        SMKOnlineFaktorialForPinContract.Parameters().toBundle(),
                        toBundle()
                    ).navigateDestination(mainActivity)
                }
            }
        }
        binding?.fouStartFaktorialPinRestoration?.setOnClickListener {
            getIkeyActivity()?.also { mainActivity ->
                destination.apply {
                    Destination.SecondaryDestination(
                        SMKOnlineFaktorialPinRestorationFragment::class.java.canonicalName!!,
                        null,
                        toBundle()
                    ).navigateDestination(mainActivity)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_smk_online, menu)
        // Replaces the menu resource's icon with the themed one from UIIcons.
        menu.findItem(R.id.menu_smkoa_main).icon = icons.commonIcons.verticalDotsAppBar
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.menu_smkoa_account -> {
                // Switches the main menu to entry 19 instead of pushing a destination, so no
                // previous bundle is kept.
                getIkeyActivity()?.setMainMenuFragment(19L)
            }
            R.id.menu_smkoa_help -> {
                getIkeyActivity()?.also { mainActivity->
                    docWebDialogManager.showWebViewDialog(mainActivity, "smkey_online_help")
                }
            }
            else -> return super.onContextItemSelected(item)
        }
        // Reached for the three handled ids, marking the item as consumed.
        return true
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        // Unsubscribes only while a binding exists; both paths still call super.onPause exactly
        // once.
        binding?.let {
            presenter.unsubscribe()
        } ?: run {
            super.onPause()
            return
        }
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        if (hidden) {
            // Hiding may arrive before onViewCreated has created the presenter, so it is only
            // touched when initialised.
            if (::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else {
            presenter.subscribe()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view, and later binding?. calls then do nothing.
        binding = null
    }

    override fun showSMKeyWizard() {
        val fragmentDialog = SMKOnlineCalculationFragmentDialog()
        // The dialog is tagged with its class name in the child fragment manager.
        fragmentDialog.show(childFragmentManager, fragmentDialog.javaClass.canonicalName)
    }

    override fun onNoDeviceConnection() {
        // The message is shown only when compareAndSetMainMenuFragment(1L, 1L) returns true.
        getIkeyActivity()?.takeIf {
            it.compareAndSetMainMenuFragment(1L, 1L)
        }?.also {
            activity?.shortMessage(R.string.smkon_fakpin_no_device_connection)
        }
    }

    override fun getFragmentTitle(): Int = R.string.smkon_faktorial_tools_screen_title

    /**
     * Goes back to the destination recorded as previous, or to main menu entry 1 when there is
     * none.
     */
    override fun onBackPressed() {
        getIkeyActivity()?.also { mainActivity ->
            destination.previousDestinationBundle?.also {
                Destination.fromBundle(it).navigateDestination(mainActivity)
            } ?: run {
                getIkeyActivity()?.setMainMenuFragment(1L)
            }
        }
    }

    /**
     * Always true, so back presses are handed to onBackPressed above.
     */
    override fun shouldOnBackPressBeProcessedByFragment() = true
}
