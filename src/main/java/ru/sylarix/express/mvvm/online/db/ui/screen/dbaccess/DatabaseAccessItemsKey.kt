/*
 * Turns a list index into a key by applying key to the entry at that index. The result type does
 * not allow null.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess

import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUserDatabase

class DatabaseAccessItemsKey(
  private val key: (SimplifiedUserDatabase) -> Any,
  private val items: List<SimplifiedUserDatabase>,
) : Function1<Int, Any> {
  override operator fun invoke(p1: Int) = key(items[p1])
}
