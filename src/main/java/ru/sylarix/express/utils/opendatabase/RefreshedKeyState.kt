/*
 * Reads key availability and the selected key together; ids of zero or below select no key.
 */
package ru.sylarix.express.utils.opendatabase

import ru.sylarix.express.utils.security.database.key.SecuredKey

fun refreshedKeyState(model: OpenDatabaseViewModel, selectedId: Long): Pair<Boolean, SecuredKey?> {
    val isAvailable = model.keys.isAvailable
    val selectedKey = selectedId.takeIf { it > 0L }?.let { model.keys.getKey(it) }
    return isAvailable to selectedKey
}
