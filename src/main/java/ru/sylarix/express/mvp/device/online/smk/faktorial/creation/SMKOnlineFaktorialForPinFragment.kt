package ru.sylarix.express.mvp.device.online.smk.faktorial.creation

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.map
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkonFaktorialPinLayoutBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationContract
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.device.online.smk.faktorial.creation.inputs.FaktorialCodeFragment
import ru.sylarix.express.mvp.device.online.smk.faktorial.creation.inputs.FaktorialPinFragment
import ru.sylarix.express.mvp.device.online.smk.faktorial.creation.inputs.IFaktorialPinCodeFragment
import ru.sylarix.express.mvp.device.wizards.online.faktorial.pin.FaktorialCreatePinStates
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.services.repository.repo.balance.IUserBalance
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices
import ru.sylarix.express.utils.TextSpanner

/**
 * Making a Faktorial key for a PIN: the PIN of the intercom (first tab) or the unique code of the
 * key (second tab, sent encoded) is typed, then the online wizard checks the workpiece and writes
 * the key the server calculates.
 */
class SMKOnlineFaktorialForPinFragment : Fragment(), IIKeyFragment, SMKOnlineFaktorialForPinContract.View {

    @Inject lateinit var prices: IOnlineServicesPrices
    @Inject lateinit var spanner: TextSpanner
    @Inject lateinit var userBalance: IUserBalance

    private var binding: SmkonFaktorialPinLayoutBinding? = null
    private lateinit var presenter: SMKOnlineFaktorialForPinContract.Presenter
    private var destination: Destination? = null
    private var resumed = false

    private val strMessage1: String by lazy {
        MessageFormat.format(getString(R.string.smkon_fak_pin_message_1), prices.faktorialCreateFromPinPriceHumanReadable.value)
    }
    private val strBalance: String by lazy { getString(R.string.smkon_cmt_message_2) }
    private val strBuyTokens: String by lazy { getString(R.string.smkon_buy_tokens_link) }
    private val strNoDeviceSerialReceived: String by lazy { getString(R.string.smkonline_mv_device_sn_not_received) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        destination = arguments?.let { Destination.fromBundle(it) }
        val b = SmkonFaktorialPinLayoutBinding.inflate(inflater, container, false)
        binding = b
        b.smkonFakMessage1.text = strMessage1
        b.smkonFakMessage3.text = getString(R.string.smkon_fak_pin_message_3)
        b.lifecycleOwner = viewLifecycleOwner
        b.userBalance = userBalance.balanceHumanReadable.map {
            SpannableStringBuilder()
                .append(MessageFormat.format(strBalance, it))
                .append(" ")
                .append(spanner.createLinkSpan(strBuyTokens, requireContext())) as Spannable
        }
        b.smkonFakViewpager.adapter = InputsAdapter()
        b.smkonFakTablayot.setupWithViewPager(b.smkonFakViewpager)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SMKOnlineFaktorialForPinPresenter().attach(this)
        binding?.smkonFakMessage2?.setOnClickListener { openAcquiring() }
        binding?.smkonFakBackButton?.setOnClickListener { goBack() }
        binding?.smkonFakGoButton?.setOnClickListener {
            val pin = startParameter() ?: return@setOnClickListener
            SMKOnlineCalculationFragmentDialog().run {
                arguments = SMKOnlineCalculationContract.Parameters.StartFaktorialPin(pin).toBundle()
                show(this@SMKOnlineFaktorialForPinFragment.childFragmentManager, javaClass.canonicalName)
            }
        }
    }

    /**
     * What the wizard starts with: the PIN's six digits, or the code's hex digits marked encoded;
     * null (with a message) when the input is not complete.
     */
    private fun startParameter(): FaktorialCreatePinStates.StartParameter? {
        val codeTab = binding?.smkonFakViewpager?.currentItem == TAB_CODE
        val input = childFragmentManager.fragments.firstOrNull {
            if (codeTab) it is FaktorialCodeFragment else it is FaktorialPinFragment
        } as? IFaktorialPinCodeFragment ?: return null
        return when (val data = input.getData()) {
            is IFaktorialPinCodeFragment.InputData.Pin -> {
                val digits = data.pin.filter(Char::isDigit)
                if (digits.length != PIN_LENGTH) {
                    longMessage(R.string.smkon_fak_pin_wrong_pin)
                    null
                } else FaktorialCreatePinStates.StartParameter(false, digits)
            }
            is IFaktorialPinCodeFragment.InputData.Code -> {
                val hex = data.code.filterNot(Char::isWhitespace)
                if (hex.length != CODE_HEX_LENGTH) {
                    longMessage(R.string.smkon_fak_pin_wrong_code)
                    null
                } else FaktorialCreatePinStates.StartParameter(true, hex)
            }
        }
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

    override fun runOnSuccess() {}

    private fun goBack() {
        ikeyActivity?.let { activity ->
            activity.hexKeyboard?.onBackPressed()
            destination?.previousDestinationBundle?.let { Destination.fromBundle(it).navigateDestination(activity) }
                ?: activity.setMainMenuFragment(1)
        }
    }

    override fun onBackPressed() = goBack()

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun getFragmentTitle(): Int = R.string.smkon_fak_pin_title

    /**
     * The two inputs: the intercom PIN, then the unique code.
     */
    private inner class InputsAdapter : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = 2

        override fun getItem(position: Int): Fragment = if (position == TAB_CODE) FaktorialCodeFragment() else FaktorialPinFragment()

        override fun getPageTitle(position: Int): CharSequence =
            getString(if (position == TAB_CODE) R.string.smkon_fak_tab_code else R.string.smkon_fak_tab_pin)
    }

    private companion object {
        const val TAB_CODE = 1
        const val PIN_LENGTH = 6

        /**
         * The code of a Faktorial key: 8 bytes.
         */
        const val CODE_HEX_LENGTH = 16
    }
}
