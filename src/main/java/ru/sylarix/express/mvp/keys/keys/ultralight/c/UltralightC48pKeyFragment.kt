/*
 * Backs an Ultralight C key editor screen in which twelve hex fields each hold 16 bytes of a dump,
 * and a separate key field shows the last 16 bytes in reordered form. updateModel pushes a model's
 * dump into the fields through setDumpFromModel, and getKeyDump and getKeyCode read the fields
 * back into bytes. Editing the key field converts its bytes with UltralightCCryptoKeyConverter and
 * overwrites the last dump field. The converterActive flag stops that watcher while the fragment
 * fills the key field itself. The hex fields are registered with the activity's hex keyboard in
 * onCreateView and unregistered in onDestroyView, after which binding is null.
 */
package ru.sylarix.express.mvp.keys.keys.ultralight.c

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfUltralightC48pBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.UltralightKeyFormatter
import ru.sylarix.express.mvp.keys.keys.FxFKeyFragment
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.ext.ViewExtensions.Companion.getBytes
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key
import java.util.Arrays
import javax.inject.Inject

/**
 * Overrides hooks of FxFKeyFragment and calls super in onDestroyView, updateModel and setEditable,
 * so the parent's handling still runs alongside the dump-specific work here.
 */
class UltralightC48pKeyFragment : FxFKeyFragment() {

  override val keyDefinition: Key
    get() = Key.UltralightC48p

  /**
   * Injected in onCreateView; after updateOptimal runs, its value sets the text size of every hex
   * field.
   */
  @Inject
  lateinit var tSize: OptimalFontForDumpStringLiveData

  /**
   * Non-null only between onCreateView and onDestroyView, so methods that may run outside that
   * span check it before touching a view.
   */
  private var binding: KfUltralightC48pBinding? = null
  /**
   * Holds the fields for offsets 0x10 through 0xBF in order, 16 bytes each; the 0x00 field and the
   * key field are left out and handled separately.
   */
  private lateinit var dumpInputs: Array<FixedHexInputEditText>
  /**
   * Cleared by setDumpFromModel while it writes the key field, so converterTextWatcher does not
   * write a converted value back into the last dump field.
   */
  private var converterActive = true

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Injection has to come before tSize is read further down, or the lateinit field throws.
    IkeyExpressApplication.getUIComponent().inject(this)
    binding = KfUltralightC48pBinding.inflate(inflater, container, false)
    val keyCodeView = binding!!.kfUltralightC48pKeycodeField
    val commentView = binding!!.kfUltralightC48pCommentField
    val mainView = binding!!.root
    // Hands the key code, comment and root views to the parent before the dump fields are set up.
    onCreateViewRoutine(keyCodeView, commentView, mainView)

    // Array order matches dump order, so index 0 is offset 0x10 and index 10 is offset 0xB0.
    dumpInputs = arrayOf(
        binding!!.kfUltralightC48pDump47,
        binding!!.kfUltralightC48pDump811,
        binding!!.kfUltralightC48pDump1215,
        binding!!.kfUltralightC48pDump1619,
        binding!!.kfUltralightC48pDump2023,
        binding!!.kfUltralightC48pDump2427,
        binding!!.kfUltralightC48pDump2831,
        binding!!.kfUltralightC48pDump3235,
        binding!!.kfUltralightC48pDump3639,
        binding!!.kfUltralightC48pDump4043,
        binding!!.kfUltralightC48pDump4447)

    // Only the first field, offsets 0x00 to 0x0F, gets this formatter as both decorator and
    // post-processor.
    val formatter = UltralightKeyFormatter(Icons.COLOR_CRC_OK, Icons.COLOR_CRC_STATIC)
    binding!!.kfUltralightC48pDump03.setDecorator(formatter)
    binding!!.kfUltralightC48pDump03.setPostProcessor(formatter)

    // The !! throws when no hook is available, because every field set up below needs the hook's
    // hex keyboard.
    val hookedActivity = getIkeyActivityHook()!!
    // Update dump font size
    tSize.updateOptimal(hookedActivity)

