/*
 * Mifare Classic variant of the Mifare sector editor: its key code is the first 7 dump bytes, and
 * blank sectors use the Classic defaults.
 */
package ru.sylarix.express.mvp.keys.keys

import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

class MifareClassicKeyFragment : MifareKeyFragment() {
    override val keyDefinition = Key.MifareClassic

    override fun getKeyCode() = getKeyDump().copyOfRange(0, 7)

    override fun defaultSector(zero: Boolean) =
        if (zero) MifareClassicUtil.mfMifareClassicZeroDefault() else MifareClassicUtil.mfMifareNonZeroDefault()
}
