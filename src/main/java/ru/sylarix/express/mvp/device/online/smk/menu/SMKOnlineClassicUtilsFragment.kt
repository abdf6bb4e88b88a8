/*
 * Shows the classic online tools screen: the user's token balance, one price label per paid
 * service, and a row for each service that opens either a calculation dialog or another screen.
 * Prices come from the prices repository as LiveData. Each is formatted into a caption and handed
 * to the data binding, which redraws it for as long as the view lifecycle lasts. The presenter is
 * created in onViewCreated. Its subscription follows onResume/onPause and also hide/show changes.
 * Every screen opened from here gets this screen's destination bundle, so the back handling can
 * return here.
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
import ru.sylarix.express.databinding.SmkeyOnlineClassicInstrumentsBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationContract
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.device.online.smk.mastertag.create.SMKOnlineCreateMasterTagContract
import ru.sylarix.express.mvp.device.online.smk.mastertag.create.SMKOnlineCreateMasterTagFragment
import ru.sylarix.express.mvp.device.online.smk.mastertag.pgc.SMKOnlinePGCFragment
import ru.sylarix.express.mvp.device.online.smk.mastertag.usertag.SMKOnlineCreateUserTagWithMTFragment
import ru.sylarix.express.mvp.device.online.smk.mastertag.write.SMKOnlineWriteMasterCardFragment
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
import ru.sylarix.express.utils.tbank.acquiring.UserInfo
import ru.sylarix.express.view.icon.UIIcons

class SMKOnlineClassicUtilsFragment :
        Fragment(), SMKOnlineContract.View, IDestination, IIKeyFragment {

    /**
     * Created in onViewCreated, not in onCreateView, so onResume, onPause and the click handlers
     * all assume onViewCreated has already run.
     */
    private lateinit var presenter: SMKOnlineContract.Presenter
    /**
     * Rebuilt from the fragment arguments in onCreateView. It is the source of both the back
     * target and the bundle passed on to every screen opened from here.
     */
    private lateinit var destination: Destination.SecondaryDestination

    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var balanceRepo: IUserBalance

    @Inject
    lateinit var pricesRepo: IOnlineServicesPrices

    /**
     * Lazy because getString needs the fragment attached to a context. It is first read inside a
     * click handler, after attachment.
     */
    private val strNoDeviceSerialReceived: String by lazy {
        getString(R.string.smkonline_mv_device_sn_not_received)
    }

    /**
     * Caption template for every price label. MessageFormat puts the price into its placeholder;
     * for example, a price of "15" fills the argument slot of the template.
     */
    private val strServicePrice: String by lazy {
        getString(R.string.cs_service_price_in_tokens)
    }

    /**
     * Non-null only between onCreateView and onDestroyView. That is why code that may run later
     * reads it through ?. instead of !!.
     */
    private var binding: SmkeyOnlineClassicInstrumentsBinding? = null

    /**
     * Mirrors the last value passed to onHiddenChanged. Its starting value of true is never read
     * before that callback overwrites it.
     */
    private var isHidden = true

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = SmkeyOnlineClassicInstrumentsBinding.inflate(inflater, container, false)
        // Injection must come before the icon and repository fields are read below, or the
        // lateinit properties would throw.
        IkeyExpressApplication.getUIComponent().inject(this)
        setHasOptionsMenu(true)
        // requireArguments throws if the fragment was created without arguments. The cast throws
        // if the stored destination is not a secondary one.
        destination = Destination.fromBundle(requireArguments()) as Destination.SecondaryDestination

        binding!!.let {
            it.rsoTbalanceAddIcon.setImageDrawable(icons.commonIcons.plusIconWhite)
            it.rsoTbalanceUpdateIcon.setImageDrawable(icons.commonIcons.refreshIconWhite)
            it.rsoMtagLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
            it.rsoEltisLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
            it.rsoMtagCreateLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
            it.rsoMetakomLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
            it.rsoUsrMtagCreateLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
            it.rsoStartCreatePgmLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
            it.rsoMtagWriteLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
        }

        binding!!.let {
            // Without a lifecycle owner, the LiveData properties set below would not be observed,
            // so the price and balance labels would never update.
            it.lifecycleOwner = viewLifecycleOwner
            // Each price stream is mapped lazily: the caption is rebuilt every time the repository
            // emits a new human-readable price, not once at this point.
            it.setPriceEltisForRegistry(
                    pricesRepo.eltisForRegistryPriceHumanReadable.map { price ->
                        MessageFormat.format(strServicePrice, price)
                    }
            )
            it.setPriceMetakomForRegistry(
                    pricesRepo.metakomForRegistryPriceHumanReadable.map { price ->
                        MessageFormat.format(strServicePrice, price)
                    }
            )
            it.setPriceReadMasterCard(pricesRepo.masterTagReadPriceHumanReadable.map { price ->
                MessageFormat.format(strServicePrice, price)
            })
            it.setPriceWriteMasterCard(pricesRepo.masterTagWritePriceHumanReadable.map { price ->
                MessageFormat.format(strServicePrice, price)
            })
            it.setPriceCreateMasterCard(pricesRepo.masterTagCreatePriceHumanReadable.map { price ->
                MessageFormat.format(strServicePrice, price)
            })
            it.setPriceCreateUserTagWMasterCard(pricesRepo.masterTagUserTagCreatePriceHumanReadable.map { price ->
                MessageFormat.format(strServicePrice, price)
            })
            it.setPriceCreatePgcFromMasterCard(pricesRepo.masterTagCreateKGPPriceHumanReadable.map { price ->
                MessageFormat.format(strServicePrice, price)
            })

            // Passed straight through unformatted, unlike the prices.
            it.userBalance = balanceRepo.balanceHumanReadableCapitalized
        }

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view attaches a new presenter. onResume then subscribes it, because
        // onViewCreated always runs first.
        presenter = SMKOnlinePresenter().attach(this) as SMKOnlineContract.Presenter

        binding?.rsoTbalanceAddIconLayout?.setOnClickListener {
            // Without a device serial there is no user info to fetch, so the user only sees a
            // short message and nothing is requested.
            if (presenter.deviceSerial() == null) {
                activity?.shortMessage(strNoDeviceSerialReceived)
            } else {
                // Takes two callbacks: the first gets the resolved UserInfo and opens the
                // acquiring screen, and the second shows the error text while ignoring its second
                // argument.
                presenter.provideDeviceInfo(
                        { userNfo: UserInfo ->
                            ikeyActivity?.let {
                                val fragmentClass = AcquiringFragment::class.java.canonicalName!!
                                val fragmentArguments = AcquiringContract.Params(
                                        userNfo.userId,
                                        userNfo.serial,
                                        userNfo.phone,
                                        userNfo.email,
                                        200
                                ).toBundle()
                                // The third argument stores this screen's destination. The opened
                                // screen can then be given a way back, in the same way this class
                                // reads its own previousDestinationBundle in onBackPressed.
                                Destination.SecondaryDestination(
                                        fragmentClass,
                                        fragmentArguments,
                                        destination.toBundle()
                                ).navigateDestination(it)
                            }
                        },
                        { errMessage, _ ->
                            activity?.shortMessage(errMessage)
                        }
                )
            }
        }

        // Asks the balance repository to refresh. The new value reaches the label through the
        // userBalance binding set in onCreateView.
        binding?.rsoTbalanceUpdateIconLayout?.setOnClickListener { balanceRepo.update(true) }

        // The three calculation rows below differ only in the Parameters subclass put into the
        // dialog's arguments. Each dialog is shown as a child of this fragment, tagged with the
        // dialog class name.
        binding?.rsoStartMetakomForReg?.setOnClickListener {
            SMKOnlineCalculationFragmentDialog().run {
                arguments = SMKOnlineCalculationContract.Parameters.StartMetakomForRegistration().toBundle()
                show(this@SMKOnlineClassicUtilsFragment.childFragmentManager, this.javaClass.canonicalName)
            }
        }

        binding?.rsoStartMtagForReg?.setOnClickListener {
            SMKOnlineCalculationFragmentDialog().run {
                arguments = SMKOnlineCalculationContract.Parameters.StartMasterTagCopy().toBundle()
                show(this@SMKOnlineClassicUtilsFragment.childFragmentManager, this.javaClass.canonicalName)
            }
        }

        binding?.rsoStartEltisForReg?.setOnClickListener {
            SMKOnlineCalculationFragmentDialog().run {
                arguments = SMKOnlineCalculationContract.Parameters.StartEltisForRegistry().toBundle()
                show(this@SMKOnlineClassicUtilsFragment.childFragmentManager, this.javaClass.canonicalName)
            }
        }

        // The destination rows below open a secondary screen by class name. Only master tag
        // creation passes an arguments bundle; the others pass null.
        binding?.rsoStartWriteMtag?.setOnClickListener {
            ikeyActivity?.let {
                Destination.SecondaryDestination(
                        SMKOnlineWriteMasterCardFragment::class.java.canonicalName!!,
                        null,
                        destination.toBundle()
                ).navigateDestination(it)
            }
        }

        binding?.rsoStartCreateMtTag?.setOnClickListener {
            ikeyActivity?.let {
                Destination.SecondaryDestination(
                        SMKOnlineCreateMasterTagFragment::class.java.canonicalName!!,
                        SMKOnlineCreateMasterTagContract.Parameters().toBundle(),
                        destination.toBundle()
                ).navigateDestination(it)
            }
        }

        binding?.rsoUsrMtagCreateLayout?.setOnClickListener {
            ikeyActivity?.let {
                Destination.SecondaryDestination(
                        SMKOnlineCreateUserTagWithMTFragment::class.java.canonicalName!!,
                        null,
                        destination.toBundle()
                ).navigateDestination(it)
            }
        }

        binding?.rsoStartCreatePgm?.setOnClickListener {
            ikeyActivity?.let {
                Destination.SecondaryDestination(
                        SMKOnlinePGCFragment::class.java.canonicalName!!,
                        null,
                        destination.toBundle()
                ).navigateDestination(it)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_smk_online, menu)
        // The icon can only be set after inflation, because findItem needs the item to already be
        // in the menu.
        menu.findItem(R.id.menu_smkoa_main).icon = icons.commonIcons.verticalDotsAppBar
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item returns true to consume the selection.
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's home button uses the same back logic as a hardware back press.
                onBackPressed()
                true
            }
            R.id.menu_smkoa_account -> {
                ikeyActivity?.setMainMenuFragment(19L)
                true
            }
            R.id.menu_smkoa_help -> {
                ikeyActivity?.let {
                    // Opens a web help dialog identified by the literal key, attached to the
                    // hosting activity.
                    docWebDialogManager.showWebViewDialog(it, "smkey_online_help")
                }
                true
            }
            else -> super.onContextItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Subscription lasts only while the fragment is resumed; onPause undoes it. onPause
        // unsubscribes before calling super, so the presenter stops first.
        presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding unsubscribes and showing subscribes again. This lets a fragment that is kept but
        // hidden stop receiving presenter updates even while it stays resumed.
        isHidden = hidden

        if (isHidden) {
            // The check covers a hide event that arrives before onViewCreated has created the
            // presenter.
            if (::presenter.isInitialized) presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy. The fragment instance itself
        // may live on.
        binding = null
    }

    /**
     * Unlike the row handlers, this opens the calculation dialog with no arguments bundle.
     */
    override fun showSMKeyWizard() {
        SMKOnlineCalculationFragmentDialog().run {
            show(this@SMKOnlineClassicUtilsFragment.childFragmentManager, this.javaClass.canonicalName)
        }
    }

    override fun onNoDeviceConnection() {
        with(ikeyActivity) {
            // The message is shown only when the activity reports true for the compare-and-set
            // call. A missing activity gives null, which fails the == true check.
            if (this?.compareAndSetMainMenuFragment(1L, 1L) == true) {
                activity?.shortMessage(R.string.smkon_fakpin_no_device_connection)
            }
        }
    }

    override fun onBackPressed() {
        ikeyActivity?.let {
            // With no stored previous destination, the screen falls back to main menu fragment 1.
            // Otherwise it rebuilds the previous destination from its bundle and navigates to it.
            val previousDestinationBundle = destination.previousDestinationBundle
            if (previousDestinationBundle == null) ikeyActivity?.setMainMenuFragment(1L)
            else Destination.fromBundle(previousDestinationBundle).navigateDestination(it)
        }
    }

    override fun getFragmentTitle(): Int = R.string.smkon_smkey_online_reg_classic_fragment_title

    override fun shouldOnBackPressBeProcessedByFragment() = true
}