    // Because updateOptimal ran just above, tSize.value here is the size chosen for this activity.
    for (input in dumpInputs) {
      input.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
      hookedActivity.hexKeyboard.registerInput(input)
      input.setTextSize(tSize.value.toFloat())
    }

    hookedActivity.hexKeyboard.registerInput(binding!!.kfUltralightC48pDump03)
    hookedActivity.hexKeyboard.registerInput(binding!!.kfUltralightCCk)

    binding!!.kfUltralightC48pDump03.setTextSize(tSize.value.toFloat())
    binding!!.kfUltralightCCk.setTextSize(tSize.value.toFloat())

    binding!!.kfUltralightC48pDump03.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    binding!!.kfUltralightCCk.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

    // Only the key field gets a watcher, so edits to the dump fields are never mirrored into the
    // key field.
    binding!!.kfUltralightCCk.addTextChangedListener(converterTextWatcher)

    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The hook may already be gone during teardown, so it is null-checked here instead of forced
    // with !!.
    val hookedActivity = getIkeyActivityHook()
    if (hookedActivity != null) {
      for (input in dumpInputs) {
        hookedActivity.hexKeyboard.unregisterInput(input)
      }
      if (binding != null && binding!!.kfUltralightC48pDump03 != null) {
        hookedActivity.hexKeyboard.unregisterInput(binding!!.kfUltralightC48pDump03)
        hookedActivity.hexKeyboard.unregisterInput(binding!!.kfUltralightCCk)
      }
    }
    // Dropping the binding only after unregistering makes later calls see null and skip the views.
    binding = null
  }

  /**
   * Fills the twelve fields only from a dump whose size equals the key's dumpLength, and a null
   * model, null dump or dump of another size leaves every field unchanged. Field n gets bytes 16n
   * through 16n+15 as hex, so the third field gets offsets 0x20 to 0x2F.
   */
  private fun setDumpFromModel(model: IIKeyModel?) {
    val newDump: ByteArray?
    newDump = model?.dump?.takeIf { it.size == Key.UltralightC48p.dumpLength!! }
    if (newDump != null) {
      if (binding != null && binding!!.kfUltralightC48pDump03 != null) {
        binding!!.kfUltralightC48pDump03.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0x00, 0x10)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump47 != null) {
        binding!!.kfUltralightC48pDump47.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0x10, 0x20)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump811 != null) {
        binding!!.kfUltralightC48pDump811.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0x20, 0x30)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump1215 != null) {
        binding!!.kfUltralightC48pDump1215.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0x30, 0x40)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump1619 != null) {
        binding!!.kfUltralightC48pDump1619.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0x40, 0x50)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump2023 != null) {
        binding!!.kfUltralightC48pDump2023.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0x50, 0x60)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump2427 != null) {
        binding!!.kfUltralightC48pDump2427.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0x60, 0x70)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump2831 != null) {
        binding!!.kfUltralightC48pDump2831.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0x70, 0x80)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump3235 != null) {
        binding!!.kfUltralightC48pDump3235.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0x80, 0x90)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump3639 != null) {
        binding!!.kfUltralightC48pDump3639.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0x90, 0xA0)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump4043 != null) {
        binding!!.kfUltralightC48pDump4043.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0xA0, 0xB0)))
      }
      if (binding != null && binding!!.kfUltralightC48pDump4447 != null) {
        binding!!.kfUltralightC48pDump4447.setText(Hex.toHexString(Arrays.copyOfRange(newDump, 0xB0, 0xC0)))
      }

      // Moves each dump cursor to the start after its text is replaced; the 0x00 field is not in
      // dumpInputs and keeps its cursor.
      for (input in dumpInputs) {
        input.setSelection(0)
      }

      // Key
      converterActive = false
      // The key field shows bytes 0xB0 to 0xBF with each 8-byte half reversed, so dump bytes 00 01
      // .. 0F display as 07 06 .. 00 0F 0E .. 08; converterActive stays false around this write.
      binding?.kfUltralightCCk?.setText((UltralightCCryptoKeyConverter.convertToCryptoKeyFormat(
              Arrays.copyOfRange(newDump, 0xB0, 0xC0)
          )).toPrettyString()
      )
      converterActive = true
    }
  }

  /**
   * Runs the parent update first, then loads the dump only when the model's key parameters are
   * present.
   */
  override fun updateModel() {
    super.updateModel()

    val rawModel = _metaKeyModel.parameters.key
    if (rawModel != null) {
      setDumpFromModel(rawModel)
    }
  }

  /**
   * Builds a 7-byte code from the first field by skipping byte 3, taking bytes 0 to 2 and then
   * bytes 4 to 7, so 00 01 02 03 04 05 06 07 gives 00 01 02 04 05 06 07. A missing binding or an
   * empty read returns null.
   */
  override fun getKeyCode(): ByteArray? {
      val rawKey = inputToByteArray(if (binding != null) binding!!.kfUltralightC48pDump03 else null)
          ?.takeIf { it.isNotEmpty() } ?: return null
      val internalA = ByteArray(7)
      System.arraycopy(rawKey, 0, internalA, 0, 3)
      System.arraycopy(rawKey, 4, internalA, 3, 4)
      return internalA
    }

  /**
   * Copies each field's bytes into a buffer of dumpLength bytes at 16-byte steps from 0x00 to
   * 0xB0; any position no field fills keeps its default zero.
   */
  override fun getKeyDump(): ByteArray {
      val tmp = ByteArray(Key.UltralightC48p.dumpLength!!)

      val part001 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump03 else null)
      System.arraycopy(part001, 0, tmp, 0x00, part001.size)

      val part002 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump47 else null)
      System.arraycopy(part002, 0, tmp, 0x10, part002.size)

      val part003 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump811 else null)
      System.arraycopy(part003, 0, tmp, 0x20, part003.size)

      val part004 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump1215 else null)
      System.arraycopy(part004, 0, tmp, 0x30, part004.size)

      val part005 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump1619 else null)
      System.arraycopy(part005, 0, tmp, 0x40, part005.size)

      val part006 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump2023 else null)
      System.arraycopy(part006, 0, tmp, 0x50, part006.size)

      val part007 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump2427 else null)
      System.arraycopy(part007, 0, tmp, 0x60, part007.size)

      val part008 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump2831 else null)
      System.arraycopy(part008, 0, tmp, 0x70, part008.size)

      val part009 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump3235 else null)
      System.arraycopy(part009, 0, tmp, 0x80, part009.size)

      val part010 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump3639 else null)
      System.arraycopy(part010, 0, tmp, 0x90, part010.size)

      val part012 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump4043 else null)
      System.arraycopy(part012, 0, tmp, 0xA0, part012.size)

      val part011 = getPage16Bytes(if (binding != null) binding!!.kfUltralightC48pDump4447 else null)
      System.arraycopy(part011, 0, tmp, 0xB0, part011.size)
      return tmp
    }

  override fun setEditable(editable: Boolean) {
    // The pages 0-3 field and the key field are outside dumpInputs, so they are enabled or disabled
    // separately.
    if (binding != null && binding!!.kfUltralightC48pDump03 != null) {
      binding!!.kfUltralightC48pDump03.isEnabled = editable
      binding!!.kfUltralightCCk.isEnabled = editable
    }
    for (input in dumpInputs) {
      input.isEnabled = editable
    }
    // The parent's setEditable runs only after the fields here have been switched.
    super.setEditable(editable)
  }

  /**
   * After each edit of the key field, reads 16 bytes and writes their page-order form into the
   * 0xB0 field, the inverse of the reordering that setDumpFromModel shows in the key field.
   * Nothing is written when getBytes yields null or converterActive is false.
   */
  private val converterTextWatcher: TextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
      val cleanKey = binding?.kfUltralightCCk?.getBytes(16)
      if (cleanKey != null && converterActive) {
        binding?.kfUltralightC48pDump4447?.setText(
            (UltralightCCryptoKeyConverter.convertToPageData(cleanKey)).toHexString())
      }
    }
  }
}
