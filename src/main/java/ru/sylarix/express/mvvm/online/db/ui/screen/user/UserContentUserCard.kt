/*
 * Supplies the lazy list item that draws the user card: invoke passes every stored value and
 * callback on to UserCard by parameter name, so callbacks of the same type cannot be swapped by
 * position.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import android.graphics.Bitmap
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User

/** Lazy list item that shows the user card. */
internal class UserContentUserCard(
    internal val user: User?,
    internal val userpic: Bitmap?,
    internal val unreadNotifications: Long,
    internal val onShareTokens: () -> Unit,
    internal val onSettings: () -> Unit,
    internal val onNotifications: () -> Unit,
    internal val onEditProfile: () -> Unit,
    internal val onOpenSubscription: () -> Unit,
    internal val onVerifyPhone: () -> Unit,
    internal val onVerifyEmail: () -> Unit,
    internal val inset: Modifier,
) : @Composable LazyItemScope.() -> Unit {
    /**
     * The LazyItemScope receiver is not read, so what appears depends only on the values captured
     * when this item was built.
     */
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // fillMaxWidth comes before the caller's inset in the chain, so the card spans the full
        // width and the inset modifiers are applied after it.
        UserCard(
            user = user,
            userpic = userpic,
            unreadNotifications = unreadNotifications,
            onShareTokens = onShareTokens,
            onSettings = onSettings,
            onNotifications = onNotifications,
            onEditProfile = onEditProfile,
            onOpenSubscription = onOpenSubscription,
            onVerifyPhone = onVerifyPhone,
            onVerifyEmail = onVerifyEmail,
            modifier = Modifier.fillMaxWidth().then(inset),
        )
    }
}
