/*
 * Serializable navigation route with no arguments, declared as a singleton data object.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data object ProfileEditRoute
