/*
 * Shows seven numeric timing parameters of the device as editable fields. Each field is tied to
 * one IKeyEPParameters entry, which supplies its value range and default. onViewCreated attaches a
 * presenter and gives every field three things: a range-clamping text watcher, a button that
 * restores the default, and a button that sends the field's value through the presenter. The
 * presenter is subscribed while the fragment is resumed and shown. It can fill the form through
 * applyUIModel or read it back through getUIModel. The view binding is shared by all handlers and
 * is null outside the onCreateView to onDestroyView window, so every access goes through a safe
 * call.
 */
package ru.sylarix.express.mvp.device.ikey.v1.dtkparams

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.BleIkeyCmdParamsBinding
import kotlin.math.log

/**
 * Implements the contract's View methods applyUIModel and getUIModel, and calls into the presenter
 * only from button clicks and lifecycle callbacks.
 */
class IKeyEPParametersFragment : Fragment(), IKeyEPParametersContract.View {

    /**
     * Set in onCreateView and cleared in onDestroyView; after that the safe calls below turn every
     * UI access into a no-op.
     */
    private var binding: BleIkeyCmdParamsBinding? = null
    /**
     * Assigned in onViewCreated rather than injected, which is why onDestroyView and the hidden
     * branch of onHiddenChanged check isInitialized first.
     */
    private lateinit var presenter: IKeyEPParametersContract.Presenter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = BleIkeyCmdParamsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stores what attach returns as the presenter; this has to happen before onResume, which
        // calls subscribe without an initialization check.
        presenter = IKeyEPParametersPresenter().attach(this)

        // Each field gets its own watcher bound to the matching parameter, so every edit is
        // clamped into that parameter's range as soon as it happens, including the setText calls
        // from the default buttons and from applyUIModel.
        binding?.bicmdCyfralPeriodEt?.addTextChangedListener(
            IntRangeTextListener(
                binding?.bicmdCyfralPeriodEt!!,
                IKeyEPParameters.CyfralPeriod
            )
        )
        binding?.bicmdMetakomPeriodEt?.addTextChangedListener(
            IntRangeTextListener(
                binding?.bicmdMetakomPeriodEt!!,
                IKeyEPParameters.MetakomPeriod
            )
        )
        binding?.bicmdDallasTpdhEt?.addTextChangedListener(
            IntRangeTextListener(
                binding?.bicmdDallasTpdhEt!!,
                IKeyEPParameters.DallasTPDH
            )
        )
        binding?.bicmdDallasTpdlEt?.addTextChangedListener(
            IntRangeTextListener(
                binding?.bicmdDallasTpdlEt!!,
                IKeyEPParameters.DallasTPDL
            )
        )
        binding?.bicmdDallasTlowoEt?.addTextChangedListener(
            IntRangeTextListener(
                binding?.bicmdDallasTlowoEt!!,
                IKeyEPParameters.DallasTLPW0
            )
        )
        binding?.bicmdDallasTsamplEt?.addTextChangedListener(
            IntRangeTextListener(
                binding?.bicmdDallasTsamplEt!!,
                IKeyEPParameters.DallasTSAMPL
            )
        )
        binding?.bicmdDallasTrstlEt?.addTextChangedListener(
            IntRangeTextListener(
                binding?.bicmdDallasTrstlEt!!,
                IKeyEPParameters.DallasTRSTL
            )
        )

