/*
 * Contract for one step that takes a key model and returns it, possibly changed.
 */
package ru.sylarix.express.navigation.util

import ru.sylarix.express.ikeysql.external.KeysModel

interface IKeyTransformer {
    fun transform(key: KeysModel): KeysModel
}
