/*
 * Shows a dialog for editing a three-byte access-condition value in two linked forms: hex text
 * typed on a custom hex keyboard, and four spinners for the sector trailer and data blocks 0 to 2.
 * A text change runs decode(), which moves the spinners through presetToPosition. A spinner change
 * runs encode(), which rebuilds the bytes and writes the text back. The onTextWatcher flag stops
 * the spinner callbacks caused by decode() from running encode() again. onCreateDialog must run
 * first, since it injects the dependencies, creates the binding and reads the arguments; the apply
 * button returns the current text as a fragment result.
 */
package ru.sylarix.express.mvp.keys.acbcalc

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.android.inputmethodservice.KeyboardView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import java.text.MessageFormat
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import net.talsaren.ikey.hkb.IKeyHexKeyboard
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.MifareAcbCalcBinding
import ru.sylarix.express.mvp.keys.formatter.MABKeyFormatter
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.IKeyKeyboardMiniPadTheme
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.macc.AccessConditionBits
import ru.sylarix.macc.BlockBits
import ru.sylarix.macc.MifareAccessBitsCalculator
import ru.sylarix.macc.TrailerBits

class MABFragmentDialog : DialogFragment(), MABContract.View {
    // Dependencies
    @Inject
    lateinit var icons: UIIcons

    /**
     * Injected in onCreateDialog, so any use before that throws because the lateinit is not yet
     * set.
     */
    @Inject
    lateinit var l: ILogger

    // Initial parameters
    private lateinit var initialParameters: MABContract.Params
    /**
     * Last state passed to updateUI; onSaveInstanceState saves the live text, not this field.
     */
    private lateinit var uiState: MABContract.UIState

    /**
     * Created in onCreateDialog and set to null in onDestroyView; after that, accessBits falls
     * back to its default and encode() throws.
     */
    private var binding: MifareAcbCalcBinding? = null

    // Suppresses encode() while the spinners are updated from the typed bits
    private val onTextWatcher = AtomicBoolean(false)

    /**
     * Built in onCreateDialog around a keyboard view it creates; the access-bits field is
     * registered on it there and unregistered in onDestroyView.
     */
    lateinit var hexKeyboard: IKeyHexKeyboard

    // Access bits value (C1C2C3) to spinner position
    private val presetToPosition = hashMapOf(
            0 to 0, // 000
            2 to 1, // 010
            4 to 2, // 100
            6 to 3, // 110
            1 to 4, // 001
            3 to 5, // 011
            5 to 6, // 101
            7 to 7  // 111
    )

    /**
     * Lazy, so the first read needs the fragment attached; both strings are first read in
     * onCreateDialog.
     */
    private val strSpinnerPromptTrailer by lazy { getString(R.string.mabc_trailer_prompt) }
    private val strBlockPromptTrailerPattern by lazy { getString(R.string.mabc_block_prompt_pattern) }

    /**
     * Subscription made in onCreateDialog and disposed in onDestroyView.
     */
    private lateinit var signalDisposable: Disposable
    /**
     * Decode failures push true here; the debounced subscriber turns them into at most one message
     * per quiet period.
     */
    private val invalidSignalObservable = PublishSubject.create<Boolean>()


