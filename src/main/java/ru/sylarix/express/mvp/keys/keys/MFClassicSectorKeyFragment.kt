/*
 * Mifare Classic variant of the sector fragment: reads the key code from the A-key field, has no
 * Mifare Plus access keys, and takes default sector data from the Classic defaults.
 */
package ru.sylarix.express.mvp.keys.keys

import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

class MFClassicSectorKeyFragment : MFSectorKeyFragment() {

    override val keyDefinition: Key = Key.MFClassicSector

    override fun getKeyCode(): ByteArray? {
        return inputToByteArray(getBinding()?.kfMifareCkA)
    }

    override fun getMifarePlusAccessKeys(): Nothing? = null

    override fun defaultSector(isZero: Boolean): ByteArray = if (isZero) MifareClassicUtil.mfMifareClassicZeroDefault() else MifareClassicUtil.mfMifareNonZeroDefault()
}
