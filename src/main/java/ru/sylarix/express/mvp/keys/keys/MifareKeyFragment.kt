/*
 * Edits a Mifare 1k dump as 16 sectors of 65 bytes each, kept in sectors by index.
 * setDumpFromModel splits a model dump into those sectors, and getKeyDump joins them back, filling
 * any unset sector with a default.
 */
package ru.sylarix.express.mvp.keys.keys

import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

open class MifareKeyFragment : MifareClassicAbstractKeyFragment() {

    override val keyDefinition: Key = Key.Mifare1k

    override fun setDumpFromModel(model: IIKeyModel?) {
        // A dump whose size differs from dumpLength is ignored, and the UI is reset to its initial
        // values instead.
        val dump = model?.dump?.takeIf { it.size == Key.Mifare1k.dumpLength!! }

        if (dump != null) {
            for (i in 0..15) {
                val offset = i * 65
                sectors.put(i, dump.copyOfRange(offset, offset + 65))
            }
            binding?.kfMifareSectorSpinner?.setSelection(sectorId)
            setSectorValuesUI(sectors.get(sectorId))
        } else setInitialValues()
    }

    override fun getKeyCode() = getKeyDump().copyOfRange(0, 4)

    override fun getKeyDump(): ByteArray {
        // Flushes the visible sector's edits into sectors first, so the joined dump includes them;
        // sector s lands at offset s*65, e.g. sector 3 at bytes 195 to 259.
        saveSectorValuesUI(sectorId)

        val from = ByteArray(Key.Mifare1k.dumpLength!!)
        for (s in 0..15) {
            if (sectors.get(s) == null) {
                System.arraycopy(defaultSector(s == 0), 0, from, s * 65, 65)
            } else {
                System.arraycopy(sectors.get(s), 0, from, s * 65, 65)
            }
        }
        return from
    }

    override fun defaultSector(zero: Boolean) =
        if (zero) MifareClassicUtil.mfMifareZeroDefault() else MifareClassicUtil.mfMifareNonZeroDefault()

}
