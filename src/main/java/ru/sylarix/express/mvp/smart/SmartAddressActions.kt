/*
 * Groups the five callbacks a smart address row can trigger, each receiving that row's
 * SmartAddressUi.
 */
package ru.sylarix.express.mvp.smart

class SmartAddressActions(
        val onRowClick: (SmartAddressUi) -> Unit,
        val onAdjustFromGps: (SmartAddressUi) -> Unit,
        val onViewInBookmarks: (SmartAddressUi) -> Unit,
        val onSelectKey: (SmartAddressUi) -> Unit,
        val onGoToDb: (SmartAddressUi) -> Unit
)
