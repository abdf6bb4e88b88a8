/*
 * Fills the tag-info part of the NFC main screen from a scanned TagInfo. The icon, tag type and id
 * are always set. Each technology block (Mifare size, NfcA, NfcB, NfcF, NfcV, IsoDep) is shown
 * when its data is present and hidden otherwise. The text patterns are read through the fragment,
 * so applyDependencies has to run before bindView. bindView keeps the binding so idCanBeCopied can
 * later read the copy label's visibility, and onDestroy drops that reference.
 */
package ru.sylarix.express.mvp.device.nfc.main.info

import android.annotation.SuppressLint
import android.view.View
import java.text.MessageFormat
import ru.sylarix.express.R
import ru.sylarix.express.databinding.NfcMainBinding
import ru.sylarix.express.hardware.nfc.nfo.tag.TagInfo
import ru.sylarix.express.mvp.device.nfc.main.NFCIcons
import ru.sylarix.express.mvp.device.nfc.main.NFCMainFragment
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

@SuppressLint("SetTextI18n")
class NFCInfoBinder {
    
    /**
     * These strings are resolved on first access through f, so reading any of them before
     * applyDependencies fails because the lateinit f is not yet set; once read, the value stays
     * cached for this binder's lifetime.
     */
    private val strTagTypePattern by lazy { f.getString(R.string.nfc_info_tag_patten) }
    private val strUnknown by lazy { f.getString(R.string.nfc_unknown) }
    private val strMifareSizePattern by lazy { f.getString(R.string.nfc_info_tag_mifare_size_pattern) }
    private val strNfcAPattern by lazy { f.getString(R.string.nfc_info_tag_nfc_a_pattern) }
    private val strNfcVPattern by lazy { f.getString(R.string.nfc_info_tag_nfc_v_pattern) }


    /**
     * Assigned only by applyDependencies and used solely to resolve the lazy string resources
     * above.
     */
    private lateinit var f: NFCMainFragment

    /**
     * Binding from the most recent bindView call. It stays null before the first bind and after
     * onDestroy, and idCanBeCopied then returns false.
     */
    private var binding: NfcMainBinding? = null


    fun applyDependencies(f: NFCMainFragment) {
        this.f = f
    }