    /**
     * Uses l and binding, which are set only in onCreateDialog, so it relies on that having run
     * first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tag for the dialog
        val tag = MABFragmentDialog::class.java.simpleName
        l.setTag(tag)

        try {
            // Any failure here, including a missing dialog, is printed and ignored, so the view is
            // still returned.
            val w: Window? = dialog!!.window

            w?.setBackgroundDrawableResource(R.color.colorWhite)
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        setStyle(STYLE_NO_FRAME, R.style.TitledDialog)
        isCancelable = true
        return binding?.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = LayoutInflater.from(requireContext())

        // DI
        IkeyExpressApplication.getUIComponent().inject(MABFragmentDialog@ this)

        // Tag for the dialog
        l.setTag("MABDialog")

        val binding = MifareAcbCalcBinding.inflate(inflater)
        this.binding = binding

        // Arguments are required; requireArguments throws if the dialog was shown without them.
        initialParameters = MABContract.Params.fromBundle(requireArguments())
        // Restores the state under the same key that onSaveInstanceState writes; on a first start,
        // the state is seeded with the value passed in the arguments.
        uiState = if (savedInstanceState != null)
            MABContract.UIState.fromBundle(savedInstanceState.getBundle(MABFragment::class.java.simpleName))
        else
            MABContract.UIState(initialParameters.accessBitsValue)

        for (i in AccessBits.trailerPreset) {
            i.uiString(requireContext())
        }

        for (i in AccessBits.blockPreset) {
            i.uiString(requireContext())
        }


        // RX

        signalDisposable = invalidSignalObservable
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Boolean>() {
                    // Only a true value shows the message; the user sees it once, after 500 ms
                    // with no further invalid input.
                    override fun onNext(t: Boolean) {
                        if (t)
                            activity?.run {
                                ActivityExtensions.shortMessage(this, R.string.mabc_invalid_bits)
                            }
                    }

                    // debounce emits on a background scheduler, so observeOn brings the toast back
                    // to the main thread.
                    override fun onError(e: Throwable) {
                        l.e("Some error", e)
                    }

                    override fun onComplete() {}

                })

        // Apply button is only shown when a result is requested
        if (initialParameters.requestKey != null) {
            // Without a request key there is nowhere to send the result, so the button stays at
            // its layout visibility.
            binding.mabcApplyBits.visibility = View.VISIBLE
        }

        // Spinners
        binding.mabcSectorTrailerPreset.adapter = MABTrailerAdapter(
                requireContext(),
                R.layout.mabc_spinner_trailer_item,
                AccessBits.trailerPreset,
                icons,
                { binding.mabcSectorTrailerPreset.selectedItemPosition }
        )
        // Each adapter gets a lambda that reads its own spinner's selected position when the
        // adapter calls it, not when the adapter is built.
        binding.mabcSectorTrailerPreset.prompt = strSpinnerPromptTrailer

        binding.mabcDataBlock0Preset.adapter = MABBlockAdapter(
                requireContext(),
                R.layout.mabc_spinner_block_item,
                AccessBits.blockPreset,
                icons,
                { binding.mabcDataBlock0Preset.selectedItemPosition }
        )
        // The block index, 0, 1 or 2, is placed into the prompt pattern.
        binding.mabcDataBlock0Preset.prompt = MessageFormat.format(strBlockPromptTrailerPattern, 0)

        binding.mabcDataBlock1Preset.adapter = MABBlockAdapter(
                requireContext(),
                R.layout.mabc_spinner_block_item,
                AccessBits.blockPreset,
                icons,
                { binding.mabcDataBlock1Preset.selectedItemPosition }
        )
        binding.mabcDataBlock1Preset.prompt = MessageFormat.format(strBlockPromptTrailerPattern, 1)

        binding.mabcDataBlock2Preset.adapter = MABBlockAdapter(
                requireContext(),
                R.layout.mabc_spinner_block_item,
                AccessBits.blockPreset,
                icons,
                { binding.mabcDataBlock2Preset.selectedItemPosition }
        )
        binding.mabcDataBlock2Preset.prompt = MessageFormat.format(strBlockPromptTrailerPattern, 2)
        binding.mabcDialogMarginView.visibility = View.INVISIBLE

        // AccessBits formatter
        binding.mabcAccessBits.setDecorator(MABKeyFormatter(
                validColor = Icons.COLOR_CRC_OK,
                invalidColor = Icons.COLOR_CRC_WRONG,
                invalidBitsIndicator = { b -> binding.mabcFixBitsButton.isEnabled = b!! }
        ))


        // keyboard
        val theme = IKeyKeyboardMiniPadTheme(requireContext())

        // The keyboard view starts hidden (GONE) and is centred in the container after any old
        // children are removed, so recreating the dialog never leaves two keyboards.
        val iKeyKeyboardView = KeyboardView(requireContext(), theme.attributes)
        val container = binding.mabcHexkbContainer

        container.removeAllViews()
        val kbViewParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        kbViewParams.addRule(RelativeLayout.CENTER_IN_PARENT)

        iKeyKeyboardView.isFocusable = true
        iKeyKeyboardView.isFocusableInTouchMode = true
        iKeyKeyboardView.visibility = View.GONE
        iKeyKeyboardView.layoutParams = kbViewParams
        container.addView(iKeyKeyboardView)

        hexKeyboard = IKeyHexKeyboard.Builder()
                .withHost(requireActivity())
                .withKeyboardView(iKeyKeyboardView)
                .withContainerView(container)
                .withTheme(theme)
                .build()

        // Typing into the access-bits field now goes through the hex keyboard.
        hexKeyboard.registerInput(binding.mabcAccessBits)

        // Finish
        builder.setView(binding.root)

        return builder.create()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            mabcApplyBits.setOnClickListener {
                if (initialParameters.requestKey != null)
                    // The request key is both the result key and the key of the string inside the
                    // bundle, so the receiver must read it under the same name.
                    parentFragmentManager.setFragmentResult(initialParameters.requestKey!!, Bundle().apply {
                        putString(initialParameters.requestKey!!, accessBits)
                    })

                // Runs with or without a request key.
                dismiss()
            }

            mabcAccessBits.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Set before decode() so that the spinner selections it makes do not call
                    // encode().
                    onTextWatcher.set(true)

                    try {
                        // A null editable is decoded as the default value.
                        decode(s?.toString() ?: "FF0780")
                    } catch (t: Throwable) {
                        l.e("Decode error", t)
                        // The failure is shown to the user through the debounced subject instead
                        // of crashing the watcher.
                        invalidSignalObservable.onNext(true)
                    }

                    // After the spinners' selection callbacks, which they post.
                    mabcAccessBits.post { onTextWatcher.set(false) }
                }

            })

            // These selections are made before any listener is attached, so they cannot call
            // encode().
            mabcSectorTrailerPreset.setSelection(0, false)
            mabcDataBlock0Preset.setSelection(0, false)
            mabcDataBlock1Preset.setSelection(0, false)
            mabcDataBlock2Preset.setSelection(0, false)

            // All four spinner listeners behave the same way: a user change rebuilds the text
            // through encode(), and a change made by decode() is skipped while the flag is set.
            mabcSectorTrailerPreset.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    if (!onTextWatcher.get())
                        encode()
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {}
            }

            mabcDataBlock0Preset.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    if (!onTextWatcher.get())
                        encode()
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {}
            }

            mabcDataBlock1Preset.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    if (!onTextWatcher.get())
                        encode()
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {}
            }

            mabcDataBlock2Preset.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    if (!onTextWatcher.get())
                        encode()
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {}
            }

            // Parses the current text (an invalid value becomes the default bytes), lets the
            // calculator correct it, and writes the hex back; that write runs the watcher and
            // decode() again.
            mabcFixBitsButton.setOnClickListener {
                mabcAccessBits.setText(
                        MifareAccessBitsCalculator.fixIntegrity(getAccessConditionsByteArray(binding?.mabcAccessBits?.text?.toString()
                                ?: "")).toHexString()
                )
            }
        }

        // Setting the text here runs the watcher, so the spinners are synced to the restored or
        // initial value.
        updateUI(uiState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            // The keyboard outlives the view, so the field is detached before the binding is
            // dropped.
            hexKeyboard.unregisterInput(mabcAccessBits)
        }
        signalDisposable.dispose()

        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Only the key-down of Back goes to the hex keyboard, and its return value decides whether
        // the dialog consumes the event. With no activity, or on key-up, false lets the dialog
        // handle Back itself.
        dialog?.setOnKeyListener { _, keyCode, event ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    activity?.run { hexKeyboard.onBackPressed() } ?: false
                } else false
            } else false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the live text under the key that onCreateDialog reads back.
        outState.putBundle(MABFragment::class.java.simpleName, MABContract.UIState(accessBits).toBundle())
    }

    override fun onStart() {
        super.onStart()

        // Stretches the dialog window to full screen once it is showing.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    // BitAccess logic

    private fun getAccessConditionsByteArray(accessBitsSource: String): ByteArray {
        // A result that is null or not exactly three bytes becomes FF 07 80, matching the "FF0780"
        // default string. For example, "FF07" parses to two bytes and falls back.
        return Hex.hexStringToByteArray(accessBitsSource).let {
            if (it != null && it.size == 3) it else byteArrayOf(0xFF.toByte(), 7, -128)
        }
    }

    /**
     * Each group's 3-bit value is turned into a spinner position; a value with no entry maps to 0.
     * For example, block bits 5 (101) select position 6.
     */
    private fun decode(accessBitsSource: String) {
        val accessConditionsByteArray = getAccessConditionsByteArray(accessBitsSource)

        val acb: AccessConditionBits = MifareAccessBitsCalculator.decodeAccessConditions(accessConditionsByteArray)

        binding?.mabcSectorTrailerPreset?.setSelection(presetToPosition[acb.sectorTrailer.bits.toInt()] ?: 0, false)
        binding?.mabcDataBlock0Preset?.setSelection(presetToPosition[acb.dataBlock0.bits.toInt()] ?: 0, false)
        binding?.mabcDataBlock1Preset?.setSelection(presetToPosition[acb.dataBlock1.bits.toInt()] ?: 0, false)
        binding?.mabcDataBlock2Preset?.setSelection(presetToPosition[acb.dataBlock2.bits.toInt()] ?: 0, false)
    }


