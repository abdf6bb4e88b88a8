/*
 * Renders the fragment's nearby addresses as a composable object and gives its row and menu icons
 * to the content below through composition locals.
 */
package ru.sylarix.express.mvp.smart

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** Предоставляет иконки строк и меню и показывает список ближайших адресов. */
class SmartKeyLocalsContent(
    private val fragment: SmartKeyFragment
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The icons are provided around the list so that anything inside this block can read them
        // without taking them as parameters.
        CompositionLocalProvider(
            LocalSmartAddressRowIcons provides fragment.rowIcons,
            LocalSmartAddressMenuIcons provides fragment.menuIcons
        ) {
            // Collection pauses while the lifecycle is below started, and the list keeps its last
            // value until collection resumes.
            val list by fragment.nearbyFlow.collectAsStateWithLifecycle()
            SmartAddressList(
                items = list,
                actions = fragment.rowActions,
                listState = fragment.listState
            )
        }
    }
}
