/*
 * Key function that ignores the entry it is given and returns null.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess

import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUserDatabase

object DatabaseAccessItemsDefaultKey : Function1<SimplifiedUserDatabase, Any?> {
  override operator fun invoke(p1: SimplifiedUserDatabase) = null
}
