/*
 * Screen that reads a hex key and a sector number and hands them to the presenter. onCreateView
 * inflates the layout, hides the parts this screen does not use, attaches the key field to the
 * activity's hex keyboard and fills the sector spinner. onViewCreated creates the presenter and
 * wires the two buttons, which differ only in the forReading flag. Resume and pause, and also
 * being shown or hidden, map to subscribe and unsubscribe. onDestroy detaches the key field from
 * the keyboard and releases the presenter.
 */
package ru.sylarix.express.mvp.device.shared.ckey.classic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button

import co.ceryle.radiorealbutton.RadioRealButtonGroup

import net.talsaren.ikey.hkb.FixedHexInputEditText

import ru.sylarix.express.R
import ru.sylarix.express.fragments.IOnBackCloseHexKB
import ru.sylarix.express.mvp.MinFragment
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.view.OnClickListenerSpinner
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.hexStringToByteArray

class SendCryptoKeyFragment : MinFragment(), SendCryptoKeyContract.View, IOnBackCloseHexKB {
    private lateinit var presenter: SendCryptoKeyContract.Presenter

    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is assigned here and then read by onViewCreated and onDestroy, so both depend
        // on this step having run.
        rootView = inflater.inflate(R.layout.crypto_key_layout, container, false)


        // The options group is hidden, so only the two action buttons choose between a reading and
        // a writing key (the layout's purge button is the duplicator's: this screen has no purge).
        rootView.findViewById<RadioRealButtonGroup>(R.id.ck_crypto_key_options_group).visibility =
            View.GONE
        rootView.findViewById<Button>(R.id.ck_crypto_key_for_purge_button).visibility = View.GONE

        // If the activity or its keyboard is null, nothing is registered. The same field is
        // unregistered in onDestroy.
        ikeyActivity?.hexKeyboard?.registerInput(rootView.findViewById<FixedHexInputEditText>(R.id.ck_crypto_key_et))

        // Sector numbers 0..15 offered in the spinner
        val items = IntRange(0, 15).toCollection(ArrayList())

        // The adapter shows each Int through its toString, so the labels read 0 to 15.
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)

        rootView.findViewById<OnClickListenerSpinner>(R.id.ck_crypto_key_sector_spinner).adapter = adapter


        return rootView
    }

    /**
     * A fragment hidden or shown by a transaction does not pass through onPause or onResume, so
     * hidden changes go to the same subscribe and unsubscribe pair.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onHidden()
        } else {
            onShown()
        }
    }

    /**
     * Intentionally empty: this screen takes no action on the main menu value.
     */
    override fun setMainMenuFragment(mainScreen: Long) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // attach injects the presenter's dependencies and returns it. Until this line runs,
        // presenter is uninitialised, which is why onDestroy, onHidden and onShown check it first.
        presenter = SendCryptoKeyPresenter().attach(this)

        rootView.findViewById<Button>(R.id.ck_crypto_key_for_read_button).setOnClickListener {
            // The key is read on each click, so edits made at any time before pressing are sent.
            // The !! throws if the field's text is null.
            val key: String = rootView.findViewById<FixedHexInputEditText>(R.id.ck_crypto_key_et).text!!.toString()
            // The selected position is sent as the sector number. The items start at 0 and run in
            // order, so position 7 shows and sends sector 7.
            presenter.sendCryptoKey(
                key.hexStringToByteArray(),
                rootView.findViewById<OnClickListenerSpinner>(R.id.ck_crypto_key_sector_spinner).selectedItemPosition,
                true
            )
        }

        // Same as the read button, but it passes forReading = false.
        rootView.findViewById<Button>(R.id.ck_crypto_key_for_write_button).setOnClickListener {
            val key: String = rootView.findViewById<FixedHexInputEditText>(R.id.ck_crypto_key_et).text!!.toString()
            presenter.sendCryptoKey(
                key.hexStringToByteArray(),
                rootView.findViewById<OnClickListenerSpinner>(R.id.ck_crypto_key_sector_spinner).selectedItemPosition,
                false
            )
        }

    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    /**
     * The root view and the presenter may be uninitialised if the view was never created, hence
     * the checks before releasing them.
     */
    override fun onDestroy() {
        if (::rootView.isInitialized) {
            ikeyActivity?.hexKeyboard?.unregisterInput(rootView.findViewById<FixedHexInputEditText>(R.id.ck_crypto_key_et))
        }
        // The presenter's onDestroy cancels its coroutine scope, which stops any send that is
        // still running.
        if (::presenter.isInitialized) {
            presenter.onDestroy()
        }
        super.onDestroy()
    }

    override fun onHidden() {
        if (::presenter.isInitialized) {
            presenter.unsubscribe()
        }
    }

    override fun onShown() {
        if (::presenter.isInitialized) {
            presenter.subscribe()
        }
    }

    /**
     * Returns true only when the keyboard consumes the back press. It returns false when there is
     * no activity or no keyboard.
     */
    override fun closedHexKB(): Boolean = ikeyActivity?.hexKeyboard?.onBackPressed() ?: false
}
