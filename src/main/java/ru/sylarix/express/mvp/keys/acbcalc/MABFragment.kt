/*
 * Converts between a three-byte Mifare access-conditions hex string and four spinner presets: one
 * for the sector trailer and one for each of data blocks 0 to 2. Edits to the text field are
 * decoded into spinner selections, and a user's spinner choice is encoded back into the text. The
 * onTextWatcher flag keeps those two directions from triggering each other. Decode failures go
 * through a debounced subject that shows a short message, and the fix button rewrites the text
 * through fixIntegrity. onCreateView builds the state and adapters, then onViewCreated attaches
 * listeners and calls updateUI, whose setText runs the first decode.
 */
package ru.sylarix.express.mvp.keys.acbcalc

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import java.text.MessageFormat
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.MifareAcbCalcBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.mvp.keys.formatter.MABKeyFormatter
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.macc.AccessConditionBits
import ru.sylarix.macc.MifareAccessBitsCalculator

/**
 * Fragment of the Mifare access bits calculator.
 */
class MABFragment : Fragment(),IIKeyFragment, MABContract.View, IIKeyPersistentFragment {

    /**
     * Last UI state
     */
    private lateinit var uiState: MABContract.UIState

    /**
     * Parameters from fragment entry
     */
    private lateinit var initialParameters: MABContract.Params

    /**
     * Binding reference
     */
    private var binding: MifareAcbCalcBinding? = null

    /**
     * Navigation destination of this fragment
     */
    private lateinit var destination: Destination.MainDestination

    /**
     * Subscription that shows the invalid bits message
     */
    private lateinit var signalDisposable: Disposable

    @Inject
    lateinit var icons: UIIcons
    @Inject
    lateinit var l: ILogger

    /**
     * The getter reads the live text field and returns "FF0780" only when no binding exists. The
     * setter goes through updateUI, so setting it replaces the text and, once the watcher is
     * attached, selects the matching presets.
     */
    override var accessBits: String
        get() = binding?.mabcAccessBits?.text?.toString() ?: "FF0780"
        set(bits) {
            updateUI(uiState.copy(bits))
        }



    // This flag must be set true if we dont want to get callback from adapter mechanics but from procedures, which decode bits.
    private val onTextWatcher = AtomicBoolean(false)

    /**
     * Maps a 3-bit access code (0 to 7) to a spinner position; the order is not numeric, for
     * example code 0x4 maps to position 2 and 0x1 to position 4. decode uses this one map for the
     * trailer spinner and all three block spinners, so both preset lists must be indexed in this
     * order.
     */
    private val presetToPosition = hashMapOf<Int,Int>().apply {
        put(0x0,0)
        put(0x2,1)
        put(0x4,2)
        put(0x6,3)
        put(0x1,4)
        put(0x3,5)
        put(0x5,6)
        put(0x7,7)
    }

    private val strSpinnerPromptTrailer : String by lazy { getString(R.string.mabc_trailer_prompt) }
    private val strBlockPromptTrailerPattern : String by lazy { getString(R.string.mabc_block_prompt_pattern) }
    /**
     * Only the decode error path pushes to this subject, and it always pushes true.
     */
    private val invalidSignalObservable : PublishSubject<Boolean> = PublishSubject.create()

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must come first, because l is used on the next line and icons is passed to the
        // adapters below.
        IkeyExpressApplication.getUIComponent().inject(this)

        l.setTag(MABFragment::class.java.simpleName)

        // View binding
        val lBinding = MifareAcbCalcBinding.inflate(inflater,parent,false)
        binding = lBinding

        // Fetch initial parameters from entry
        destination = Destination.fromBundle(arguments) as Destination.MainDestination
        initialParameters = MABContract.Params.fromBundle(destination.paramsBundle)

        // A saved state takes precedence over the entry parameters, so bits edited before
        // recreation survive a configuration change.
        uiState = if(savedInstanceState != null)
            MABContract.UIState.fromBundle(savedInstanceState.getBundle(MABFragment::class.simpleName))
        else
            MABContract.UIState(initialParameters.accessBitsValue)

        // Warming up: build string representation of preset elements at runtime
        repeat(AccessBits.trailerPreset.size){ AccessBits.trailerPreset[it].uiString(requireContext()) }
        repeat(AccessBits.blockPreset.size){ AccessBits.blockPreset[it].uiString(requireContext()) }

