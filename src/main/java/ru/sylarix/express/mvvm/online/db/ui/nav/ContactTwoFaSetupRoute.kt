/*
 * Wraps one kind string, encoded by kotlinx serialization as its only property.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class ContactTwoFaSetupRoute(val kind: String)
