package ru.sylarix.express.mvp.device.online.smk.mastertag.write

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkonCreateUsrTagWithMtBinding
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationContract
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineKeyCard
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMT
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.utils.TextSpanner

/**
 * Writing a master tag on a blank: the master tag is chosen (picked or imported from a dump), then
 * the online wizard has the server make its data for the blank's id and writes it. The screen has
 * the layout of the user tag screen.
 */
class SMKOnlineWriteMasterCardFragment : Fragment(), IIKeyFragment, SMKOnlineWriteMasterCardContract.View {

    private val icons by lazy { IkeyExpressApplication.getUIComponent().uiIcons() }
    private val spanner = TextSpanner()

    private var binding: SmkonCreateUsrTagWithMtBinding? = null
    private lateinit var presenter: SMKOnlineWriteMasterCardContract.Presenter
    private var destination: Destination? = null
    private var resumed = false

    private val strBuyTokens: String by lazy { getString(R.string.smkon_buy_tokens_link) }
    private val strNotSelected: String by lazy { getString(R.string.smkon_mt_not_selected) }
    private val strNoDeviceSerialReceived: String by lazy { getString(R.string.smkonline_mv_device_sn_not_received) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        destination = arguments?.let { Destination.fromBundle(it) }
        val b = SmkonCreateUsrTagWithMtBinding.inflate(inflater, container, false)
        binding = b
        b.smkonCutwmtMessage1.text = getString(R.string.smkon_wmt_message_1)
        b.smkonCutwmtMessage2.text = spanner.createLinkSpan(strBuyTokens, requireContext())
        b.smkonCutwmtMessage3.text = getString(R.string.smkon_wmt_message_3)
        b.smkonCutwmtKeyIcon.setImageDrawable(icons.commonIcons.chevronRight)
        updateSelectedMasterTag(null)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SMKOnlineWriteMasterCardPresenter().attach(this)
        KeyPickContract.listen(requireActivity().supportFragmentManager, viewLifecycleOwner, PICK_REQUEST) {
            viewLifecycleOwner.lifecycleScope.launch { presenter.addPickedMasterTag(it) }
        }
        binding?.smkonCutwmtKeyLayout?.setOnClickListener { v ->
            SMKOnlineKeyCard.showMenu(
                v,
                onImport = { presenter.importMasterTagFromFilesystem() },
                onPick = { ikeyActivity?.let { presenter.requestMasterTagPick(it) } },
                onRemove = { presenter.removeMasterTag() }
            )
        }
        binding?.smkonCutwmtMessage2?.setOnClickListener { openAcquiring() }
        binding?.smkonCutwmtBackButton?.setOnClickListener { goBack() }
        binding?.smkonCutwmtGoButton?.setOnClickListener {
            val mt = presenter.getMT()
            if (!presenter.isMTOk(mt)) {
                longMessage(R.string.smkon_select_mt_can_be_only_4b_full_classic)
                return@setOnClickListener
            }
            SMKOnlineCalculationFragmentDialog().run {
                arguments = SMKOnlineCalculationContract.Parameters.WriteMasterTag(requireNotNull(mt)).toBundle()
                show(this@SMKOnlineWriteMasterCardFragment.childFragmentManager, javaClass.canonicalName)
            }
        }
    }

    override fun updateSelectedMasterTag(value: SMKOnlineSelectedMT?) {
        val b = binding ?: return
        SMKOnlineKeyCard.render(b.smkonCutwmtKeyMessage, b.smkonCutwmtKeySourceIcon, icons, value?.title, value?.source, strNotSelected)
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

    override fun getFragmentTitle(): Int = R.string.smkon_wmt_title

    companion object {
        /**
         * The request the presenter picks the master tag with.
         */
        const val PICK_REQUEST = "smk_online_write_master_tag"
    }
}
