package ru.sylarix.express.mvvm.online.db.ui.screen.user

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User

/**
 * Holds the user screen state and callbacks so userContent can be called again with a new
 * Composer and Int.
 */
class UserContentRestart(
    val user: User?,
    val userpic: Bitmap?,
    val sessionReady: Boolean,
    val syncing: Boolean,
    val consentToPrompt: Map<String, String?>,
    val unreadNotifications: Long,
    val onShareTokens: () -> Unit,
    val onEditProfile: () -> Unit,
    val onSettings: () -> Unit,
    val onNotifications: () -> Unit,
    val onOpenSubscription: () -> Unit,
    val onOpenDatabase: (Int) -> Unit,
    val onAccept: (Int) -> Unit,
    val onDecline: (Int) -> Unit,
    val onCreateInvite: (Int) -> Unit,
    val onAuth: (String) -> Unit,
    val onOpenHelp: (String) -> Unit,
    val onOpenPrivacy: (String) -> Unit,
    val onOpenTerms: (String) -> Unit,
    val onVerifyPhone: () -> Unit,
    val onVerifyEmail: () -> Unit,
    val onRefresh: () -> Unit,
    val onCreateDatabase: () -> Unit,
    val onRetry: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val default: Int
) : Function2<Composer, Int, Unit> {
  override operator fun invoke(p1: Composer, p2: Int) {
    // Argument order must match userContent's parameters, because neighbours share types
    // (the (Int) -> Unit and (String) -> Unit callbacks), so a swap would compile and silently
    // rewire actions.
    userContent(user, userpic, sessionReady, syncing, consentToPrompt, unreadNotifications,
        onShareTokens, onEditProfile, onSettings, onNotifications, onOpenSubscription, onOpenDatabase,
        onAccept, onDecline, onCreateInvite, onAuth, onOpenHelp, onOpenPrivacy, onOpenTerms,
        onVerifyPhone, onVerifyEmail, onRefresh, onCreateDatabase, onRetry,
        changed, changed1, default, p1, p2)
  }
}
