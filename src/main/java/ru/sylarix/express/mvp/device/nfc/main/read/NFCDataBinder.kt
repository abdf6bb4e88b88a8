/*
 * Fills the tag-read section of the NFC main screen from read tag data, then reports whether the
 * shown tag can be saved. The binding kept by bindView is what tagCanBeSaved inspects, and
 * onDestroy releases it.
 */
package ru.sylarix.express.mvp.device.nfc.main.read

import android.view.View

import ru.sylarix.express.R
import ru.sylarix.express.databinding.NfcMainBinding
import ru.sylarix.express.hardware.kco.impl.nfc.sources.NFCTagReadLiveData
import ru.sylarix.express.mvp.device.nfc.main.NFCIcons
import ru.sylarix.express.mvp.device.nfc.main.NFCMainFragment
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

class NFCDataBinder {
    private var binding: NfcMainBinding? = null

    /**
     * Resolved on first use, so attachFragment must have run before a tag without an id is bound.
     */
    private val strUnknown: String by lazy { f.getString(R.string.nfc_unknown) }

    private lateinit var f: NFCMainFragment

    fun attachFragment(f: NFCMainFragment) {
        this.f = f
    }

    fun bindView(binding: NfcMainBinding, tagData: NFCTagReadLiveData.TagData, icons: NFCIcons) {
        this.binding = binding

        binding.ngcTagRead?.nfcTgViewRawDataIcon?.setImageDrawable(icons.nfcRead)
        binding.ngcTagRead?.nfcTgInfoTagType?.let {
            // Type name plus localized metadata in parentheses with no space: Foo with X gives
            // Foo(X), and null metadata leaves just the name.
            it.text = tagData.tagType.simpleName + tagData.metaDataLocalized?.let { "($it)" }.orEmpty()
        }
        val tagId = if (tagData.tagId != null) tagData.tagId.toPrettyString() else strUnknown
        binding.ngcTagRead?.nfcTgInfoTagId?.text = tagId
        binding.ngcTagRead?.nfcTgSaveControls?.let {
            it.visibility = if (tagData.keyModel == null) View.GONE else View.VISIBLE
        }
    }

    fun onDestroy() {
        binding = null
    }

    fun tagCanBeSaved(): Boolean {
        return binding != null && binding?.ngcTagRead?.nfcTgSaveControls?.let {
            it.visibility == View.VISIBLE
        } ?: false
    }
}
