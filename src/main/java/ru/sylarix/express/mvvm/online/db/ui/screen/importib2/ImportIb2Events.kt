/*
 * Lists the kinds of one-off events; NAVIGATE_BACK is the only one defined.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

enum class ImportIb2Events {
    NAVIGATE_BACK,
}
