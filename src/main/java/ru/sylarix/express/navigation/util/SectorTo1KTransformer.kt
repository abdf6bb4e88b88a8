/*
 * When the setting allows it, rebuilds a sector key holding sector 0 into a Mifare1k key. It
 * mutates the given model in place and returns the same object.
 */
package ru.sylarix.express.navigation.util

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.preferences.ShouldSaveSectorAs1KSetting
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

class SectorTo1KTransformer(
    private val shouldSaveSectorAs1KSetting: ShouldSaveSectorAs1KSetting,
) : IKeyTransformer {

    override fun transform(key: KeysModel): KeysModel {
        val tmp = key

        // Non-sector keys, and every key while the setting is off, come back untouched.
        if ((key.keyType != null && key.keyType == Key.MFSector.sqlId || key.keyType != null && key.keyType == Key.MFClassicSector.sqlId) && shouldSaveSectorAs1KSetting.shouldSaveZeroSectorAs1k()) {

            // only sector 0 is converted
            if (tmp.dump?.firstOrNull() != 0.toByte()) return tmp
            val all1KBytes = MifareClassicUtil.fromMFSectors(
                false,
                tmp.dump,
            )
            when {
                // MFClassicSector keys take the first 7 rebuilt bytes as code and MFSector keys
                // the first 4; both get the full array as dump.
                tmp.keyType == null || tmp.keyType != Key.MFSector.sqlId -> {
                    tmp.code = all1KBytes.copyOfRange(0, 7)
                    tmp.keyType = Key.Mifare1k.sqlId
                    tmp.dump = all1KBytes
                }

                else -> {
                    tmp.code = all1KBytes.copyOfRange(0, 4)
                    tmp.keyType = Key.Mifare1k.sqlId
                    tmp.dump = all1KBytes
                }
            }
        }

        return tmp
    }
}
