/*
 * Opens a map screen for choosing the coordinates of a stored address. It copies the address
 * fields into an AddressesModel and packs that model with the caller's resultKey and target bundle
 * into the map screen's params. It then navigates there as a secondary destination whose back
 * bundle comes from the injected back destination.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.address

import android.os.Bundle
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.mvp.database.external.map.DatabaseMapLocationContract
import ru.sylarix.express.mvp.database.external.map.DatabaseMapLocationFragment
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.domain.nav.OnlineDbBackDestination
import ru.sylarix.express.navigation.Destination
import javax.inject.Inject

class SelectAddressCoordinatesOnMapUseCase @Inject constructor(
    private val backDestination: OnlineDbBackDestination,
) {
    suspend operator fun invoke(
        activity: IkeyExpressActivity?,
        address: AddressEntity,
        resultKey: String?,
        target: Bundle?,
    ) {
        if (activity == null) return
        // Committing a fragment transaction after state is saved throws, so the navigation is
        // dropped silently instead.
        if (activity.supportFragmentManager.isStateSaved) return

        val model = AddressesModel().apply {
            // A non-blank city is prefixed to the street, e.g. city "Kazan" and street "Lenina"
            // give "Kazan, Lenina". A null or blank city leaves the street as it is.
            street = address.city
                ?.takeIf { it.isNotBlank() }
                ?.let { "$it, ${address.street}" }
                ?: address.street
            house = address.house
            body = address.body
            porch = address.porch
            room = address.room
            latitude = address.latitude
            longitude = address.longitude
        }

        // canonicalName is nullable, so requireNotNull throws here instead of navigating with a
        // null name.
        Destination.SecondaryDestination(
            requireNotNull(DatabaseMapLocationFragment::class.java.canonicalName),
            DatabaseMapLocationContract.Params(
                address = model,
                resultKey = resultKey,
                resultTarget = target,
            ).toBundle(),
            backDestination.toBundle(),
        ).navigateDestination(activity)
    }
}
