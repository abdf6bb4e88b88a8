package ru.sylarix.express.hardware.kco.impl.ui

/**
 * A message shown to the user in a modal dialog.
 */
data class ModalNotification(
    val title: String,
    val message: String,
    val severity: SEVERITY = SEVERITY.INFO,
) {
    enum class SEVERITY {
        INFO,
        WARNING,
        ERROR,
    }
}
