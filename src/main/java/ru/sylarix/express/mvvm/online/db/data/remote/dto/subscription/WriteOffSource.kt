/*
 * Serializable enum of four write-off sources; renaming a constant changes its encoded name.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import kotlinx.serialization.Serializable

@Serializable
enum class WriteOffSource { PURCHASE, SCHEDULER, GRANT, REVOKE }
