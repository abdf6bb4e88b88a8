/*
 * Ready-to-show state for one secured-key row: its id, an optional key, flags for active, delete
 * and fake rows, and preformatted texts.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager

import androidx.compose.runtime.Stable
import ru.sylarix.express.utils.security.database.key.SecuredKey

@Stable
data class SKeyUi(
  val id: Long,
  val model: SecuredKey?,
  val active: Boolean,
  val showDelete: Boolean,
  val isFake: Boolean,
  val nameText: String,
  val validText: String,
  val validExpired: Boolean,
  val prohibitionsText: String?
)
