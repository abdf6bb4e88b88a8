package ru.sylarix.express.keysource.pick

import ru.sylarix.express.keysource.abs.KeySourceKind

/** Снимок доступности источников ключей. */
data class KeyPickOptions(
    val kinds: Set<KeySourceKind>,
    val localConnected: Boolean,
    val onlineVisible: Boolean,
    val onlineDatabases: List<KeyPickOnlineDb>,
    val lastRead: KeyPickLastRead?
) {
    /** Есть ли среди запрошенных источников хотя бы один доступный. */
    val hasAnything: Boolean
        get() = (kinds.contains(KeySourceKind.LOCAL_DATABASE) && localConnected) ||
                kinds.contains(KeySourceKind.BOOKMARKS) ||
                (kinds.contains(KeySourceKind.ONLINE_DATABASE) && onlineVisible && onlineDatabases.isNotEmpty()) ||
                (kinds.contains(KeySourceKind.LAST_READ) && lastRead != null)
}
