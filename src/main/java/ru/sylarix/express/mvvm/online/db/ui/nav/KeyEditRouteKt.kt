/*
 * Maps a key edit route onto its screen arguments, passing a null keyLocalId through unchanged.
 */
@file:JvmName("KeyEditRouteKt")

package ru.sylarix.express.mvvm.online.db.ui.nav

import ru.sylarix.express.mvvm.online.db.ui.screen.keyedit.KeyEditArgs

fun KeyEditRoute.toArgs(): KeyEditArgs = KeyEditArgs(databaseId, addressLocalId, keyLocalId)
