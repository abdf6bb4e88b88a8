/*
 * Shows the TM01 screen, creates its presenter once the view exists, and forwards toggle and
 * button actions to it. The presenter is subscribed only while the fragment is both resumed and
 * not hidden. It is unsubscribed on pause or when the fragment is hidden. The presenter pushes
 * state back through updateViewState and setEditableState. Spinner positions serve directly as
 * level and period codes in both directions.
 */
package ru.sylarix.express.mvp.device.tmd5proto.tm01

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.sylarix.express.databinding.UsbTmd5ProtoTm01Binding

class TM01Fragment : Fragment(),
    TM01Contract.View {

    /**
     * Set in onViewCreated. onResume and onPause assume it is set, but onHiddenChanged checks
     * isInitialized because it can run before the view exists.
     */
    private lateinit var presenter: TM01Contract.Presenter
    
    /**
     * Non-null only between onCreateView and onDestroyView, so presenter calls that arrive outside
     * that window do nothing through the safe calls.
     */
    private var binding: UsbTmd5ProtoTm01Binding? = null

    /**
     * Starts false, so onResume subscribes unless onHiddenChanged(true) reports the fragment
     * hidden.
     */
    private var isHidden = false

    // Хранит предыдущее состояние переключателя для информации "до нажатия"
    // По-умолчанию выключен
    private var prevState = false

    // Хранит текущее состояние переключателя для информации "после нажатия"
    // По-умолчанию выключен
    private var currentState = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UsbTmd5ProtoTm01Binding
            .inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        // On show, this resubscribes only if the fragment is already resumed; otherwise onResume
        // will subscribe.
        if (hidden) {
            // В скрытом состоянии обработка ненужна
            if (::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else if (isResumed && ::presenter.isInitialized) {
            presenter.subscribe()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = TM01Presenter()
            .attach(this)

        // For a tap, this listener runs before the click listener, so during onClick prevState
        // holds the state before the tap. For example, a toggle that was off gives prevState false
        // and currentState true, and the click then calls toEraseMode.
        binding?.usbTmd5ProtoTm01EraseModeToggle?.setOnCheckedChangeListener{_, isChecked ->
            // Сначала нужно записать текущее состояние в предыдущее, т.к. в onClick просруливается одно из состояний!
            prevState = currentState
            currentState = isChecked
        }

        binding?.usbTmd5ProtoTm01EraseModeToggle?.setOnClickListener{
            // prevState true means erase mode was on before the tap, so the tap leaves it.
            if (prevState) {
                presenter.toReadMode()
            } else {
                presenter.toEraseMode()
            }
        }

        binding?.usbTmd5ProtoTm01SettingsGetButton?.setOnClickListener {
            presenter.toSettingsMode()
        }

        binding?.usbTmd5ProtoTm01SettingsApplyButton?.setOnClickListener {
            // The fallback 0 applies when the binding is gone and equals both CL_LOW and
            // PD_ULTRA_SHORT.
            val selectedLevel = binding?.usbTmd5ProtoTm01CurrentLevelSpinner?.selectedItemPosition ?: 0
            val selectedPeriod = binding?.usbTmd5ProtoTm01PeriodSpinner?.selectedItemPosition ?: 0
            val isFinalize = binding?.usbTmd5ProtoTm01FinalizationCheckbox?.isChecked ?: false

            presenter.applySettings(selectedLevel, selectedPeriod, isFinalize)
        }

    }

    override fun onResume() {
        super.onResume()
        // When the fragment is hidden, subscribing is left to onHiddenChanged(false).
        if (!isHidden) {
            presenter.subscribe()
        }
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared so the fragment holds no views after they are destroyed.
        binding = null
    }

    override fun updateViewState(viewState: TM01Contract.UIState) {
        // The setting codes are used as spinner positions, the inverse of the mapping on the apply
        // button.
        binding?.usbTmd5ProtoTm01CurrentLevelSpinner?.setSelection(viewState.tm01Setting.currentLevel)
        binding?.usbTmd5ProtoTm01PeriodSpinner?.setSelection(viewState.tm01Setting.periodDuration)
        binding?.usbTmd5ProtoTm01FinalizationCheckbox?.isChecked = viewState.tm01Setting.finalization
        // Setting isChecked here also fires the checked-change listener, shifting prevState and
        // currentState. The next tap is therefore judged against the state the presenter last
        // pushed.
        binding?.usbTmd5ProtoTm01EraseModeToggle?.isChecked = viewState.inEraseMode
    }

    override fun setEditableState(isEnables: Boolean) {
        // The view has a single editable flag, so all six controls are enabled or disabled
        // together.
        binding?.usbTmd5ProtoTm01CurrentLevelSpinner?.isEnabled = isEnables
        binding?.usbTmd5ProtoTm01PeriodSpinner?.isEnabled = isEnables
        binding?.usbTmd5ProtoTm01FinalizationCheckbox?.isEnabled = isEnables
        binding?.usbTmd5ProtoTm01SettingsApplyButton?.isEnabled = isEnables
        binding?.usbTmd5ProtoTm01SettingsGetButton?.isEnabled = isEnables
        binding?.usbTmd5ProtoTm01EraseModeToggle?.isEnabled = isEnables
    }
}
