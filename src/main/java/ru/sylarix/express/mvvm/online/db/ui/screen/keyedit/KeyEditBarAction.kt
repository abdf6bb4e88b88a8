package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

/** Bar actions: share the key / open the actions menu. */
enum class KeyEditBarAction {
    /**
     * Adding an entry needs a matching branch in KeyEditBarActionCollector's when.
     */
    SHARE,
    ACTIONS
}
