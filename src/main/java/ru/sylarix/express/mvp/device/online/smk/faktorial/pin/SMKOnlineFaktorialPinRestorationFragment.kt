package ru.sylarix.express.mvp.device.online.smk.faktorial.pin

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import java.text.MessageFormat
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkonFaktorialPinRestorationLayoutBinding
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationContract
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineKeyCard
import ru.sylarix.express.mvp.device.wizards.online.faktorial.pin.FaktorialCreatePinStates
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.services.repository.repo.balance.IUserBalance
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.view.icon.UIIcons

/**
 * Restoring a Faktorial key whose PIN is not known. The unique code comes from the code typed, the
 * original read by the device or a TagIt/ICode dump from a database; the online wizard then makes
 * the key on a workpiece.
 */
class SMKOnlineFaktorialPinRestorationFragment : Fragment(), IIKeyFragment, SMKOnlineFaktorialPinRestorationContract.View {

    @Inject lateinit var spanner: TextSpanner
    @Inject lateinit var icons: UIIcons
    @Inject lateinit var prices: IOnlineServicesPrices
    @Inject lateinit var userBalance: IUserBalance

    private var binding: SmkonFaktorialPinRestorationLayoutBinding? = null
    private lateinit var presenter: SMKOnlineFaktorialPinRestorationContract.Presenter
    private var destination: Destination? = null
    private var resumed = false

    private val strMessage1: String by lazy {
        MessageFormat.format(getString(R.string.smkon_fakpinres_message_1), prices.faktorialRestorePinHumanReadable.value)
    }
    private val strBalance: String by lazy { getString(R.string.smkon_cmt_message_2) }
    private val strBuyTokens: String by lazy { getString(R.string.smkon_buy_tokens_link) }
    private val strNotSelected: String by lazy { getString(R.string.dk_hex_key_not_selected) }
    private val strNoDeviceSerialReceived: String by lazy { getString(R.string.smkonline_mv_device_sn_not_received) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        destination = arguments?.let { Destination.fromBundle(it) }
        val b = SmkonFaktorialPinRestorationLayoutBinding.inflate(inflater, container, false)
        binding = b
        b.smkonFakpinresMessage1.text = strMessage1
        b.smkonFakpinresMessageEnd.text = getString(R.string.smkon_fakpinres_message_end)
        b.smkonFakpinresKeyIcon.setImageDrawable(icons.commonIcons.chevronRight)
        b.lifecycleOwner = viewLifecycleOwner
        b.userBalance = userBalance.balanceHumanReadable.map {
            SpannableStringBuilder()
                .append(MessageFormat.format(strBalance, it))
                .append(" ")
                .append(spanner.createLinkSpan(strBuyTokens, requireContext())) as Spannable
        }
        b.smkonFakpinresRadioFromCode.setText(R.string.smkon_fakpinres_from_code)
        b.smkonFakpinresRadioFromTag.setText(R.string.smkon_fakpinres_from_tag)
        b.smkonFakpinresRadioFromTagitDump.setText(R.string.smkon_fakpinres_from_dump)
        listOf(b.smkonFakpinresRadioFromCode, b.smkonFakpinresRadioFromTag, b.smkonFakpinresRadioFromTagitDump).forEach { radio ->
            radio.setOnClickListener { selectSource(radio.id) }
        }
        updateSelectedTag(null, null)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SMKOnlineFaktorialPinRestorationPresenter().attach(this)
        val state = savedInstanceState?.getBundle(KEY_UI_STATE) ?: presenter.uiState()
        binding?.smkonFakpinresCodeInput?.setText(state?.getString(KEY_CODE) ?: DEFAULT_CODE)
        selectSource(state?.getInt(KEY_SOURCE, R.id.smkon_fakpinres_radio_from_code) ?: R.id.smkon_fakpinres_radio_from_code)
        KeyPickContract.listen(requireActivity().supportFragmentManager, viewLifecycleOwner, SMKOnlineFaktorialPinRestorationContract.PICK_REQUEST) {
            viewLifecycleOwner.lifecycleScope.launch { presenter.addPickedTag(it) }
        }
        binding?.smkonFakpinresKeyLayout?.setOnClickListener { v ->
            SMKOnlineKeyCard.showMenu(
                v,
                onImport = null,
                onPick = { ikeyActivity?.let { presenter.requestTagPick(it, selectedSource() == R.id.smkon_fakpinres_radio_from_tag) } },
                onRemove = { presenter.removeTag() }
            )
        }
        binding?.smkonFakpinresMessage2?.setOnClickListener { openAcquiring() }
        binding?.smkonFakpinresBackButton?.setOnClickListener { goBack() }
        binding?.smkonFakpinresGoButton?.setOnClickListener {
            val code = uniqueCode() ?: return@setOnClickListener
            SMKOnlineCalculationFragmentDialog().run {
                arguments = SMKOnlineCalculationContract.Parameters.StartFaktorialPin(
                    FaktorialCreatePinStates.StartParameter(true, code)
                ).toBundle()
                show(this@SMKOnlineFaktorialPinRestorationFragment.childFragmentManager, javaClass.canonicalName)
            }
        }
    }

