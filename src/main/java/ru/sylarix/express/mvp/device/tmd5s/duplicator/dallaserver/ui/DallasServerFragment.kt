/*
 * Shows the status of a server worker and the progress of writing a Dallas code, and forwards two
 * button presses to a presenter. The view binding is created in onCreateView, and the presenter is
 * created and attached in onViewCreated. The presenter is subscribed on resume or show and
 * unsubscribed on pause or hide. The presenter pushes data back through setServerState and
 * renderUI. Every write goes through the nullable binding, so calls that arrive after
 * onDestroyView change nothing.
 */
package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DallasServerViewBinding
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.ServerWorker
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.DallasServerCodeState
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.longMessage
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

class DallasServerFragment : Fragment(), DallasServerContract.View {

    private var binding: DallasServerViewBinding? = null

    private lateinit var presenter: DallasServerContract.Presenter

    /**
     * Each string is resolved on first use through getString, which needs the fragment to be
     * attached to a context at that moment.
     */
    private val strAddressPattern: String by lazy { getString(R.string.dsd_address_pattern) }
    private val strRunningPattern: String by lazy { getString(R.string.dsd_is_running) }
    private val strClientsPattern: String by lazy { getString(R.string.dsd_connections) }
    private val strNo: String by lazy { getString(R.string.dsd_no) }
    private val strYes: String by lazy { getString(R.string.dsd_yes) }
    private val strLastTransmitted: String by lazy { getString(R.string.dsd_last_code) }
    private val strHexCode: String by lazy { getString(R.string.dsd_writing_code_hex) }
    private val crcPattern: String by lazy { getString(R.string.dsd_writing_code_crc_transmitted) }
    private val idPattern: String by lazy { getString(R.string.dsd_writing_code_id_transmitted) }

    /**
     * Stays true until the first show through onHiddenChanged(false), so a hide that arrives
     * before then does not unsubscribe unless the fragment is resumed.
     */
    private var neverWasVisible: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection runs every time the view is recreated, before the layout is inflated.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = DallasServerViewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is created and attached each time the view is created, so lifecycle
        // callbacks that can run before this point check isInitialized first.
        presenter = DallasServerPresenter().attach(this)

        binding?.dallserActionRequiredWriteAnyway?.setOnClickListener {
            presenter.forceWrite()
        }
        binding?.dallserWritingCodeSkip?.setOnClickListener {
            presenter.forceAwait()
        }
    }

    override fun onResume() {
        super.onResume()
        if (::presenter.isInitialized) {
            presenter.subscribe()
        }
    }

    override fun onPause() {
        if (::presenter.isInitialized) {
            presenter.unsubscribe()
        }
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // Once the fragment has been shown, a later hide unsubscribes even when the fragment
            // is not resumed, so unsubscribe can follow the one already made in onPause.
            if (::presenter.isInitialized && (isResumed || !neverWasVisible)) {
                presenter.unsubscribe()
            }
        } else {
            if (::presenter.isInitialized) {
                neverWasVisible = false
                // Showing the fragment subscribes whether or not it is resumed.
                presenter.subscribe()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view; the safe calls below then skip any update that
        // arrives late.
        binding = null
    }

    override fun setServerState(state: ServerWorker.State) {
        // Each pattern is filled at placeholder {0} by MessageFormat, which formats numbers for
        // the locale, so a connection count of 1234 can appear as "1,234".
        binding?.dalserAddressLabel?.text = MessageFormat.format(strAddressPattern, state.host)
        binding?.dalserIsRunningLabel?.text = MessageFormat.format(strRunningPattern, if (state.isRunning) strYes else strNo)
        binding?.dalserClientAmountLabel?.text = MessageFormat.format(strClientsPattern, state.connectionsCount)
    }

    override fun renderUI(state: DallasServerCodeState) {
        // last dallas code
        val serializedPreviousKey = if (state.previousDallasCode != null) state.previousDallasCode!!.toPrettyString() else strNo
        // With no previous code, the label shows the "no" string instead of the hex form.
        binding?.dalserLastDallasLabel?.text = MessageFormat.format(strLastTransmitted, serializedPreviousKey)

        // current state
        when (state) {
            is DallasServerCodeState.AwaitingDallasServerCode -> {
                // Each state shows exactly one of the three panels and hides the other two.
                binding?.dalserAwaitingCode?.visibility = View.VISIBLE
                binding?.dalserWritingCode?.visibility = View.GONE
                binding?.dalserActionRequired?.visibility = View.GONE
            }
            is DallasServerCodeState.WritingDallasServerCode -> {
                binding?.dalserAwaitingCode?.visibility = View.GONE
                binding?.dalserWritingCode?.visibility = View.VISIBLE
                binding?.dalserActionRequired?.visibility = View.GONE
                // The hex code and the CRC and ID flags are refreshed only while writing; the
                // other states leave these fields as they were.
                binding?.dalserWritingCodeHex?.text = MessageFormat.format(strHexCode, state.currentDallasCode.toPrettyString())
                binding?.dalserWritingCodeCrcTransmitted?.text = MessageFormat.format(crcPattern, if (state.crcWritten) strYes else strNo)
                binding?.dalserWritingCodeIdTransmitted?.text = MessageFormat.format(idPattern, if (state.idWritten) strYes else strNo)
            }
            is DallasServerCodeState.ActionRequired -> {
                binding?.dalserAwaitingCode?.visibility = View.GONE
                binding?.dalserWritingCode?.visibility = View.GONE
                binding?.dalserActionRequired?.visibility = View.VISIBLE
                binding?.dalserActionRequiredHex?.text = MessageFormat.format(strHexCode, state.currentDallasCode.toPrettyString())
                // Every reason is followed by a newline, so the reasons "a" and "b" become
                // "a\nb\n", and an empty list gives empty text.
                val errors = StringBuilder()
                for (reason in state.reasons) {
                    errors.append(reason).append('\n')
                }
                binding?.dalserActionRequiredErrors?.text = errors.toString()
            }
        }
    }

    /**
     * The activity is read each time the lambda runs, so a message sent while the fragment is
     * detached is dropped.
     */
    override fun getMessenger(): (String) -> Unit = { m -> activity?.let { it.longMessage(m) } }
}
