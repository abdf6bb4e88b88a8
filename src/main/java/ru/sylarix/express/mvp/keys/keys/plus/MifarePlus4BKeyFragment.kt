/*
 * Configures the shared MIFARE Plus key fragment for the 4B1K key; mfPlus and keyDefinition both
 * use Key.MFPlus4B1K. The class is open, so it can be subclassed.
 */
package ru.sylarix.express.mvp.keys.keys.plus

import ru.sylarix.express.mvp.keys.formatter.MifarePlusZeroBlockFormatter
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

open class MifarePlus4BKeyFragment : MifarePlusAbstractKeyFragment() {

    override var mfPlus: MFPlus = MFPlus(Key.MFPlus4B1K)

    override val mifarePlusZeroBlockFormatter: MifarePlusZeroBlockFormatter
        get() = MifarePlusZeroBlockFormatter(4, Icons.COLOR_ACCENT, Icons.COLOR_CRC_STATIC) { isZeroSector() }
    override val keyDefinition: Key = Key.MFPlus4B1K
}
