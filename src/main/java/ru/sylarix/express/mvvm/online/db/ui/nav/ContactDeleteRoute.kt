/*
 * Carries just a kind string; instances with equal kind compare equal.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class ContactDeleteRoute(val kind: String)
