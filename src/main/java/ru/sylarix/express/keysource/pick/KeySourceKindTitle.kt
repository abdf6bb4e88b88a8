/*
 * Maps each KeySourceKind value to the Android string resource ID holding its title.
 */
package ru.sylarix.express.keysource.pick

import ru.sylarix.express.R
import ru.sylarix.express.keysource.abs.KeySourceKind

/**
 * With no else branch, a newly added kind won't compile until mapped here.
 */
fun KeySourceKind.titleRes(): Int = when (this) {
    KeySourceKind.ONLINE_DATABASE -> R.string.keypick_tile_online_title
    KeySourceKind.LOCAL_DATABASE -> R.string.keypick_tile_local_title
    KeySourceKind.BOOKMARKS -> R.string.keypick_tile_bookmarks_title
    KeySourceKind.LAST_READ -> R.string.keypick_tile_last_read_title
}
