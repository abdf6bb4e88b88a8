package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.ui.tooling.preview.Preview

/** Превью карточек пользователя: светлый фон, без системного интерфейса. */
@Preview(showBackground = true)
annotation class MinimalPreviews