        // With debounce, a burst of failing edits produces one message, 500 ms after the last one.
        // The message is skipped if the fragment has no activity at that moment. This subscription
        // is disposed in onDestroyView.
        signalDisposable = invalidSignalObservable
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object: DisposableObserver<Boolean>(){
                    override fun onComplete() {}

                    override fun onNext(invalid: Boolean) {
                        if(invalid)
                            activity?.shortMessage(R.string.mabc_invalid_bits)
                    }

                    override fun onError(e: Throwable) {
                        l.e("Some error",e)
                    }

                })

        // Each adapter receives a lambda that reads its spinner's selectedItemPosition when
        // called, not a value fixed at construction.
        lBinding.apply {
            // Set adapters
            mabcSectorTrailerPreset.adapter = MABTrailerAdapter(requireContext(),
                    R.layout.mabc_spinner_trailer_item,
                    AccessBits.trailerPreset,
                    icons,
            { mabcSectorTrailerPreset.selectedItemPosition })
            mabcSectorTrailerPreset.prompt = strSpinnerPromptTrailer

            mabcDataBlock0Preset.adapter = MABBlockAdapter(requireContext(),
                    R.layout.mabc_spinner_block_item,
                    AccessBits.blockPreset,
                    icons,
                    { mabcDataBlock0Preset.selectedItemPosition })
            // MessageFormat inserts the block index (0 here, then 1 and 2 below) into the prompt
            // pattern.
            mabcDataBlock0Preset.prompt = MessageFormat.format(strBlockPromptTrailerPattern,0)

            mabcDataBlock1Preset.adapter = MABBlockAdapter(requireContext(),
                    R.layout.mabc_spinner_block_item,
                    AccessBits.blockPreset,
                    icons,
                    { mabcDataBlock1Preset.selectedItemPosition })
            mabcDataBlock1Preset.prompt = MessageFormat.format(strBlockPromptTrailerPattern,1)

            mabcDataBlock2Preset.adapter = MABBlockAdapter(requireContext(),
                    R.layout.mabc_spinner_block_item,
                    AccessBits.blockPreset,
                    icons,
                    { mabcDataBlock2Preset.selectedItemPosition })
            mabcDataBlock2Preset.prompt = MessageFormat.format(strBlockPromptTrailerPattern,2)

            // Formatter toggles the fix button
            mabcAccessBits.decorator = MABKeyFormatter(
                    Icons.COLOR_CRC_OK,
                    Icons.COLOR_CRC_WRONG) {
                mabcFixBitsButton.isEnabled = it
            }
        }


        // Attach to keyboard
        ikeyActivity?.hexKeyboard?.registerInput(lBinding.mabcAccessBits)

        return lBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any text change, whether typed, set by encode, by the fix button or by updateUI, ends in
        // decode.
        binding?.mabcAccessBits?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The flag is set before decode, so the selection callbacks that setSelection
                // triggers see it and skip encode. Without it, every decode would re-encode and
                // rewrite the text.
                onTextWatcher.set(true)
                try {
                    val accBits = s?.toString() ?: "FF0780"
                    decode(accBits)
                }
                catch (e: Throwable) {
                    l.e("Decode error",e)
                    // The exception is logged, and the spinners keep their previous selections.
                    invalidSignalObservable.onNext(true)
                }
                // Cleared after decoding, whether decode succeeded or failed: after the spinners'
                // selection callbacks, which they post, so decode()'s selections don't encode.
                binding?.mabcAccessBits?.post { onTextWatcher.set(false) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Encodes only for selections not caused by decode. For example, the user picks a trailer
        // preset, encode writes the text, the watcher decodes it back to the same positions, and
        // those callbacks are ignored while the flag is set.
        binding?.mabcSectorTrailerPreset?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(!onTextWatcher.get()){
                    encode()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        binding?.mabcDataBlock0Preset?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(!onTextWatcher.get()){
                    encode()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        binding?.mabcDataBlock1Preset?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(!onTextWatcher.get()){
                    encode()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        binding?.mabcDataBlock2Preset?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(!onTextWatcher.get()){
                    encode()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Text that does not parse to exactly three bytes is replaced by FF 07 80 before
        // fixIntegrity runs. setText then triggers decode, so the spinners follow the fixed bits.
        binding?.mabcFixBitsButton?.setOnClickListener{
            binding?.mabcAccessBits?.setText(
                    (binding?.mabcAccessBits?.text?.toString() ?: "").let {
                        MifareAccessBitsCalculator.fixIntegrity(getAccessConditionsByteArray(it)).toHexString()
                    }
            )
        }

        // Runs after all listeners are attached, so its setText decodes the initial or restored
        // bits into the spinners.
        updateUI(uiState)
    }

    override fun onBackPressed() {
        // The hex keyboard gets the first chance to handle back; when it reports true, nothing
        // else happens.
        ikeyActivity?.hexKeyboard?.onBackPressed()?.let {
            if(it)
                return
        }
        // Navigates to the stored previous destination when one exists, otherwise to the main
        // menu.
        ikeyActivity?.let {
            destination.previousDestinationBundle?.let {
                bundle -> Destination.fromBundle(bundle).navigateDestination(it)
            } ?: ikeyActivity?.setMainMenuFragment(1L)
        }
    }

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current field text rather than uiState, so typed edits not passed through
        // updateUI are kept.
        outState.putBundle(MABFragment::class.simpleName, MABContract.UIState(accessBits).toBundle())
    }

    /**
     * Stores the state and sets the text, which triggers decode when the watcher is already
     * attached.
     */
    override fun updateUI(uiState: MABContract.UIState) {
        this.uiState = uiState
        binding?.mabcAccessBits?.setText(uiState.accessBitsValue)
    }

    override fun resetArguments(bundle: Bundle?) {

    }

    override fun getFragmentTitle(): Int = R.string.mabc_title

    override fun onDestroyView() {
        super.onDestroyView()
        // The input must be unregistered while the binding still exists, which is why binding is
        // set to null last.
        binding?.mabcAccessBits?.let { input ->
            ikeyActivity?.hexKeyboard?.unregisterInput(input)
        }
        signalDisposable.dispose()
        binding = null
    }

    /**
     * Accepts only exactly three bytes; null or any other length falls back to FF 07 80. For
     * example, "FF07" yields two bytes, so the default is used.
     */
    private fun getAccessConditionsByteArray(bitString: String) : ByteArray {
        val bitStringBS = Hex.hexStringToByteArray(bitString)
        return if(bitStringBS != null && bitStringBS.size == 3)
            bitStringBS
        else
            byteArrayOf(0xff.toByte(),0x07.toByte(),0x80.toByte())
    }

    /**
     * Decodes access bits and selects the matching presets.
     * */
    private fun decode(bits: String){
        val bitsBytes = getAccessConditionsByteArray(bits)
        val bitsDecoded = MifareAccessBitsCalculator.decodeAccessConditions(bitsBytes)
        // A code missing from presetToPosition selects position 0. Passing false to setSelection
        // only turns off animation, so the selection listener still fires.
        binding?.mabcSectorTrailerPreset?.setSelection(presetToPosition[bitsDecoded.sectorTrailer.bits.toInt()] ?: 0,false)
        binding?.mabcDataBlock0Preset?.setSelection(presetToPosition[bitsDecoded.dataBlock0.bits.toInt()] ?: 0,false)
        binding?.mabcDataBlock1Preset?.setSelection(presetToPosition[bitsDecoded.dataBlock1.bits.toInt()] ?: 0,false)
        binding?.mabcDataBlock2Preset?.setSelection(presetToPosition[bitsDecoded.dataBlock2.bits.toInt()] ?: 0,false)
    }

    /**
     * Encodes the selected presets into access bits.
     * */
    private fun encode(){
        // The selected items are cast to the preset types and copied, so the calculator never
        // receives the presets' own bit objects.
        val trailerBits =
            (binding?.mabcSectorTrailerPreset?.selectedItem as AccessBits.TrailerPreset).trailerBits.copy()
        val datablock0Bits =
            (binding?.mabcDataBlock0Preset?.selectedItem as AccessBits.BlockPreset).blockBits.copy()
        val datablock1Bits =
            (binding?.mabcDataBlock1Preset?.selectedItem as AccessBits.BlockPreset).blockBits.copy()
        val datablock2Bits =
            (binding?.mabcDataBlock2Preset?.selectedItem as AccessBits.BlockPreset).blockBits.copy()
        // The constructor takes the blocks in the order trailer, block 2, block 1, block 0, which
        // is the reverse of the spinner order.
        val bitsToEncode = AccessConditionBits(trailerBits,datablock2Bits,datablock1Bits,datablock0Bits)
        val byteArrayToSet = MifareAccessBitsCalculator.encodeAccessConditions(bitsToEncode)
        // Setting the text starts the watcher, which decodes these bits back into the same
        // selections while the flag is set.
        binding?.mabcAccessBits?.setText(byteArrayToSet.toPrettyString())
    }

}
