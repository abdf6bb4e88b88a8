/*
 * Shows the user's token balance and the prices of two Ultralight services. It offers actions to
 * top up or refresh the balance, to start the registration calculation dialog and to open the
 * conversion screen. Injection and data binding are set up in onCreateView. The presenter is
 * created in onViewCreated, and its subscription follows onResume/onPause and show/hide changes.
 * Screens opened from here receive this fragment's destination bundle as their previous one, and
 * back navigation uses this fragment's own previous bundle or falls back to main menu 1L.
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
import ru.sylarix.express.databinding.SmkeyOnlineVisitInstrumentsBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationContract
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.device.online.smk.menu.abs.SMKOnlineContract
import ru.sylarix.express.mvp.device.online.smk.menu.abs.SMKOnlinePresenter
import ru.sylarix.express.mvp.device.online.smk.ultralight.SMKOnlineConvertUltralightFragment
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
 * Экран инструментов визита онлайн-сервисов СМК:
 * баланс пользователя и запуск операций с Ultralight
 */
class SMKOnlineVizitUtilsFragment : Fragment(),
    SMKOnlineContract.View,
    IDestination,
    IIKeyFragment {

    /**
     * Created anew in onViewCreated, so it is only usable once a view exists.
     */
    private lateinit var presenter: SMKOnlineContract.Presenter

    @Inject
    lateinit var pricesRepo: IOnlineServicesPrices

    @Inject
    lateinit var balanceRepo: IUserBalance

    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager

    @Inject
    lateinit var icons: UIIcons

    /**
     * Lazy because getString needs an attached context; each string is resolved once, on first
     * use.
     */
    private val strServicePrice by lazy { getString(R.string.cs_service_price_in_tokens) }
    private val strNoDeviceSerialReceived by lazy { getString(R.string.smkonline_mv_device_sn_not_received) }

    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment holds no views after they
     * are destroyed; click handlers reach it through safe calls.
     */
    private var binding: SmkeyOnlineVisitInstrumentsBinding? = null
    /**
     * Mirrors the last value passed to onHiddenChanged; it starts as true before any call.
     */
    private var isHidden: Boolean = true

    /**
     * Read from the arguments. Its bundle becomes the previous destination of screens opened here,
     * and its own previousDestinationBundle drives onBackPressed.
     */
    private lateinit var destination: Destination.SecondaryDestination

    /**
     * Обязательная процедура onCreateView для Fragment
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // инфлейтить форму руками
        binding = SmkeyOnlineVisitInstrumentsBinding.inflate(inflater, container, false)

        // обработка иньекций
        IkeyExpressApplication.getUIComponent().inject(this)

        // Without this the options menu callbacks below are not invoked.
        setHasOptionsMenu(true)

        // requireArguments throws if no arguments were set, and the cast throws if the bundle
        // describes another Destination kind.
        destination = Destination.fromBundle(requireArguments()) as Destination.SecondaryDestination

        // Reads the injected icons, so it must stay below the inject call.
        binding!!.vouTbalanceAddIcon.setImageDrawable(icons.commonIcons.plusIconWhite)
        binding!!.vouTbalanceUpdateIcon.setImageDrawable(icons.commonIcons.refreshIconWhite)

        // иконки обозначения навигации
        binding!!.vouVizitLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)
        binding!!.vouVizitConvLabelChevron.setImageDrawable(icons.commonIcons.chevronRight)

        // связать данные для формы
        binding!!.lifecycleOwner = this.viewLifecycleOwner

        // Each price LiveData is mapped into a formatted string, with the price filling the first
        // placeholder of the service-price pattern. The lifecycleOwner set just above lets these
        // bindings follow the view's lifecycle.
        binding!!.priceUltralightForRegistration =
            pricesRepo.vizitUltralightForRegistryPriceHumanReadable.map {
                MessageFormat.format(strServicePrice, it)
            }

        binding!!.priceUltralight2041Conversation =
            pricesRepo.vizitUltralightConvertPriceHumanReadable.map {
                MessageFormat.format(strServicePrice, it)
            }

        binding!!.userBalance = balanceRepo.balanceHumanReadableCapitalized

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // attach links the presenter to this view; the view exists by now, so presenter callbacks
        // can touch the binding.
        presenter = SMKOnlinePresenter().attach(this)

        // Top-up needs the device serial. While the presenter has none, only a short message is
        // shown.
        binding?.vouTbalanceAddIconLayout?.setOnClickListener {

            // обработчик нажатия на иконку добавить
            if (presenter.deviceSerial() == null) {
                // серийный номер устройства еще не получен
                activity?.shortMessage(strNoDeviceSerialReceived)
                return@setOnClickListener
            }

            // The first lambda receives the user and device info on success, and the second shows
            // the error message on failure.
            presenter.provideDeviceInfo(
                { userNfo ->

                    // открываем экран эквайринга с данными пользователя и устройства
                    getIkeyActivity()?.run {
                        // The acquiring screen gets the user id, serial, phone and email. This
                        // screen's bundle is passed as its previous destination so back returns
                        // here.
                        Destination.SecondaryDestination(
                            AcquiringFragment::class.java.canonicalName!!,
                            AcquiringContract.Params(
                                userNfo.userId,
                                userNfo.serial,
                                userNfo.phone,
                                userNfo.email,
                                200
                            ).toBundle(),
                            this@SMKOnlineVizitUtilsFragment.destination.toBundle()
                        ).navigateDestination(this)
                    }
                },
                { errMessage, _ -> activity?.shortMessage(errMessage) }
            )
        }

        binding?.vouTbalanceUpdateIconLayout?.setOnClickListener {
            // Asks the balance repository to refresh; the button itself changes nothing in the
            // view.
            balanceRepo.update(true)
        }

        binding?.vouStartVizitUlForReg?.setOnClickListener {
            val dialog = SMKOnlineCalculationFragmentDialog()
            // Unlike showSMKeyWizard, this dialog is started with registration parameters as its
            // arguments.
            dialog.arguments = SMKOnlineCalculationContract.Parameters.StartUltralightForRegistration().toBundle()
            dialog.show(childFragmentManager, dialog.javaClass.canonicalName)
        }

        binding?.vouStartVizitUlConv?.setOnClickListener {
            getIkeyActivity()?.run {
                // The conversion screen gets no arguments of its own, only this screen as its
                // previous destination.
                Destination.SecondaryDestination(
                    SMKOnlineConvertUltralightFragment::class.java.canonicalName!!,
                    null,
                    this@SMKOnlineVizitUtilsFragment.destination.toBundle()
                ).navigateDestination(this)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_smk_online, menu)
        // Replaces the inflated item's icon with the injected app-bar dots icon.
        menu.findItem(R.id.menu_smkoa_main).setIcon(icons.commonIcons.verticalDotsAppBar)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            // The toolbar home button follows the same path as a back press.
            android.R.id.home -> onBackPressed()

            R.id.menu_smkoa_account -> {
                getIkeyActivity()?.setMainMenuFragment(19L)
            }

            R.id.menu_smkoa_help -> {
                getIkeyActivity()?.apply {
                    // Opens the web help dialog for the given document key on the hosting
                    // activity.
                    docWebDialogManager.showWebViewDialog(this, "smkey_online_help")
                }
            }

            else -> return super.onContextItemSelected(item)
        }
        // Reached only for the three items handled above; it marks them as consumed.
        return true
    }

    override fun onResume() {
        super.onResume()
        // The subscription runs only while the fragment is resumed and is paired with the
        // unsubscribe in onPause.
        presenter.subscribe()
    }

    override fun onPause() {
        // Unsubscribes before super.onPause so presenter updates stop before the fragment is
        // paused.
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Show/hide transactions do not call onPause/onResume, so the subscription is toggled here
        // as well.
        isHidden = hidden
        if (isHidden) {
            // The guard covers a hide that arrives before onViewCreated has created the presenter.
            if (::presenter.isInitialized) presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Показывает диалог мастера расчета
     */
    override fun showSMKeyWizard() {
        val dialog = SMKOnlineCalculationFragmentDialog()
        dialog.show(childFragmentManager, dialog.javaClass.canonicalName)
    }

    /**
     * Нет связи с устройством - при переходе на основное меню сообщаем об этом пользователю
     */
    override fun onNoDeviceConnection() {
        // The message is shown only when the activity's compareAndSetMainMenuFragment(1L, 1L)
        // returns true; otherwise the call stays silent.
        if (getIkeyActivity()?.compareAndSetMainMenuFragment(
                1L,
                1L
            ) == true
        ) activity?.shortMessage(R.string.smkon_fakpin_no_device_connection)
    }

    override fun onBackPressed() {
        getIkeyActivity()?.run {
            // If a previous destination was recorded, it is rebuilt from its bundle and navigated
            // to. Otherwise main menu 1L is opened.
            destination.previousDestinationBundle?.apply {
                Destination.fromBundle(this).navigateDestination(this@run)
            } ?: run {
                (this@SMKOnlineVizitUtilsFragment as? IIKeyFragment)?.apply {
                    getIkeyActivity()?.setMainMenuFragment(1L)
                }
            }
        }
    }

    override fun getFragmentTitle(): Int = R.string.smkon_visit_tools_screen_title

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

}
