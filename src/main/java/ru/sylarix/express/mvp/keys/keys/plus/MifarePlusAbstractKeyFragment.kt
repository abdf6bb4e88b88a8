/*
 * Lets the user edit a key dump one sector at a time. A spinner and two repeating arrow buttons
 * choose one of 16 sectors, and ten hex fields show that sector's blocks and keys. The data lives
 * in the subclass-supplied mfPlus model. Switching sectors writes the visible fields back into the
 * model for the old sector, then binds the fields to the new one. Every exported value (dump,
 * code, meta model, access keys) saves the current sector first, so unsaved edits are included.
 * Updates from the device go straight into the model, then either refresh the fields or jump to
 * the updated sector.
 */
package ru.sylarix.express.mvp.keys.keys.plus

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputType
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import java.text.MessageFormat
import javax.inject.Inject
import net.talsaren.ikey.hkb.FixedHexInputEditText
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfMifarePlusBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.MifarePlusSectorUpdate
import ru.sylarix.express.mvp.keys.formatter.MifarePlusB3Formatter
import ru.sylarix.express.mvp.keys.formatter.MifarePlusZeroBlockFormatter
import ru.sylarix.express.mvp.keys.formatter.SingleColorFormatter
import ru.sylarix.express.mvp.keys.item.PageSpinnerItem
import ru.sylarix.express.mvp.keys.keys.IkeyExpressKeyFragment
import ru.sylarix.express.mvp.keys.keys.selector.MetaKeyModel
import ru.sylarix.express.utils.ext.ExpressExtensions.ikeyActivityHook
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.ViewExtensions.Companion.getBytes
import ru.sylarix.express.view.RepeatListener
import ru.sylarix.express.view.icon.Icons

abstract class MifarePlusAbstractKeyFragment : IkeyExpressKeyFragment() {

  @JvmField
  val sectors = SparseArray<ByteArray>()
  /**
   * Shown sector, 0..15. It is written only by setSectorButtons, which runs from generateSpinner
   * and setCurrentSector.
   */
  protected var sectorId: Int = 0
    private set
  private val blockPattern by lazy { getString(R.string.kf_mifare_block_pattern) }
  private val sectorPattern by lazy { getString(R.string.kf_mifare_sector_pattern) }
  /**
   * The same array, in this order, is passed to the sector's bindViews and updateFromViews and
   * registered with the hex keyboard, so both calls see the fields in one sequence.
   */
  private lateinit var dumpInputs: Array<FixedHexInputEditText>
  private var initialized: Boolean = true
  private var binding: KfMifarePlusBinding? = null
  @Inject
  lateinit var tSize: OptimalFontForDumpStringLiveData

  protected abstract var mfPlus: MFPlus

  abstract val mifarePlusZeroBlockFormatter: MifarePlusZeroBlockFormatter

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // Injection must run before tSize is read further down.
    IkeyExpressApplication.getUIComponent().inject(this)
    val binding = KfMifarePlusBinding.inflate(inflater, container, false)
    this.binding = binding

    onCreateViewRoutine(binding.kfMfPlusKeycodeField, binding.kfMfPlusCommentField, binding.root)

    dumpInputs = arrayOf(
        binding.kfMfPlusDump0,
        binding.kfMfPlusDump1,
        binding.kfMfPlusDump2,
        binding.kfMfPlusB3p1,
        binding.kfMfPlusAccessBits,
        binding.kfMfPlusB3p2,
        binding.kfMfPlusKeyA,
        binding.kfMfPlusKeyB,
        binding.kfMfPlusAccessKeyA,
        binding.kfMfPlusAccessKeyB
    )

    // Both helpers reach the views through the binding field, so they must follow its assignment
    // above.
    setBlockHints()
    generateSpinner()

    val warnIco = getWarningIcon(R.drawable.kf_alert, Icons.COLOR_WHITE, 48)
    binding.kfMfPlusServiceFieldsWarningIco.setImageDrawable(warnIco)
    binding.kfMfPlusB0WarningIco.setImageDrawable(warnIco)

