/*
 * Supplies composable content rendering UserContent for a copy of sampleUser with an empty
 * databases list and phone, nickname and pendingSub set to null.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.runtime.Composable

/**
 * Every callback lambda is a no-op.
 */
internal val UserContentNoDatabasesPreviewContent: @Composable () -> Unit = {
    UserContent(
        sampleUser().copy(
            email = "example@example.com",
            phone = null,
            nickname = null,
            databases = emptyList(),
            pendingSub = null,
        ),
        null, false, false,
        emptyMap(), 0L,
        {}, {}, {}, {}, {},
        { }, { }, { }, { }, { }, { }, { }, { },
        {}, {}, {}, {}, {},
    )
}