    /**
     * Every block sets visibility in both branches, so a binding reused for a new scan hides
     * sections left over from the previous tag instead of showing stale data.
     */
    fun bindView(binding: NfcMainBinding, tagInfo: TagInfo, icons: NFCIcons) {
        binding.nfcTagNfo.nfcTiIcon.setImageDrawable(icons.nfcScanned)
        binding.nfcTagNfo.nfcTiInfoTagType.text = MessageFormat.format(strTagTypePattern, tagInfo.tagType.fullName)
        // A missing id falls back to the unknown text, and the copy label further down is hidden
        // in the same case.
        val tagId = if (tagInfo.tagId != null) tagInfo.tagId.toPrettyString() else strUnknown
        binding.nfcTagNfo.nfcTiInfoTagId.text = tagId

        // mifare size
        if (tagInfo.mifareSizeNfo != null) {
            binding.nfcTagNfo.nfcTiInfoMifareSize.visibility = View.VISIBLE
            // The three values fill the pattern's placeholders in argument order: overall size,
            // sector count, block count.
            binding.nfcTagNfo.nfcTiInfoMifareSizeText.text =
                    MessageFormat.format(strMifareSizePattern, tagInfo.mifareSizeNfo.overallSize, tagInfo.mifareSizeNfo.sectorsCount, tagInfo.mifareSizeNfo.blocksCount)
        } else {
            binding.nfcTagNfo.nfcTiInfoMifareSize.visibility = View.GONE
        }

        // Nfc A
        if (tagInfo.nfcA != null) {
            binding.nfcTagNfo.nfcTiInfoNfcA.visibility = View.VISIBLE
            binding.nfcTagNfo.nfcTiInfoNfcAText.text =
                MessageFormat.format(strNfcAPattern, tagInfo.nfcA.sak, tagInfo.nfcA.atqa, tagInfo.nfcA.maxTransceiveLength)
        } else {
            binding.nfcTagNfo.nfcTiInfoNfcA.visibility = View.GONE
        }

        // Nfc B
        if (tagInfo.nfcB != null) {
            binding.nfcTagNfo.nfcTiInfoNfcB.visibility = View.VISIBLE
            // Optional byte fields are converted to hex only when present. The label and value are
            // hidden together when absent, and setting the text to null also clears any value from
            // an earlier tag.
            val protocolInfo = if (tagInfo.nfcB.protocolInfo != null) tagInfo.nfcB.protocolInfo.toHexString() else null
            binding.nfcTagNfo.nfcTiInfoNfcBProtocolInfoLabel.visibility = if (protocolInfo != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcBProtocolInfoText.visibility = if (protocolInfo != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcBProtocolInfoText.text = protocolInfo
            val appData = if (tagInfo.nfcB.applicationData != null) tagInfo.nfcB.applicationData.toHexString() else null
            binding.nfcTagNfo.nfcTiInfoNfcBAppDataLabel.visibility = if (appData != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcBAppDataText.visibility = if (appData != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcBAppDataText.text = appData
            // The max transceive length has no null check here and is always shown while the NfcB
            // block is visible.
            binding.nfcTagNfo.nfcTiInfoNfcBMaxTrLengthText.text = tagInfo.nfcB.maxTransceiveLength.toString()
        } else {
            binding.nfcTagNfo.nfcTiInfoNfcB.visibility = View.GONE
        }

        // Nfc F
        if (tagInfo.nfcF != null) {
            binding.nfcTagNfo.nfcTiInfoNfcF.visibility = View.VISIBLE
            val manId = if (tagInfo.nfcF.manufacturer != null) tagInfo.nfcF.manufacturer.toHexString() else null
            binding.nfcTagNfo.nfcTiInfoNfcFManufacturerLabel.visibility = if(manId != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcFManufacturerText.visibility = if(manId != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcFManufacturerText.text = manId
            val sysCode = if (tagInfo.nfcF.systemCode != null) tagInfo.nfcF.systemCode.toHexString() else null
            binding.nfcTagNfo.nfcTiInfoNfcFSystemCodeLabel.visibility = if(sysCode != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcFSystemCodeText.visibility = if(sysCode != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcFSystemCodeText.text = sysCode
            binding.nfcTagNfo.nfcTiInfoNfcFMaxTrLengthText.text = tagInfo.nfcF.maxTransceiveLength.toString()
        } else {
            binding.nfcTagNfo.nfcTiInfoNfcF.visibility = View.GONE
        }

        //Nfc V
        if (tagInfo.nfcV != null) {
            binding.nfcTagNfo.nfcTiInfoNfcV.visibility = View.VISIBLE
            // The single-byte DSF id and response flags are each wrapped in a one-element array so
            // the same array hex helper can format them.
            binding.nfcTagNfo.nfcTiInfoNfcVText.text = MessageFormat.format(
                    strNfcVPattern,
                    byteArrayOf(tagInfo.nfcV.dsfId).toHexString(),
                    byteArrayOf(tagInfo.nfcV.responseFlags).toHexString(),
                    tagInfo.nfcV.maxTransceiveLength
            )
        } else {
            binding.nfcTagNfo.nfcTiInfoNfcV.visibility = View.GONE
        }

        // Nfc Isodep
        if (tagInfo.isoDep != null) {
            binding.nfcTagNfo.nfcTiInfoNfcIsodep.visibility = View.VISIBLE
            // Same pattern as the NfcB and NfcF fields: the RATS and higher-layer response rows
            // disappear individually when their bytes are null.
            val rats = if (tagInfo.isoDep.rAts != null) tagInfo.isoDep.rAts.toHexString() else null
            binding.nfcTagNfo.nfcTiInfoNfcIsodepRatsLabel.visibility = if(rats != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcIsodepRatsText.visibility = if(rats != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcIsodepRatsText.text = rats
            val hlResponse = if (tagInfo.isoDep.hiLayerResponse != null) tagInfo.isoDep.hiLayerResponse.toHexString() else null
            binding.nfcTagNfo.nfcTiInfoNfcIsodepHlrLabel.visibility = if(hlResponse != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcIsodepHlrText.visibility = if(hlResponse != null) View.VISIBLE else View.GONE
            binding.nfcTagNfo.nfcTiInfoNfcIsodepHlrText.text = hlResponse
            binding.nfcTagNfo.nfcTiInfoNfcIsodepMaxTrLengthText.text = tagInfo.isoDep.maxTransceiveLength.toString()
        } else {
            binding.nfcTagNfo.nfcTiInfoNfcIsodep.visibility = View.GONE
        }

        //Copy id label
        binding.nfcTagNfo.nfcTiIdCopyLabel.visibility = if (tagInfo.tagId != null) View.VISIBLE else View.INVISIBLE

        // Stored only after all views are filled, so idCanBeCopied always reflects the tag bound
        // last.
        this.binding = binding
    }

    /**
     * Clears the stored binding so this binder stops holding the views; idCanBeCopied returns
     * false until bindView runs again.
     */
    fun onDestroy() {
        this.binding = null
    }


    /**
     * Returns true only when a binding is stored and its copy label is VISIBLE, which happens only
     * when the last bound tag had a non-null id.
     */
    fun idCanBeCopied(): Boolean {
        return binding != null
                && binding?.nfcTagNfo != null
                && binding?.nfcTagNfo?.nfcTiIdCopyLabel != null
                && binding?.nfcTagNfo?.nfcTiIdCopyLabel?.visibility == View.VISIBLE
    }

}
