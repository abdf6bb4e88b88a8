/*
 * Maps a keys route onto its screen arguments, field for field.
 */
@file:JvmName("KeysRouteKt")

package ru.sylarix.express.mvvm.online.db.ui.nav

import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysArgs

fun KeysRoute.toArgs(): KeysArgs = KeysArgs(databaseId, addressLocalId)
