package ru.sylarix.express.keysource.impl

import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel

/** Collapse an online access level to the CRUD policy [KeyAccess] enforces. */
fun AccessLevel.toKeyAccess(): KeyAccess = when (this) {
    AccessLevel.READ_ONLY -> KeyAccess.READ_ONLY
    AccessLevel.READ_CREATE -> KeyAccess.READ_CREATE
    // OWNER is treated as READ_WRITE, because KeyAccess only covers read, create and update.
    AccessLevel.READ_WRITE, AccessLevel.OWNER -> KeyAccess.READ_WRITE
}