    /**
     * The code typed, or the code of the tag chosen; null (with a message) when there is none.
     */
    private fun uniqueCode(): String? {
        if (selectedSource() == R.id.smkon_fakpinres_radio_from_code) {
            val hex = binding?.smkonFakpinresCodeInput?.text?.toString()?.filterNot(Char::isWhitespace) ?: ""
            if (hex.length != CODE_HEX_LENGTH) {
                longMessage(R.string.smkon_fak_pin_wrong_code)
                return null
            }
            return hex
        }
        return presenter.codeOf(presenter.selectedTag()) ?: run {
            longMessage(R.string.smkon_fakpinres_only_tagit_icode)
            null
        }
    }

    private fun selectedSource(): Int {
        val b = binding ?: return R.id.smkon_fakpinres_radio_from_code
        return when {
            b.smkonFakpinresRadioFromTag.isChecked -> b.smkonFakpinresRadioFromTag.id
            b.smkonFakpinresRadioFromTagitDump.isChecked -> b.smkonFakpinresRadioFromTagitDump.id
            else -> b.smkonFakpinresRadioFromCode.id
        }
    }

    /**
     * One source at a time: the code input for the code, the tag card for the others.
     */
    private fun selectSource(id: Int) {
        val b = binding ?: return
        b.smkonFakpinresRadioFromCode.isChecked = id == b.smkonFakpinresRadioFromCode.id
        b.smkonFakpinresRadioFromTag.isChecked = id == b.smkonFakpinresRadioFromTag.id
        b.smkonFakpinresRadioFromTagitDump.isChecked = id == b.smkonFakpinresRadioFromTagitDump.id
        val fromCode = b.smkonFakpinresRadioFromCode.isChecked
        b.smkonFakpinresCodeInput.visibility = if (fromCode) View.VISIBLE else View.GONE
        b.smkonFakpinresKeyLayout.visibility = if (fromCode) View.GONE else View.VISIBLE
    }

    override fun updateSelectedTag(key: KeysModel?, title: String?) {
        val b = binding ?: return
        SMKOnlineKeyCard.render(b.smkonFakpinresKeyMessage, b.smkonFakpinresKeySourceIcon, icons, title, null, strNotSelected)
    }

    private fun uiStateBundle(): Bundle = Bundle().apply {
        putInt(KEY_SOURCE, selectedSource())
        putString(KEY_CODE, binding?.smkonFakpinresCodeInput?.text?.toString() ?: DEFAULT_CODE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle(KEY_UI_STATE, uiStateBundle())
        super.onSaveInstanceState(outState)
    }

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

    private fun start() {
        if (!resumed) {
            resumed = true
            binding?.smkonFakpinresCodeInput?.let { ikeyActivity?.hexKeyboard?.registerInput(it) }
            presenter.subscribe()
        }
    }

    /**
     * The state of the screen is kept when it goes, so coming back shows the same choice.
     */
    private fun stop() {
        if (resumed) {
            resumed = false
            binding?.smkonFakpinresCodeInput?.let { ikeyActivity?.hexKeyboard?.unregisterInput(it) }
            presenter.saveUiState(uiStateBundle())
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
            activity.hexKeyboard?.onBackPressed()
            destination?.previousDestinationBundle?.let { Destination.fromBundle(it).navigateDestination(activity) }
                ?: activity.setMainMenuFragment(1)
        }
    }

    override fun onBackPressed() = goBack()

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun getFragmentTitle(): Int = R.string.smkon_fakpinres_title

    private companion object {
        const val KEY_UI_STATE = "uiState"
        const val KEY_SOURCE = "source"
        const val KEY_CODE = "code"
        const val DEFAULT_CODE = "00 00 00 00 00 00 00 00"
        const val CODE_HEX_LENGTH = 16
    }
}
