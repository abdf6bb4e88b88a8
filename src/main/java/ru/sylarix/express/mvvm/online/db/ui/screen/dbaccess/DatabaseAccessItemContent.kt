/*
 * Renders one row of a lazy list of database access entries. It picks the entry by index, looks up
 * its user picture and passes a revoke callback to AccessRow. The callback lives in the composer's
 * remembered slot and is rebuilt only when the row instance changes. Clicking it stores the row in
 * pendingRevoke.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess

import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUserDatabase

class DatabaseAccessItemContent(
  private val items: List<SimplifiedUserDatabase>,
  private val userpics: Map<Int, Bitmap?>,
  private val busy: Boolean,
  private val pendingRevoke: MutableState<SimplifiedUserDatabase?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override operator fun invoke(
    p1: LazyItemScope,
    p2: Int,
    p3: Composer,
    p4: Int,
  ) {
    val row = items[p2]
    // Null when the map has no entry for this user id, or holds null for it.
    val icon = userpics[row.user.id]
    // While busy is true the row is shown disabled.
    val enabled = !busy
    // The revoke callback is remembered per row instance
    val rowChanged = p3.changedInstance(row)
    var remembered = p3.rememberedValue()
    // Composer.Empty means nothing is stored yet, so the first composition of a row builds the
    // callback.
    if (rowChanged || remembered == Composer.Empty) {
      remembered = { pendingRevoke.value = row }
      p3.updateRememberedValue(remembered)
    }
    @Suppress("UNCHECKED_CAST")
    val onRevokeClick = remembered as () -> Unit
    AccessRow(row,icon,enabled,onRevokeClick,Modifier.fillMaxWidth(),p3,24576,0)
  }
}
