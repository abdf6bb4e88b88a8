/*
 * Keeps per-sector data in the base class's sectors map and converts between it and a 65-byte
 * single-sector dump. setDumpFromModel unpacks a dump into the map and the UI. getKeyDump first
 * saves the UI into the map, then packs the current sector.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

/**
 * Simple Mifare sector key fragment.
 *
 * Key dump structure (first is lsb):
 *
 * <ul><li>1 byte - sector id</li><li>64 bytes - sector blocks</li></ul>
 */
open class MFSectorKeyFragment : MifareClassicAbstractKeyFragment() {

    override val keyDefinition: Key = Key.MFSector

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding exists only after super has inflated it, so the switch is hidden afterwards.
        getBinding()?.kfMifareAuthenticSwitchLayout?.visibility = View.GONE
        return getBinding()?.root
    }

    override fun setDumpFromModel(model: IIKeyModel?) {
        // Only dumps of exactly 65 bytes are used, while a null model or any other size falls
        // through to setInitialValues.
        val dump = model?.let { if (it.dump?.size == 65) it.dump else null }

        when {
            dump != null -> { // Single sector dump
                // The stored entry drops the leading id byte: it holds the 64 block bytes at
                // indices 0 to 63, followed by a byte set to 0x01 at index 64.
                val newmdump = ByteArray(65).apply {
                    System.arraycopy(dump, 1, this, 0, 64)
                    this[64] = 0x01.toByte()
                }

                // The id byte is both the map key and the spinner position, so byte 0x05 stores
                // under 5 and selects position 5.
                sectors.put(dump[0].toInt(), newmdump)
                getBinding()?.kfMifareSectorSpinner?.setSelection(dump[0].toInt())

                // The lookup uses the current sector id, and if the map has no entry for it,
                // default data for that sector is shown.
                if (sectors.get(getSectorId()) != null) {
                    val sectorData = sectors.get(getSectorId())
                    setSectorValuesUI(sectorData as ByteArray)
                } else {
                    setSectorValuesUI(defaultSector(isZeroSector()))
                }
            }
            else -> {
                setInitialValues()
            }
        }
    }

    /**
     * When the binding is gone, null is passed on to inputToByteArray.
     */
    override fun getKeyCode(): ByteArray? = getBinding()?.kfMifareCkA.let { inputToByteArray(it) }
    /**
     * The UI is saved first so the map holds current edits. For sector 3 the result is [3, then 64
     * bytes from sectors[3] or the default], and a stored trailing 0x01 is not copied.
     */
    override fun getKeyDump(): ByteArray = ByteArray(65).apply {
        saveSectorValuesUI(getSectorId())
        if (sectors.get(getSectorId()) == null) {
            System.arraycopy(
                defaultSector(isZeroSector()),
                0,
                this,
                1,
                64
            )
        } else {
            System.arraycopy(
                sectors.get(getSectorId()),
                0, this,
                1, 64
            )
        }
        //Sector id is lsb
        this[0] = getSectorId().toByte()
    }

    override fun setEditable(editable: Boolean) {
        getBinding()?.also {
            it.kfMifareSectorSpinner?.isEnabled = editable
            // Start and end are disabled at sectors 0 and 15 even when editable, so navigation
            // stays within that range.
            it.kfMifareSectorStart?.isEnabled = (editable && this.getSectorId() > 0)
            it.kfMifareSectorEnd?.isEnabled = (editable && this.getSectorId() < 15)
        }
        super.setEditable(editable)
    }

    override fun getMifarePlusAccessKeys(): Nothing? = null

    override fun defaultSector(isZero: Boolean): ByteArray = if (isZero) MifareClassicUtil.mfMifareZeroDefault() else MifareClassicUtil.mfMifareNonZeroDefault()
}
