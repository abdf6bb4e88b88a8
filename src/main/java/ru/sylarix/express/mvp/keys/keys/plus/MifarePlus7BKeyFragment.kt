/*
 * Configures the shared MIFARE Plus key fragment for the 7B1K key; mfPlus and keyDefinition both
 * use Key.MFPlus7B1K.
 */
package ru.sylarix.express.mvp.keys.keys.plus

import ru.sylarix.express.mvp.keys.formatter.MifarePlusZeroBlockFormatter
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class MifarePlus7BKeyFragment : MifarePlusAbstractKeyFragment() {

    override var mfPlus: MFPlus = MFPlus(Key.MFPlus7B1K)

    override val mifarePlusZeroBlockFormatter: MifarePlusZeroBlockFormatter
        get() = MifarePlusZeroBlockFormatter(7, Icons.COLOR_ACCENT, Icons.COLOR_CRC_STATIC) { isZeroSector() }
    override val keyDefinition: Key = Key.MFPlus7B1K
}
