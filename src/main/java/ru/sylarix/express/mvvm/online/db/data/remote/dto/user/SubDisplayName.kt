package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor

/**
 * The localized name for the current language, else subName.
 */
fun Sub.displayName(): String {
    // Falls back to the plain name when no localized variant matches the current language
    subNameLocalized?.pickFor(currentIso3Language())?.let { return it }
    return subName
}

/** The same as [Sub.displayName], for callers that pass the plan as an argument. */
@JvmName("displayNameOf")
fun displayName(sub: Sub): String = sub.displayName()
