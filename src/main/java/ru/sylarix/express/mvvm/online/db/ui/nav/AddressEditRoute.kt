package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.ui.screen.addressedit.AddressEditArgs

/**
 * Маршрут подэкрана «Адрес».
 *
 * @property databaseId id базы адреса.
 * @property addressLocalId id редактируемого адреса.
 * @property prefillCity предзаполненный город.
 * @property prefillStreet предзаполненная улица.
 */
@Serializable
data class AddressEditRoute(
    val databaseId: Long,
    val addressLocalId: Long? = null,
    val prefillCity: String? = null,
    val prefillStreet: String? = null,
)

/**
 * Fields map one to one, so a new route field must also be copied here to reach AddressEditArgs.
 */
internal fun AddressEditRoute.toArgs(): AddressEditArgs = AddressEditArgs(
    databaseId = databaseId,
    addressLocalId = addressLocalId,
    prefillCity = prefillCity,
    prefillStreet = prefillStreet,
)
