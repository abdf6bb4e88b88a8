/*
 * Models the three screens of account deletion in order: policy text, password entry, then code
 * entry for a challenge.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChallenge

sealed interface AccountDeleteStep {
    data class Policy(val text: String) : AccountDeleteStep

    data object EnterPassword : AccountDeleteStep

    data class EnterOtp(val challenge: AccountDeleteChallenge) : AccountDeleteStep
}
