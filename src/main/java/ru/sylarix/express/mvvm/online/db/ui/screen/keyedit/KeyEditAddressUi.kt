/*
 * Holds the texts shown for an address; the comment may be null.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

data class KeyEditAddressUi(
    val title: String,
    val details: String,
    val comment: String?
)