        // Default buttons write the default as text, which the field's watcher checks again, then
        // place the cursor at the integer part of log10 of the default; for example a default of
        // 250 gives log10 ≈ 2.40 and a cursor index of 2, one less than its digit count.
        binding?.bicmdCyfralPeriodDefaultsBtn?.setOnClickListener {
            binding?.bicmdCyfralPeriodEt?.setText(IKeyEPParameters.CyfralPeriod.defaultValue.toString())
            binding?.bicmdCyfralPeriodEt?.setSelection(log(IKeyEPParameters.CyfralPeriod.defaultValue.toDouble(), 10.0).toInt())
        }
        binding?.bicmdMetakomPeriodDefaultsBtn?.setOnClickListener {
            binding?.bicmdMetakomPeriodEt?.setText(IKeyEPParameters.MetakomPeriod.defaultValue.toString())
            binding?.bicmdMetakomPeriodEt?.setSelection(log(IKeyEPParameters.MetakomPeriod.defaultValue.toDouble(), 10.0).toInt())
        }
        binding?.bicmdDallasTpdhDefaultsBtn?.setOnClickListener {
            binding?.bicmdDallasTpdhEt?.setText(IKeyEPParameters.DallasTPDH.defaultValue.toString())
            binding?.bicmdDallasTpdhEt?.setSelection(log(IKeyEPParameters.DallasTPDH.defaultValue.toDouble(), 10.0).toInt())
        }
        binding?.bicmdDallasTpdlDefaultsBtn?.setOnClickListener {
            binding?.bicmdDallasTpdlEt?.setText(IKeyEPParameters.DallasTPDL.defaultValue.toString())
            binding?.bicmdDallasTpdlEt?.setSelection(log(IKeyEPParameters.DallasTPDL.defaultValue.toDouble(), 10.0).toInt())
        }
        binding?.bicmdDallasTlowoDefaultsBtn?.setOnClickListener {
            binding?.bicmdDallasTlowoEt?.setText(IKeyEPParameters.DallasTLPW0.defaultValue.toString())
            binding?.bicmdDallasTlowoEt?.setSelection(log(IKeyEPParameters.DallasTLPW0.defaultValue.toDouble(), 10.0).toInt())
        }
        binding?.bicmdDallasTsamplDefaultsBtn?.setOnClickListener {
            binding?.bicmdDallasTsamplEt?.setText(IKeyEPParameters.DallasTSAMPL.defaultValue.toString())
            binding?.bicmdDallasTsamplEt?.setSelection(log(IKeyEPParameters.DallasTSAMPL.defaultValue.toDouble(), 10.0).toInt())
        }
        binding?.bicmdDallasTrstlDefaultsBtn?.setOnClickListener {
            binding?.bicmdDallasTrstlEt?.setText(IKeyEPParameters.DallasTRSTL.defaultValue.toString())
            binding?.bicmdDallasTrstlEt?.setSelection(log(IKeyEPParameters.DallasTRSTL.defaultValue.toDouble(), 10.0).toInt())
        }

