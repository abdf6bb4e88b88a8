package ru.sylarix.express.ui.compose

/**
 * Состояние подсказок: строка запроса и найденные варианты.
 */
data class SuggestionsState(
    val query: String = "",
    val items: List<String> = emptyList()
)
