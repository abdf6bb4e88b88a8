package ru.sylarix.express.mvvm.online.db.data.db

import java.util.Locale

/**
 * Приводит строку к верхнему регистру (Locale.ROOT) для поиска без учёта регистра.
 */
fun String.foldForSearch(): String = uppercase(Locale.ROOT)

/**
 * Uses the same ROOT-locale folding as foldForSearch so stored and queried text match. Null stays
 * null.
 */
fun String?.foldForSearchOrNull(): String? = this?.uppercase(Locale.ROOT)
