package ru.sylarix.express.mvp.database.picker

import ru.sylarix.express.keysource.abs.KeySourceKind

/** Совмещает внутренний тип [KeySourceKind] с типом [KeyPickerSource] см. так же [KeyPickerSource] */
fun KeySourceKind.toKeyPickerSource(): KeyPickerSource =
    when (this) {
        // There is no else branch, so a new KeySourceKind value will not compile until it is
        // mapped here.
        KeySourceKind.ONLINE_DATABASE -> KeyPickerSource.ONLINE_DB
        KeySourceKind.LOCAL_DATABASE -> KeyPickerSource.DATABASE
        KeySourceKind.BOOKMARKS -> KeyPickerSource.BOOKMARKS
        KeySourceKind.LAST_READ -> KeyPickerSource.DEVICE
    }
