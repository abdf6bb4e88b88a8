/*
 * Carries display-ready text and flags for one smart address row next to its
 * SmartSimpleAddressItem; @Immutable tells Compose the fields never change, and sourceText is the
 * only nullable one.
 */
package ru.sylarix.express.mvp.smart

import androidx.compose.runtime.Immutable

@Immutable
class SmartAddressUi(
        val id: String,
        val item: SmartSimpleAddressItem,
        val addressText: String,
        val keyText: String,
        val distanceText: String,
        val highlighted: Boolean,
        val fromBookmarks: Boolean,
        val showSelectKey: Boolean,
        val fromOnline: Boolean,
        val sourceText: String?,
        val canAdjustCoordinates: Boolean
)
