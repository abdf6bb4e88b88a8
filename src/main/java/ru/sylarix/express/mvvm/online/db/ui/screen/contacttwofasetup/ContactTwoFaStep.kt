/*
 * Models the contact two-factor setup steps: password entry with a disable flag, then one-time
 * code entry for a challenge.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup

import ru.sylarix.express.mvvm.online.db.domain.auth.ContactTwoFaChallenge

sealed interface ContactTwoFaStep {
    data class EnterPassword(val isDisable: Boolean) : ContactTwoFaStep
    data class EnterContactOtp(val challenge: ContactTwoFaChallenge) : ContactTwoFaStep
}