        // Send buttons read the field through getIntFromEPField, so an unparsable or out-of-range
        // entry is sent as the parameter's default rather than as typed.
        binding?.bicmdCyfralPeriodSendBtn?.setOnClickListener {
            binding?.bicmdCyfralPeriodEt?.let {
                sendParam(
                    it,
                    IKeyEPParameters.CyfralPeriod
                )
            }
        }
        binding?.bicmdMetakomPeriodSendBtn?.setOnClickListener {
            binding?.bicmdMetakomPeriodEt?.let {
                sendParam(
                    it,
                    IKeyEPParameters.MetakomPeriod
                )
            }
        }
        binding?.bicmdDallasTpdhSendBtn?.setOnClickListener {
            binding?.bicmdDallasTpdhEt?.let { sendParam(it, IKeyEPParameters.DallasTPDH) }
        }
        binding?.bicmdDallasTpdlSendBtn?.setOnClickListener {
            binding?.bicmdDallasTpdlEt?.let { sendParam(it, IKeyEPParameters.DallasTPDL) }
        }
        binding?.bicmdDallasTlowoSendBtn?.setOnClickListener {
            binding?.bicmdDallasTlowoEt?.let { sendParam(it, IKeyEPParameters.DallasTLPW0) }
        }
        binding?.bicmdDallasTsamplSendBtn?.setOnClickListener {
            binding?.bicmdDallasTsamplEt?.let {
                sendParam(
                    it,
                    IKeyEPParameters.DallasTSAMPL
                )
            }
        }
        binding?.bicmdDallasTrstlSendBtn?.setOnClickListener {
            binding?.bicmdDallasTrstlEt?.let { sendParam(it, IKeyEPParameters.DallasTRSTL) }
        }
    }

    /**
     * Unsubscribes when the fragment is hidden and subscribes again when it is shown, so a hidden
     * but still resumed fragment stops receiving presenter updates.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (::presenter.isInitialized) presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    /**
     * Unsubscribing before super.onPause stops presenter updates before the fragment leaves the
     * resumed state.
     */
    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is told to finish before the binding is dropped; the guard covers a view
        // destroyed before onViewCreated assigned the presenter.
        if (::presenter.isInitialized) presenter.onDestroy()
        binding = null
    }

    /**
     * Each setText fires that field's IntRangeTextListener, so a model value outside its range is
     * shown replaced by the first or last bound, as the watcher decides.
     */
    override fun applyUIModel(paramsModel: IKeyEPParametersLiveData.Model) {
        binding?.bicmdCyfralPeriodEt?.setText(paramsModel.cyfralPeriod.toString())
        binding?.bicmdMetakomPeriodEt?.setText(paramsModel.metakomPeriod.toString())
        binding?.bicmdDallasTpdhEt?.setText(paramsModel.dallasTPDH.toString())
        binding?.bicmdDallasTpdlEt?.setText(paramsModel.dallasTPDL.toString())
        binding?.bicmdDallasTlowoEt?.setText(paramsModel.dallasTLW0.toString())
        binding?.bicmdDallasTsamplEt?.setText(paramsModel.dallasTSAMPL.toString())
        binding?.bicmdDallasTrstlEt?.setText(paramsModel.dallasTRSSTL.toString())
    }

    /**
     * Builds a model from the current text of all seven fields, replacing each unreadable or
     * out-of-range value with that parameter's default.
     */
    override fun getUIModel(): IKeyEPParametersLiveData.Model {
        return IKeyEPParametersLiveData.Model(
            cyfralPeriod = getIntFromEPField(binding?.bicmdCyfralPeriodEt, IKeyEPParameters.CyfralPeriod),
            metakomPeriod = getIntFromEPField(binding?.bicmdMetakomPeriodEt, IKeyEPParameters.MetakomPeriod),
            dallasTPDH = getIntFromEPField(binding?.bicmdDallasTpdhEt, IKeyEPParameters.DallasTPDH),
            dallasTPDL = getIntFromEPField(binding?.bicmdDallasTpdlEt, IKeyEPParameters.DallasTPDL),
            dallasTLW0 = getIntFromEPField(binding?.bicmdDallasTlowoEt, IKeyEPParameters.DallasTLPW0),
            dallasTSAMPL = getIntFromEPField(binding?.bicmdDallasTsamplEt, IKeyEPParameters.DallasTSAMPL),
            dallasTRSSTL = getIntFromEPField(binding?.bicmdDallasTrstlEt, IKeyEPParameters.DallasTRSTL)
        )
    }

    /**
     * Validates the value the same way getUIModel does, then hands it to the presenter together
     * with the parameter it belongs to.
     */
    private fun sendParam(et: TextInputEditText, param: IKeyEPParameters) {
        presenter.updateParameter(getIntFromEPField(et, param), param)
    }

    /**
     * A null field fails at !! and non-numeric text fails at toInt; both land in the catch and
     * give the default. A number outside valueRange also gives the default, so for a range of
     * 10..200 an entry of 500 returns the default, not 200.
     */
    private fun getIntFromEPField(tv: EditText?, param: IKeyEPParameters): Int {
        return try {
            val result = tv!!.text.toString().toInt()
            if (result in param.valueRange) result else param.defaultValue
        } catch (e: Throwable) {
            param.defaultValue
        }
    }

    /**
     * Asks the hosting ikeyActivity, when it is not null, to show the main menu fragment with the
     * argument 1L; otherwise nothing happens.
     */
    fun onBackPressed() {
        ikeyActivity?.setMainMenuFragment(1L)
    }

    // Keeps the field's text inside the parameter's value range while typing
    private class IntRangeTextListener(private val et: TextInputEditText, private val param: IKeyEPParameters) :
        TextWatcher {

        /**
         * Left empty because all the checking is done in onTextChanged.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }

        /**
         * Reads the whole field rather than the changed slice, then rewrites it so it always holds
         * a number inside the range.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // This local s shadows the parameter; null text is treated as empty.
            val s = et.text?.toString() ?: ""

            // Detaching first stops the setText calls below from calling this method again
            // recursively; the watcher is added back at the end.
            et.removeTextChangedListener(this)
            // An emptied field is refilled at once with the lowest allowed value, so the field is
            // never left blank.
            if (s != "") {
                // Text that is not an Int, such as a lone minus sign or a number too large for
                // Int, falls back to the default, which is then checked against the range like a
                // typed value.
                val sInt = s.toIntOrNull() ?: param.defaultValue
                when {
                    // Rewriting an in-range value normalises its form; for example, 007 becomes 7.
                    sInt in param.valueRange -> et.setText(sInt.toString())
                    // An out-of-range value becomes first when last minus the value is at least
                    // last/2 (integer division), and becomes last otherwise. With a range of
                    // 10..200, 5 gives 200-5=195 ≥ 100 and becomes 10, while 500 gives -300 and
                    // becomes 200.
                    param.valueRange.last - sInt >= param.valueRange.last / 2 -> et.setText(
                        param.valueRange.first.toString()
                    )
                    else -> et.setText(param.valueRange.last.toString())
                }
            } else {
                et.setText(param.valueRange.first.toString())
            }
            // Because the text was replaced, the cursor is moved to its end so that further typing
            // appends digits.
            et.setSelection(et.text?.length ?: 0)
            et.addTextChangedListener(this)
        }
    }
}
