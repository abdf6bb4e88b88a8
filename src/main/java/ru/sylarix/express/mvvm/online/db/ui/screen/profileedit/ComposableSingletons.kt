/*
 * Keeps two composable lambdas as fields of a singleton, each calling ProfileEditContent with
 * fixed positional arguments and no-op callbacks.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.profileedit

import androidx.compose.runtime.Composable

// Sample content for ProfileEditContent: one with filled fields, one empty.
object `ComposableSingletons$ProfileEditScreenKt` {
    /**
     * Passes a filled first string and an email-like second string, two nulls, false, and four
     * empty handlers.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        ProfileEditContent(
            "Иван",
            "worker@company.example",
            null,
            null,
            false,
            {},
            {},
            {},
            {},
        )
    }

    /**
     * Makes the same call with an empty first string and null in place of the email.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        ProfileEditContent(
            "",
            null,
            null,
            null,
            false,
            {},
            {},
            {},
            {},
        )
    }
}
