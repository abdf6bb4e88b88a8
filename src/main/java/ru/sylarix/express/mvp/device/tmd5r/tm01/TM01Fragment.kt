/*
 * Shows the device's settings and erase-mode controls and sends user actions to the presenter. The
 * presenter answers through updateViewState and setEditableState. Subscription follows visibility:
 * the fragment subscribes on resume only when it is shown and on onShown, and unsubscribes on
 * pause and on onHidden. The erase toggle's two listeners share prevState and currentState, so the
 * click handler knows which mode to leave.
 */
package ru.sylarix.express.mvp.device.tmd5r.tm01

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ToggleButton

import androidx.appcompat.widget.AppCompatSpinner

import ru.sylarix.express.R
import ru.sylarix.express.mvp.MinFragment

class TM01Fragment : MinFragment(), TM01Contract.View {
    /**
     * This is set in onCreateView, and every widget lookup below goes through it.
     */
    private lateinit var rootView: View
    private lateinit var presenter: TM01Contract.Presenter
    /**
     * A toggle click changes the checked state before the click listener runs. So the
     * checked-change listener shifts currentState into prevState before the click handler reads
     * it.
     */
    private var prevState: Boolean = false
    private var currentState: Boolean = false
    /**
     * onResume reads this, so a hidden fragment does not subscribe when the activity resumes.
     */
    private var isHidden: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.usb_tmd5r_tm01, container, false)
        .also { rootView = it }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        if (hidden) onHidden()
        else onShown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is first set here. onHidden and onShown check isInitialized because
        // hidden-state changes can arrive before the view exists.
        presenter = TM01Presenter().attach(this)

        rootView.findViewById<ToggleButton>(R.id.usb_tmd5r_tm01_erase_mode_toggle)
            .setOnCheckedChangeListener { _, b ->
                prevState = currentState
                currentState = b
            }
        rootView.findViewById<ToggleButton>(R.id.usb_tmd5r_tm01_erase_mode_toggle)
            .setOnClickListener {
                // prevState holds the toggle state from before this click
                if(prevState) presenter.toReadMode() else presenter.toEraseMode()
            }
        rootView.findViewById<Button>(R.id.usb_tmd5r_tm01_settings_get_button)
            .setOnClickListener { presenter.toSettingsMode() }
        // Spinner positions are sent as the codes. For example, the fourth period item gives
        // periodDuration 3.
        rootView.findViewById<Button>(R.id.usb_tmd5r_tm01_settings_apply_button).setOnClickListener {
            val currentLevelPos = rootView.findViewById<AppCompatSpinner>(R.id.usb_tmd5r_tm01_current_level_spinner).selectedItemPosition
            val currentPeriodPos = rootView.findViewById<AppCompatSpinner>(R.id.usb_tmd5r_tm01_period_spinner).selectedItemPosition
            val finalization = rootView.findViewById<CheckBox>(R.id.usb_tmd5r_tm01_finalization_checkbox).isChecked

            presenter.applySettings(currentLevelPos,currentPeriodPos,finalization)
        }

    }


    override fun onResume() {
        super.onResume()
        // This pairs with the unsubscribe in onPause, so the presenter never stays subscribed
        // while the fragment is paused.
        if (!isHidden) presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun setMainMenuFragment(mainScreen: Long) {

    }

    override fun updateViewState(viewState: TM01Contract.UIState) {
        // The setting codes are used directly as spinner indices.
        rootView.findViewById<AppCompatSpinner>(R.id.usb_tmd5r_tm01_current_level_spinner).setSelection(viewState.tm01Setting.currentLevel)
        rootView.findViewById<AppCompatSpinner>(R.id.usb_tmd5r_tm01_period_spinner).setSelection(viewState.tm01Setting.periodDuration)
        rootView.findViewById<CheckBox>(R.id.usb_tmd5r_tm01_finalization_checkbox).isChecked = viewState.tm01Setting.finalization
        // Setting isChecked here also fires the checked-change listener. So prevState and
        // currentState follow changes the presenter makes, not only user clicks.
        rootView.findViewById<ToggleButton>(R.id.usb_tmd5r_tm01_erase_mode_toggle).isChecked = viewState.inEraseMode
    }

    /**
     * This turns every input and button on or off together, including the erase toggle.
     */
    override fun setEditableState(isEnables: Boolean) {
        rootView.findViewById<AppCompatSpinner>(R.id.usb_tmd5r_tm01_current_level_spinner).isEnabled = isEnables
        rootView.findViewById<AppCompatSpinner>(R.id.usb_tmd5r_tm01_period_spinner).isEnabled = isEnables
        rootView.findViewById<CheckBox>(R.id.usb_tmd5r_tm01_finalization_checkbox).isEnabled = isEnables
        rootView.findViewById<Button>(R.id.usb_tmd5r_tm01_settings_apply_button).isEnabled = isEnables
        rootView.findViewById<Button>(R.id.usb_tmd5r_tm01_settings_get_button).isEnabled = isEnables
        rootView.findViewById<ToggleButton>(R.id.usb_tmd5r_tm01_erase_mode_toggle).isEnabled = isEnables
    }

    /**
     * The guard prevents an uninitialized-property error if hiding happens before onViewCreated.
     */
    override fun onHidden() {
        if (::presenter.isInitialized)
            presenter.unsubscribe()
    }

    override fun onShown() {
        if( ::presenter.isInitialized )
            presenter.subscribe()
    }

}