    private fun encode() {
        // Each selected preset's bits are copied before being handed to the calculator.
        val bt: TrailerBits = (binding!!.mabcSectorTrailerPreset.selectedItem as AccessBits.TrailerPreset).trailerBits.copy()
        val b0b: BlockBits = (binding!!.mabcDataBlock0Preset.selectedItem as AccessBits.BlockPreset).blockBits.copy()
        val b1b: BlockBits = (binding!!.mabcDataBlock1Preset.selectedItem as AccessBits.BlockPreset).blockBits.copy()
        val b2b: BlockBits = (binding!!.mabcDataBlock2Preset.selectedItem as AccessBits.BlockPreset).blockBits.copy()

        // The constructor takes the trailer first and then the blocks in the order 2, 1, 0, the
        // reverse of the spinner order.
        val acb = AccessConditionBits(bt, b2b, b1b, b0b)
        val ba = MifareAccessBitsCalculator.encodeAccessConditions(acb)

        // Writing the text runs the watcher, which calls decode(); the flag stops that from coming
        // back here.
        binding?.mabcAccessBits?.setText(ba.toPrettyString())
    }

    /**
     * With no view, the getter returns the default value. The setter goes through updateUI, so the
     * stored state and the text stay in step.
     */
    override var accessBits: String
        get() = binding?.mabcAccessBits?.text?.toString() ?: "FF0780"
        set(bits) = updateUI(this.uiState.copy(accessBitsValue = bits))

    /**
     * The state is stored even when there is no view; setting the text runs the watcher, so the
     * spinners follow.
     */
    override fun updateUI(uiState: MABContract.UIState) {
        this.uiState = uiState
        binding?.apply {
            mabcAccessBits.setText(uiState.accessBitsValue)
        }
    }
}