    val frag = this
    // The block 0 warning shows only while that field has focus and sector 0 is displayed.
    binding.kfMfPlusDump0.setOnFocusChangeListener { _, hasFocus ->
      binding.kfMfPlusB0Warning.visibility = if (hasFocus && frag.isZeroSector()) {
        View.VISIBLE
      } else {
        View.GONE
      }
    }
    binding.kfMfPlusAccessBits.setOnFocusChangeListener { _, hasFocus ->
      binding.kfMfPlusServiceFieldsWarning.visibility = if (hasFocus) {
        View.VISIBLE
      } else {
        View.GONE
      }
    }
    binding.kfMfPlusDump0.decorator = mifarePlusZeroBlockFormatter
    binding.kfMfPlusAccessBits.decorator = SingleColorFormatter(Icons.COLOR_CRC_STATIC)
    val b3Formatter = MifarePlusB3Formatter(Icons.COLOR_CRC_STATIC)
    binding.kfMfPlusB3p1.decorator = b3Formatter
    binding.kfMfPlusB3p1.postProcessor = b3Formatter


    // With no activity hook, the inputs keep their default keyboard and text size. updateOptimal
    // runs before value is read so the size is computed for this activity.
    ikeyActivityHook?.let {
      tSize.updateOptimal(it)
      val kb = it.hexKeyboard
      kb.registerInputs(*dumpInputs)
      dumpInputs.forEach {
        it.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        it.textSize = tSize.value!!
      }
    }

    // Holding an arrow keeps stepping the spinner, and the spinner's onItemSelected performs the
    // actual switch. setSectorButtons disables each arrow at its end, keeping the target inside
    // 0..15.
    binding.kfMfPlusSectorEnd.setOnTouchListener(RepeatListener(400, 100,
        { _ ->
          binding.kfMfPlusSectorSpinner.setSelection(sectorId + 1)
          binding.kfMfPlusB0Warning.visibility = View.GONE
        }))
    binding.kfMfPlusSectorStart.setOnTouchListener(RepeatListener( 400, 100,
        { _ ->
          binding.kfMfPlusSectorSpinner.setSelection(sectorId - 1)
          // Tests sectorId - 1, the target sector. For example, stepping back from sector 1 with
          // block 0 focused shows the warning.
          binding.kfMfPlusB0Warning.visibility = if (binding.kfMfPlusDump0.hasFocus() && (sectorId - 1) == 0) {
            View.VISIBLE
          } else {
            View.GONE
          }
        }))

    if (_metaKeyModel.parameters.hideMifarePlusAccessKeys) {
      binding.kfMfPlusAccessKeyLayout.visibility = View.GONE
    } else {
      binding.kfMfPlusAccessKeyLayout.visibility = View.VISIBLE
    }

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()

