/*
 * Passes a key model through a fixed chain of transformers, currently only the sector-to-1K step.
 */
package ru.sylarix.express.navigation.util

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.preferences.ShouldSaveSectorAs1KSetting

class KeyTransformer(
    shouldSaveSectorAs1KSetting: ShouldSaveSectorAs1KSetting,
) : IKeyTransformer {

    private val transformers: List<IKeyTransformer> = listOf(
        SectorTo1KTransformer(shouldSaveSectorAs1KSetting),
    )

    override fun transform(key: KeysModel): KeysModel {
        // Each step gets the previous step's output; an empty list would return the input itself.
        var tmp = key
        transformers.forEach {
            tmp = it.transform(tmp)
        }
        return tmp
    }
}
