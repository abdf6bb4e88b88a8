package ru.sylarix.express.services.repository.repo.balance

import androidx.lifecycle.LiveData

/**
 * Token balance of the connected device or of the signed-in user, and as text for the screens.
 */
interface IUserBalance {

    /**
     * Refreshes from the server; without [force] only when the last refresh is old enough.
     */
    fun update(force: Boolean)

    val balance: LiveData<Int>
    val balanceHumanReadable: LiveData<String>
    val balanceHumanReadableCapitalized: LiveData<String>

    /**
     * Whether the balance covers [price]; the second value is the balance, -1 when the balance or the price is unknown.
     */
    fun checkBalance(price: LiveData<Int>): Pair<Boolean, Int>
}
