package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

/**
 * Ключи целевой базы после импорта: [existing] уже есть, [imported] придут, [max] — предел
 * подписки (null — без предела).
 */
data class ImportKeyBudget(
    val existing: Long,
    val imported: Long,
    val max: Long?,
) {
    /** Всего ключей после импорта. */
    val total: Long get() = existing + imported

    companion object {
        fun unlimited(): ImportKeyBudget = ImportKeyBudget(existing = 0, imported = 0, max = null)
    }
}
