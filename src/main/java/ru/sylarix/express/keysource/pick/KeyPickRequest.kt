/*
 * Carries what a key picker needs: where to post the chosen source, the minimum access and which
 * source kinds qualify.
 */
package ru.sylarix.express.keysource.pick

import kotlinx.serialization.Serializable
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySourceKind

/**
 * With the defaults, every source kind is allowed and the picker shows its own default title.
 */
@Serializable
data class KeyPickRequest(
    val requestKey: String,
    val minAccess: KeyAccess,
    val kinds: Set<KeySourceKind> = KeySourceKind.entries.toSet(),
    val titleRes: Int? = null,
)