    ikeyActivityHook?.let {
      dumpInputs.forEach { i -> it.hexKeyboard.unregisterInput(i) }
      binding?.kfMfPlusB3p1?.let { b3p1 -> it.hexKeyboard.unregisterInput(b3p1) }
      binding?.kfMfPlusB3p2?.let { b3p2 -> it.hexKeyboard.unregisterInput(b3p2) }
      binding?.kfMfPlusAccessBits?.let { b3td -> it.hexKeyboard.unregisterInput(b3td) }
    }
    // Once cleared, every binding?. call in this class becomes a no-op until the view is
    // recreated.
    binding = null
  }

  fun isZeroSector(): Boolean = sectorId == 0

  /**
   * Records the sector, then enables back only when the spinner is enabled and sectorId > 0, and
   * forward only when the spinner is enabled and sectorId < 15.
   */
  private fun setSectorButtons(sectorId: Int) {
    this.sectorId = sectorId

    binding?.let {
      it.kfMfPlusSectorStart?.isEnabled = it.kfMfPlusSectorSpinner?.isEnabled ?: false && sectorId > 0
      it.kfMfPlusSectorEnd?.isEnabled = it.kfMfPlusSectorSpinner?.isEnabled ?: false && sectorId < 15
    }
  }

  /**
   * Labels the fields with block numbers sectorId*4 through sectorId*4+3. Both block 3 parts share
   * the last number: sector 2 gives 8, 9, 10, 11, 11.
   */
  private fun setBlockHints() {
    var basePageId = sectorId * 4

    binding?.kfMfPlusDump0Til?.hint = MessageFormat.format(blockPattern, basePageId)
    binding?.kfMfPlusDump1Til?.hint = MessageFormat.format(blockPattern, ++basePageId)
    binding?.kfMfPlusDump2Til?.hint = MessageFormat.format(blockPattern, ++basePageId)
    binding?.kfMfPlusB3p1Til?.hint = MessageFormat.format(blockPattern, ++basePageId)
    binding?.kfMfPlusB3p2Til?.hint = MessageFormat.format(blockPattern, basePageId)

    basePageId = sectorId * 4
    binding?.kfMfPlusDump0Til?.hint = MessageFormat.format(blockPattern, basePageId)
    binding?.kfMfPlusDump1Til?.hint = MessageFormat.format(blockPattern, ++basePageId)
    binding?.kfMfPlusDump2Til?.hint = MessageFormat.format(blockPattern, ++basePageId)
    binding?.kfMfPlusB3p1Til?.hint = MessageFormat.format(blockPattern, ++basePageId)
    binding?.kfMfPlusB3p2Til?.hint = MessageFormat.format(blockPattern, basePageId)
  }

  override fun getPage(): Int = sectorId

  /**
   * Reads 16 bytes from the key field; after onDestroyView it falls back to a new 16-byte array.
   */
  override val cryptoKeyA: ByteArray
    get() = binding?.kfMfPlusKeyA?.getBytes(16) ?: ByteArray(16)

  override val cryptoKeyB: ByteArray
    get() = binding?.kfMfPlusKeyB?.getBytes(16) ?: ByteArray(16)

  private fun generateSpinner() {
    val generatedItems = ArrayList<PageSpinnerItem>()
    // Item position equals page number, so setSelection(sectorId) elsewhere picks that sector.
    for (page in 0..15) {
      val title = MessageFormat.format(sectorPattern, page)
      val item = PageSpinnerItem(title, page)
      generatedItems.add(item)
    }
    binding?.kfMfPlusSectorSpinner?.adapter =
        ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item,
            generatedItems
        )
    binding?.kfMfPlusSectorSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onNothingSelected(parent: AdapterView<*>?) {

      }

      // Passes fromSpinner = true. Because setCurrentSector itself calls setSelection, its
      // equal-id early return stops the resulting callback from switching again.
      override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val item = parent.getItemAtPosition(position)
        setCurrentSector((item as PageSpinnerItem).page, true)
      }
    }
    // Syncs sectorId and the arrow states with the spinner's initial position.
    binding?.kfMfPlusSectorSpinner?.let {
      setSectorButtons(it.selectedItemPosition)
    }
  }

  /**
   * Order matters: the old sector is saved before setSectorButtons overwrites sectorId. Callers
   * pass saveValues = false right after reloading the model, so the fields still on screen do not
   * overwrite fresh data.
   */
  protected fun setCurrentSector(
      sectorId: Int,
      fromSpinner: Boolean,
      saveValues: Boolean = true
  ) {
    if (fromSpinner) {
      if (this.sectorId == sectorId) {
        return
      }
    }
    val prevSector = this.sectorId
    if (saveValues) {
      saveSectorValuesUI(prevSector)
    }
    setSectorButtons(sectorId)
    setBlockHints()
    setSectorValuesUI(this.sectorId)

    // Keeps the spinner in step when the change came from code. The callback it triggers returns
    // early because sectorId already matches.
    binding?.kfMfPlusSectorSpinner?.setSelection(this.sectorId)
  }

  /**
   * Copies the model's sector into the fields and the authentic switch, then puts each cursor at
   * the start. Nothing happens once the view is destroyed.
   */
  private fun setSectorValuesUI(sectorId: Int) {
    binding?.kfMfPlusAuthenticSwitch?.let {
      val sector = mfPlus.getSector(sectorId)
      sector.bindViews(it, *dumpInputs)
    }
    dumpInputs.forEach {
      it.setSelection(0)
    }
  }

  private fun saveSectorValuesUI(sectorId: Int) {
    // An out-of-range id throws IllegalArgumentException before any model access.
    require(sectorId in 0..15) { "Mifare plus sectorId id can be in range [0, 15], but provided mifare sectorId id is: ${sectorId}" }
    binding?.kfMfPlusAuthenticSwitch?.let {
      val sector = mfPlus.getSector(sectorId)
      sector.updateFromViews(it, *dumpInputs)
    }
  }

  override fun getKeyDump(): ByteArray {
    saveSectorValuesUI(sectorId)
    return mfPlus.toDumpBytes()
  }

  /**
   * Throws unless the meta model is the Mifare Plus kind. The same object is filled in and
   * returned; the cast makes no copy.
   */
  override fun getMetaKeyModel(): MetaKeyModel.MifarePlus {
    require(_metaKeyModel is MetaKeyModel.MifarePlus)
    // inner key
    _metaKeyModel.parameters.key = toKeysModel()
    // /inner key

    saveSectorValuesUI(sectorId)
    val metaDuplicate = _metaKeyModel as MetaKeyModel.MifarePlus
    metaDuplicate.uiDump = mfPlus.toDumpUI()

    return metaDuplicate
  }

  /**
   * A stored uiDump takes priority over the raw key dump. The sector comes from pageOption, else
   * the first valid sector, else 0.
   */
  override fun updateModel() {
    super.updateModel()
    val mtKey = _metaKeyModel as MetaKeyModel.MifarePlus
    mtKey.uiDump?.let {
      mfPlus.updateFromUIBytes(it)
    } ?: kotlin.run {
      mfPlus.updateFromDumpBytes(mtKey.parameters.key?.dump)
    }

    val sectorId = mtKey.parameters.key?.pageOption ?: defaultSectorInt(mfPlus)
    setCurrentSector(sectorId, false, false)
  }

  override fun getKeyCode(): ByteArray {
    saveSectorValuesUI(sectorId)
    return mfPlus.getCode()
  }

  /**
   * Returns 16 pairs indexed by sector, each holding the A and B access keys.
   */
  override fun getMifarePlusAccessKeys(): Array<Pair<ByteArray, ByteArray>> {
    saveSectorValuesUI(sectorId)
    return Array(16) { Pair(mfPlus.sectors[it].ckAAccess, mfPlus.sectors[it].ckBAccess) }
  }

  /**
   * Replaces the access-key arrays outright, while updateMifarePlusDumpKeys writes into the
   * existing arrays with put. The fields are refreshed only when the sector is on screen.
   */
  fun updateMifarePlusAccessKeys(a: ByteArray, b: ByteArray, sector: Int) {
    require(a.size == 16)
    require(b.size == 16)
    require(sector in 0 until 16)
    mfPlus.sectors[sector].ckAAccess = a
    mfPlus.sectors[sector].ckBAccess = b
    if (sector == sectorId) {
      setSectorValuesUI(sectorId)
    }
  }

  fun updateMifarePlusDumpKeys(a: ByteArray, b: ByteArray, sector: Int) {
    require(a.size == 16)
    require(b.size == 16)
    require(sector in 0 until 16)
    mfPlus.sectors[sector].ckADump.put(a)
    mfPlus.sectors[sector].ckBDump.put(b)
    if (sector == sectorId) {
      setSectorValuesUI(sectorId)
    }
  }

  /**
   * Expects update.dump as 64 bytes: blocks 0–2 at 0..47, block 3 part 1 at 48..52, access bits at
   * 53..57 and block 3 part 2 at 58..63. The sector is then marked valid.
   */
  fun updateMifarePlusSector(update: MifarePlusSectorUpdate) {
    mfPlus.sectors[update.sector].let {
      it.block0.put(update.dump.copyOfRange(0, 16))
      it.block1.put(update.dump.copyOfRange(16, 32))
      it.block2.put(update.dump.copyOfRange(32, 48))
      it.block3p1.put(update.dump.copyOfRange(48, 48 + 5))
      it.block3AccessBits.put(update.dump.copyOfRange(48 + 5, 48 + 5 + 5))
      it.block3p2.put(update.dump.copyOfRange(48 + 5 + 5, 48 + 5 + 5 + 6))
      it.ckADump.put(update.dumpCkA)
      it.ckBDump.put(update.dumpCkB)
      it.ckAAccess.put(update.accessCkA)
      it.ckBAccess.put(update.accessCkB)
      it.isValid = true
    }
    if (update.sector == sectorId) {
      setSectorValuesUI(sectorId)
    } else {
      // Jumps to the updated sector without saving the fields currently shown.
      setCurrentSector(update.sector, false, false)
    }
  }

  /**
   * The sector spinner and arrows are not touched here.
   */
  override fun setEditable(state: Boolean) {
    binding?.kfMfPlusAuthenticSwitch?.isEnabled = state
    dumpInputs.forEach {
      it.isEnabled = state
    }
    super.setEditable(state)
  }

  /**
   * Returns the index of the first valid sector. If sectors 0–2 are invalid and 3 is valid, the
   * result is 3; with none valid it is 0.
   */
  private fun defaultSectorInt(mfPlus: MFPlus): Int {
    for ((i, sector) in mfPlus.sectors.withIndex()) {
      if (sector.isValid) {
        return i
      }
    }
    return 0
  }

  /**
   * Tints the drawable and converts sizeDp to pixels, so 48 dp at density 2.0 gives a 96×96 bound.
   * The one instance is shared by both warning images.
   */
  private fun getWarningIcon(resId: Int, color: Int, sizeDp: Int): Drawable {
    val dr = AppCompatResources.getDrawable(requireContext(), resId)!!
    DrawableCompat.setTint(dr, color)
    val s = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp.toFloat(),
        requireContext().resources.displayMetrics)
        .toInt()
    dr.setBounds(0, 0, s, s)
    dr.invalidateSelf()
    return dr
  }
}
