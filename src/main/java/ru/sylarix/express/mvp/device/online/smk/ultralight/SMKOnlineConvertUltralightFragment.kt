package ru.sylarix.express.mvp.device.online.smk.ultralight

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkonUlConvBinding
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationContract
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineKeyCard
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.keys.Key

/**
 * Converting an Ultralight (20 pages) to a Visit key: the Ultralight is picked from a key source,
 * then the online wizard converts the tag and updates the key where it was picked from.
 */
class SMKOnlineConvertUltralightFragment : Fragment(), IIKeyFragment, SMKOnlineConvertUltralightContract.View {

    private val icons by lazy { IkeyExpressApplication.getUIComponent().uiIcons() }
    private val spanner = TextSpanner()

    private var binding: SmkonUlConvBinding? = null
    private lateinit var presenter: SMKOnlineConvertUltralightContract.Presenter
    private var destination: Destination? = null
    private var resumed = false

    private val strBuyTokens: String by lazy { getString(R.string.smkon_buy_tokens_link) }
    private val strNotSelected: String by lazy { getString(R.string.smkon_ul_not_selected) }
    private val strNoDeviceSerialReceived: String by lazy { getString(R.string.smkonline_mv_device_sn_not_received) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        destination = arguments?.let { Destination.fromBundle(it) }
        val b = SmkonUlConvBinding.inflate(inflater, container, false)
        binding = b
        b.smkonUlconvMessage1.text = getString(R.string.smkon_ulconv_message_1)
        b.smkonUlconvMessage2.text = spanner.createLinkSpan(strBuyTokens, requireContext())
        b.smkonUlconvMessage3.text = getString(R.string.smkon_ulconv_message_3)
        b.smkonUlconvKeyIcon.setImageDrawable(icons.commonIcons.chevronRight)
        updateSelectedUltralight(null)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SMKOnlineConvertUltralightPresenter().attach(this)
        KeyPickContract.listen(requireActivity().supportFragmentManager, viewLifecycleOwner, SMKOnlineConvertUltralightContract.PICK_REQUEST) {
            viewLifecycleOwner.lifecycleScope.launch { presenter.addPickedUltralight(it) }
        }
        binding?.smkonUlconvKeyLayout?.setOnClickListener { v ->
            SMKOnlineKeyCard.showMenu(
                v,
                onImport = null,
                onPick = { ikeyActivity?.let { presenter.requestUltralightPick(it) } },
                onRemove = { presenter.cancelUltralightSelection() }
            )
        }
        binding?.smkonUlconvMessage2?.setOnClickListener { openAcquiring() }
        binding?.smkonUlconvBackButton?.setOnClickListener { goBack() }
        binding?.smkonUlconvGoButton?.setOnClickListener {
            val ul = presenter.getUltralight()
            if (ul == null || !presenter.isUltralightOk(ul.keysModel)) {
                longMessage(R.string.smkon_select_ul_can_be_only_20p)
                return@setOnClickListener
            }
            SMKOnlineCalculationFragmentDialog().run {
                arguments = SMKOnlineCalculationContract.Parameters.ConvertUltralightToVisitAndUpdate(ul.ref, Key.Ultralight41.sqlId).toBundle()
                show(this@SMKOnlineConvertUltralightFragment.childFragmentManager, javaClass.canonicalName)
            }
        }
    }

    override fun updateSelectedUltralight(value: SMKOnlineSelectedUltralight20p?) {
        val b = binding ?: return
        SMKOnlineKeyCard.render(b.smkonUlconvKeyMessage, b.smkonUlconvKeySourceIcon, icons, value?.title, value?.source, strNotSelected)
    }

    /**
     * Tokens are bought for the user of the connected duplicator; this screen is where the
     * payment comes back to.
     */
    private fun openAcquiring() {
        if (presenter.deviceSerial() == null) {
            shortMessage(strNoDeviceSerialReceived)
            return
        }
        presenter.provideDeviceInfo(
            { userNfo ->
                ikeyActivity?.let {
                    Destination.SecondaryDestination(
                        AcquiringFragment::class.java.canonicalName!!,
                        AcquiringContract.Params(userNfo.userId, userNfo.serial, userNfo.phone, userNfo.email, 200).toBundle(),
                        Destination.SecondaryDestination(javaClass.canonicalName!!, null, destination?.previousDestinationBundle).toBundle()
                    ).navigateDestination(it)
                }
            },
            { errMessage, _ -> shortMessage(errMessage) }
        )
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onPause() {
        super.onPause()
        stop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) stop() else start()
    }

    /**
     * Each subscribe is paired with one unsubscribe, whether the screen pauses or is hidden.
     */
    private fun start() {
        if (!resumed) {
            resumed = true
            presenter.subscribe()
        }
    }

    private fun stop() {
        if (resumed) {
            resumed = false
            presenter.unsubscribe()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onNoDeviceConnection() {
        ikeyActivity?.also {
            if (it.compareAndSetMainMenuFragment(1, 1)) shortMessage(R.string.smkon_fakpin_no_device_connection)
        }
    }

    private fun goBack() {
        ikeyActivity?.let { activity ->
            destination?.previousDestinationBundle?.let { Destination.fromBundle(it).navigateDestination(activity) }
                ?: activity.setMainMenuFragment(1)
        }
    }

    override fun onBackPressed() = goBack()

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun getFragmentTitle(): Int = R.string.smkon_ulconv_title

}
