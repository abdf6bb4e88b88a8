package ru.sylarix.express.mvp.device.online.smk.mastertag.create

import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.map
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.SmkonCreateMasterTagLayoutBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationContract
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.services.repository.repo.balance.IUserBalance
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices
import ru.sylarix.express.utils.MasterCardEnvelopeConventer
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.longMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage

/**
 * Screen for creating a master tag. It collects an envelope id, an active sector and a key number,
 * then opens the calculation dialog with them.
 */
class SMKOnlineCreateMasterTagFragment : Fragment(), IIKeyFragment, SMKOnlineCreateMasterTagContract.View, IDestination {

	private lateinit var initialParameters: SMKOnlineCreateMasterTagContract.Parameters
	private lateinit var presenter: SMKOnlineCreateMasterTagContract.Presenter
	private lateinit var destination: Destination.SecondaryDestination
	private var binding: SmkonCreateMasterTagLayoutBinding? = null
	@Inject lateinit var spanner: TextSpanner
	@Inject lateinit var prices: IOnlineServicesPrices
	@Inject lateinit var userBalance: IUserBalance

	private var resumed = false
	/**
	 * Lazy strings need a context, so they can't be read before the fragment is attached. Because
	 * lazy caches, the price is read once at first use, and later price updates are not shown in
	 * this message.
	 */
	private val strMessage1: String by lazy {
		MessageFormat.format(
				getString(R.string.smkon_cmt_message_1),
				prices.masterTagCreatePriceHumanReadable.value
		)
	}
	private val strMessage2p1: String by lazy {
		getString(R.string.smkon_cmt_message_2)
	}
	private val strMessage2p2: String by lazy {
		getString(R.string.smkon_cmt_message_3)
	}
	private val strMessage2p3: String by lazy {
		getString(R.string.smkon_cmt_message_4)
	}
	private val strMessage3: String by lazy {
		getString(R.string.smkon_cmt_message_5)
	}
	private val strNoDeviceSerialReceived: String by lazy {
		getString(R.string.smkonline_mv_device_sn_not_received)
	}
	private val strEnvelopeIdHint: String by lazy {
		getString(R.string.smkon_cmt_envelope_id_desc)
	}
	private val strActiveSectorHint: String by lazy {
		getString(R.string.smkon_cmt_active_sector_desc)
	}
	private val strCodeNumberHint: String by lazy {
		getString(R.string.smkon_cmt_code_number_desc)
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
	): View {
		binding = SmkonCreateMasterTagLayoutBinding.inflate(inflater, container, false)
		// Injection must come before strMessage1 is first read below, because it reads prices.
		IkeyExpressApplication.getUIComponent().inject(this)
		destination =
				Destination.fromBundle(requireArguments()) as Destination.SecondaryDestination
		initialParameters = SMKOnlineCreateMasterTagContract.Parameters.fromBundle(
				requireNotNull(destination.paramsBundle)
		)
		val uiState = SMKOnlineCreateMasterTagContract.UIState.fromBundle(arguments?.getBundle("uiState"))
		binding?.smkonCmtMessage1?.apply {
			setMessage(this, strMessage1)
		}
		binding?.smkonCmtMessage3?.apply {
			setMessage(this, strMessage3)
		}
		binding?.smkonCmtMessage2?.apply {
			isClickable = true
			setOnClickListener {
				// Device info is requested only once a device serial is known.
				val deviceSerial = presenter.deviceSerial()
				if (deviceSerial == null) {
					activity?.shortMessage(strNoDeviceSerialReceived)
				} else {
					presenter.provideDeviceInfo(
							{ userNfo ->
								ikeyActivity?.also {
									// The current destination is passed as the previous one, so
									// leaving acquiring comes back here.
									Destination.SecondaryDestination(
											AcquiringFragment::class.java.canonicalName!!,
											AcquiringContract.Params(
													userId = userNfo.userId,
													deviceSerial = userNfo.serial,
													phone = userNfo.phone,
													email = userNfo.email,
													tokens = 200
											).toBundle(),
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
		}
		// Active sector spinner
		val codeNumAdapter = ArrayAdapter(
				requireContext(),
				android.R.layout.simple_spinner_item,
				(0..13).map { "$it" }.toTypedArray()
		)
		// Sector items are 0 to 13 in order, so the selected position is used directly as the
		// sector number.
		binding?.smkonCmtActiveSector?.apply {
			adapter = codeNumAdapter
		}

		// Key number
		val keyNumAdapter = ArrayAdapter(
				requireContext(),
				android.R.layout.simple_spinner_item,
				(1..88).map { "$it" }.toTypedArray()
		)
		binding?.smkonCmtActiveKey?.apply {
			adapter = keyNumAdapter
		}
		setFromUIState(uiState)
		// The lifecycle owner must be set so the bound balance LiveData updates only while the
		// view is alive.
		binding?.lifecycleOwner = viewLifecycleOwner
		// The text is rebuilt on every balance change. The middle part is a link span, and the
		// balance fills the first part.
		binding?.userBalance = userBalance.balanceHumanReadable.map {
			SpannableStringBuilder()
					.append(MessageFormat.format(strMessage2p1, it))
					.append(spanner.createLinkSpan(strMessage2p2, requireContext()))
					.append(strMessage2p3)
		}

		return binding?.root!!
	}

	override fun onSaveInstanceState(outState: Bundle) {
		outState.putBundle("uiState", uiState().toBundle())
		super.onSaveInstanceState(outState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		presenter = SMKOnlineCreateMasterTagPresenter().attach(this) as SMKOnlineCreateMasterTagContract.Presenter
		binding?.smkonCmtBackButton?.setOnClickListener {
			goBack()
		}
		binding?.smkonCmtGoButton?.setOnClickListener {
			val uiState = uiState()
			val parameters: SMKOnlineCalculationContract.Parameters =
					SMKOnlineCalculationContract.Parameters.StartMasterTagCreation(
							MasterCardEnvelopeConventer.fromEnvelopeString(uiState.envelopeId).code,
							uiState.activeSector,
							uiState.activeKey
					)
			val dialog: DialogFragment = SMKOnlineCalculationFragmentDialog()
			dialog.arguments = parameters.toBundle()
			dialog.show(childFragmentManager, dialog.javaClass.canonicalName)
		}
		binding?.smkonCmtEnvelopeIdLabel?.setOnClickListener {
			activity?.longMessage(strEnvelopeIdHint)
		}
		binding?.smkonCmtActiveSectorLabel?.setOnClickListener {
			activity?.longMessage(strActiveSectorHint)
		}
		binding?.smkonCmtActiveKeyLabel?.setOnClickListener {
			activity?.longMessage(strCodeNumberHint)
		}
	}

	private fun setFromUIState(uiState: SMKOnlineCreateMasterTagContract.UIState) {
		binding?.smkonCmtEnvelopeId?.setText(uiState.envelopeId)
		binding?.smkonCmtActiveSector?.setSelection(uiState.activeSector)
		// Key spinner items start at 1
		binding?.smkonCmtActiveKey?.setSelection(uiState.activeKey - 1)
	}

	private fun uiState(): SMKOnlineCreateMasterTagContract.UIState =
			SMKOnlineCreateMasterTagContract.UIState(
					envelopeId = binding?.smkonCmtEnvelopeId?.text?.toString() ?: "00000-000",
					activeSector = binding?.smkonCmtActiveSector?.selectedItemPosition ?: 0,
					activeKey = run {
						// The key spinner lists 1 to 88, so the key is position plus one. For
						// example, position 0 gives key 1 and position 87 gives key 88. If parsing
						// fails the key falls back to 1.
						val keyStr = "${(binding?.smkonCmtActiveKey?.selectedItemPosition ?: 0) + 1}"
						runCatching {
							keyStr.toInt()
						}.getOrElse { 1 }
					}
			)

	private fun setMessage(tv: TextView, str: String) {
		val html = Html.fromHtml(str, 0)
		tv.text = html
	}

	/**
	 * The resumed flag pairs each presenter subscribe with exactly one unsubscribe. onPause and
	 * onHiddenChanged can both fire for one pause, and without the flag the second call would
	 * unsubscribe twice.
	 */
	override fun onResume() {
		super.onResume()
		if (!resumed) {
			resumed = true
			presenter.subscribe()
		}
	}

	override fun onPause() {
		super.onPause()
		if (resumed) {
			resumed = false
			presenter.unsubscribe()
		}
	}


	/**
	 * Hidden fragments stay resumed, so hiding and showing must also stop and restart the
	 * presenter subscription.
	 */
	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		if (hidden) {
			if (resumed) {
				resumed = false
				presenter.unsubscribe()
			}
		} else {
			if (!resumed) {
				resumed = true
				presenter.subscribe()
			}
		}
	}

	override fun onNoDeviceConnection() {
		ikeyActivity?.also {
			// The no-connection message is shown only when the menu switch reports success.
			if (it.compareAndSetMainMenuFragment(1, 1)) {
				activity?.shortMessage(R.string.smkon_fakpin_no_device_connection)
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Clearing the binding makes later binding?. calls do nothing once the view is destroyed.
		binding = null
	}

	/**
	 * The hex keyboard gets the back press first. Navigation then goes to the previous
	 * destination, or to main menu 1 when there is none.
	 */
	private fun goBack() {
		ikeyActivity?.also { ikeyActivity ->
			ikeyActivity.hexKeyboard?.onBackPressed()
		}
		ikeyActivity?.also { iKeyActivity ->
			destination.previousDestinationBundle?.also {
				val dstBundle = it
				Destination.fromBundle(dstBundle).navigateDestination(iKeyActivity)
			} ?: run {
				ikeyActivity?.setMainMenuFragment(1)
			}
		}
	}

	override fun onBackPressed() {
		goBack()
	}

	override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
		return true
	}

	override fun runOnSuccess() {
	}

	override fun getFragmentTitle(): Int = R.string.smkon_cmt_title
}
