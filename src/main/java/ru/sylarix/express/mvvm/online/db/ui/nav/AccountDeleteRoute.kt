package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/**
 * Маршрут подэкрана «Удалить аккаунт». Без аргументов.
 */
@Serializable
data object AccountDeleteRoute
