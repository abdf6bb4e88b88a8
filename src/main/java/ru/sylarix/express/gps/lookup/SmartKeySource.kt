package ru.sylarix.express.gps.lookup

import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.ikeysql.common.AddressKeysView

/**
 * A place Smart Key looks for addresses with keys near the user.
 */
interface SmartKeySource {

    /**
     * Addresses with keys within [radius] meters of [coordinates], each with its distance.
     */
    suspend fun nearby(radius: Int, coordinates: Coordinates): List<AddressKeysView>
}
