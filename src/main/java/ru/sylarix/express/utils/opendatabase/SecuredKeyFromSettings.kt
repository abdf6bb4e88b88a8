/*
 * Loads the key stored in settings; a stored id of zero or below means none.
 */
package ru.sylarix.express.utils.opendatabase

import ru.sylarix.express.utils.security.database.key.SecuredKey

fun securedKeyFromSettings(model: OpenDatabaseViewModel): SecuredKey? {
    return model.settings.securedKey.takeIf { it > 0L }?.let { model.keys.getKey(it) }
}
