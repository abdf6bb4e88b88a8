package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor

/**
 * Yields null only if neither a localized match nor subName exists.
 */
fun Sub.displayName(): String? {
    // Falls back to the plain name when no localized variant matches the current language
    subNameLocalized?.pickFor(currentIso3Language())?.let { return it }
    return subName
}
