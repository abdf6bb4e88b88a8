/*
 * Holds immutable state for confirming one email or phone contact, with otp empty and both
 * confirmed and failed false initially.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.register

data class ContactConfirmation(
    val kind: Kind,
    val token: String,
    val confirmPath: String,
    val recipient: String?,
    val deliveryStrategy: String?,
    val otp: String = "",
    val confirmed: Boolean = false,
    val failed: Boolean = false,
) {
    enum class Kind { EMAIL, PHONE }
}
