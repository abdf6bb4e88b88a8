package ru.sylarix.express.view.model.database.filter

import androidx.annotation.IntDef

/**
 * Where a database search looks: one of Filter's SEARCH_* values.
 */
@IntDef(Filter.SEARCH_CODE, Filter.SEARCH_DUMP, Filter.SEARCH_CODE_OR_DUMP, Filter.SEARCH_CODE_AND_DUMP)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class SearchOptions
