/*
 * Captures the arguments of one userCard call so that call can be repeated: invoke forwards the
 * stored user data, callbacks, modifier and changed values, followed by the Composer and Int it is
 * given.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User

class UserCardRestart(
    val user: User?,
    val userpic: Bitmap?,
    val unreadNotifications: Long,
    val onShareTokens: () -> Unit,
    val onSettings: () -> Unit,
    val onNotifications: () -> Unit,
    val onEditProfile: () -> Unit,
    val onOpenSubscription: () -> Unit,
    val onVerifyPhone: () -> Unit,
    val onVerifyEmail: () -> Unit,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
    val changed2: Int
) : Function2<Composer, Int, Unit> {
  /**
   * All fields are vals, so every call passes the same stored arguments to userCard, and only p1
   * and p2 can differ from one call to the next.
   */
  override operator fun invoke(p1: Composer, p2: Int) {
    // Order must match userCard's parameters, because the eight () -> Unit callbacks
    // share one type and swapping two still compiles.
    userCard(user, userpic, unreadNotifications, onShareTokens, onSettings, onNotifications,
        onEditProfile, onOpenSubscription, onVerifyPhone, onVerifyEmail, modifier, changed,
        changed1, changed2, p1, p2)
  }
}
