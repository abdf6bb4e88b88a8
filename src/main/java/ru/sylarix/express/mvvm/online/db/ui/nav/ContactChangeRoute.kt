/*
 * Holds one kind string, which serialization encodes and data-class equality compares.
 */
package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class ContactChangeRoute(val kind: String)
