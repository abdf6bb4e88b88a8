package ru.sylarix.express.mvp.database.external.house

import androidx.compose.runtime.Composable

/**
 * The houses list of the houses screen.
 */
@Composable
internal fun HousesContent(fragment: HousesFragment) {
    HousesFragmentOnCreateViewContent(fragment).Content()
}
