/*
 * Two fixed-sample renderings of DatabaseEditContent with idle state and no-op callbacks, one in
 * create mode and one in edit mode.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbedit

import androidx.compose.runtime.Composable

/**
 * Create mode with both fields filled.
 */
internal val lambda1: @Composable () -> Unit = {
    DatabaseEditContent(
        isCreate = true,
        name = "Моя база",
        description = "Подъезд 1",
        busy = false,
        onNameChange = {},
        onDescriptionChange = {},
        onSave = {},
        onDelete = {},
    )
}

/**
 * Edit mode with an empty description.
 */
internal val lambda2: @Composable () -> Unit = {
    DatabaseEditContent(
        isCreate = false,
        name = "Рабочая база",
        description = "",
        busy = false,
        onNameChange = {},
        onDescriptionChange = {},
        onSave = {},
        onDelete = {},
    )
}
