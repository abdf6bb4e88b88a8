/*
 * Resolves an optional key id to its key; a null id yields null.
 */
package ru.sylarix.express.utils.opendatabase

import ru.sylarix.express.utils.security.database.key.SecuredKey

fun chosenKeyById(model: OpenDatabaseViewModel, id: Long?): SecuredKey? {
    return id?.let { model.keys.getKey(it) }
}
