package ru.sylarix.express.services.repository.repo.balance

import androidx.lifecycle.LiveData

/**
 * Token balance of the connected device or of the signed-in user, and as text for the screens.
 */
abstract class IUserBalance {

    /**
     * Refreshes from the server; without [force] only when the last refresh is old enough.
     */
    abstract fun update(force: Boolean)

    abstract val balance: LiveData<Int>
    abstract val balanceHumanReadable: LiveData<String>
    abstract val balanceHumanReadableCapitalized: LiveData<String>

    /**
     * Whether the balance covers [price]; the second value is the balance, -1 when the balance or the price is unknown.
     */
    abstract fun checkBalance(price: LiveData<Int>): Pair<Boolean, Int>

    // Call forms of the properties, for the callers that read them as functions.
    @JvmName("balanceHumanReadableCapitalizedOf") fun getBalanceHumanReadableCapitalized(): LiveData<String> = balanceHumanReadableCapitalized
}
