package ru.sylarix.express.hardware.state

import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * A key received from hardware. MIFARE Plus keys also carry the write keys of each sector.
 */
sealed class HWKey(val keysModel: KeysModel) {

    class Generic(keysModel: KeysModel) : HWKey(keysModel)

    class MFPlus(
        keysModel: KeysModel,
        val writeKeys: Array<MifareWriteKeyPair?>,
    ) : HWKey(keysModel)

    class MifareWriteKeyPair(
        val keyA: ByteArray?,
        val keyB: ByteArray?,
    )
}
