/*
 * Keeps the user's token balance as LiveData, refreshing it from the key server at most once an
 * hour unless forced. Every read of the balance value starts updateBalanceIfNeeded, which runs one
 * fetch at a time under a mutex and writes its results on the main thread. The fetch uses the
 * device serial first, then the login token, and otherwise a local default. Two string LiveData
 * follow the number through MediatorLiveData, choosing a one, few or many plural pattern, and
 * checkBalance compares the balance with a price.
 */
package ru.sylarix.express.services.repository.repo.balance

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import java.text.MessageFormat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.utils.CoroutineLauncher

class UserBalance(
    private val context: Context,
    internal val ikeyBaseServer: IKeyServerClient,
    private val cLauncher: CoroutineLauncher,
    private val deviceViewModel: CompatibleDeviceViewModel,
    private val loginPreference: SMKLoginPreference
) : IUserBalance() {

    private val strNotReceived: String by lazy { context.getString(R.string.cs_no_balance) }
    private val strRequestingServer: String by lazy { context.getString(R.string.cs_no_balance_requesting) }
    private val strOneTokenPattern: String by lazy { context.getString(R.string.cs_tokens_price_one_pattern) }
    private val strFewTokensPattern: String by lazy { context.getString(R.string.cs_tokens_price_few_pattern) }
    private val strALotTokensPattern: String by lazy { context.getString(R.string.cs_tokens_price_many_pattern) }
    private val strBalanceError: String by lazy { context.getString(R.string.cs_balance_error) }

    private val mutex = Mutex()
    internal val interval1hourMS = TimeUnit.HOURS.toMillis(1)
    /**
     * Starts just over an hour in the past, so the first read fetches: (now − 3600000 − 1000) +
     * 3600000 = now − 1000, which is not later than now.
     */
    internal var lastUpdateTimestamp = System.currentTimeMillis() - interval1hourMS - 1000

    /**
     * Overriding getValue makes every read, including those in checkBalance and the mediators'
     * initial values, run the refresh check.
     */
    private val _balance = object : MutableLiveData<Int>() {
        override fun getValue(): Int? {
            updateBalanceIfNeeded()
            return super.getValue()
        }
    }

    override fun update(force: Boolean) = updateBalanceIfNeeded(force)

    override val balance: LiveData<Int> by lazy { _balance }

    override val balanceHumanReadable: LiveData<String> by lazy {
        // The initial value comes from balance.value, so building this LiveData can itself start a
        // fetch.
        MediatorLiveData(convertIntBalanceToString(balance.value)).apply {
            addSource(balance) {
                value = convertIntBalanceToString(it)
            }
        }
    }

    override val balanceHumanReadableCapitalized: LiveData<String> by lazy {
        MediatorLiveData(convertIntBalanceToString(balance.value).replaceFirstChar { it.uppercase() }).apply {
            addSource(balance) {
                value = convertIntBalanceToString(it).replaceFirstChar { it.uppercase() }
            }
        }
    }

    /**
     * The sentinels are negative, so they must be matched before the general negative range, which
     * maps to "not received".
     */
    private fun convertIntBalanceToString(balance: Int?): String = when (balance) {
        REQUESTING_SERVER -> strRequestingServer
        ERROR -> strBalanceError
        null -> strNotReceived
        0 -> MessageFormat.format(strALotTokensPattern, 0)
        in Int.MIN_VALUE until 0 -> strNotReceived
        else -> {
            // Pick the plural form: one, few or many
            val lastDigit = balance.rem(10)
            // Worked cases: 21 gives one, 23 gives few, 12 and 112 give many because their last
            // two digits fall in 11..14, and 25 gives many.
            val lastTwoDigits = balance.rem(100)
            when {
                lastTwoDigits in 11..14 -> MessageFormat.format(strALotTokensPattern, balance)
                lastDigit == 1 -> MessageFormat.format(strOneTokenPattern, balance)
                lastDigit in 2..4 -> MessageFormat.format(strFewTokensPattern, balance)
                else -> MessageFormat.format(strALotTokensPattern, balance)
            }
        }
    }

    private fun updateBalanceIfNeeded(force: Boolean = false) {
        // If a fetch is already running, the call returns at once, even when force is true.
        if (mutex.isLocked) return
        cLauncher.launch {
            mutex.withLock {
                if (!force)
                    // Skips the fetch while less than an hour has passed since the last successful
                    // server reply.
                    if ((lastUpdateTimestamp + interval1hourMS) > System.currentTimeMillis()) return@withLock
                withContext(Dispatchers.Main) {
                    _balance.value = REQUESTING_SERVER
                }
                // A device serial takes priority. Without one, the auth token is used, and without
                // either a local result of −1 is made.
                val serial = deviceViewModel.asMifareDuplicator?.encryptedDeviceSerial
                val authToken = loginPreference.value?.authToken
                val result = when (serial) {
                    null -> when (authToken) {
                        // The value −1 later shows as "not received". Its dummy baseUrl keeps the
                        // timestamp unchanged, so the next read tries again.
                        null -> ServerResult.Result(
                            -1,
                            DUMMY_DEFAULT_SOURCE,
                            DUMMY_DEFAULT_SOURCE
                        )
                        else -> ikeyBaseServer.ikeyBase.smkeyOnline.userBalance(authToken)
                    }
                    else -> ikeyBaseServer.ikeyBase.smkeyOnline.deviceBalance(serial)
                }
                // Any ServerResult other than Result counts as a failure.
                when (result) {
                    is ServerResult.Result -> {
                        withContext(Dispatchers.Main) {
                            if (result.baseUrl != DUMMY_DEFAULT_SOURCE) {
                                lastUpdateTimestamp = System.currentTimeMillis()
                            }
                            _balance.value = result.value
                        }
                    }
                    else -> {
                        withContext(Dispatchers.Main) {
                            // Resets the timestamp to be stale, so the next read retries instead
                            // of waiting an hour.
                            lastUpdateTimestamp =
                                System.currentTimeMillis() - interval1hourMS - 1000
                            _balance.value = ERROR
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true with −1 when the balance or price is missing or negative, including the
     * sentinels. Otherwise the balance must be strictly greater than the price: a balance of 10
     * and a price of 10 gives false.
     */
    override fun checkBalance(price: LiveData<Int>): Pair<Boolean, Int> {
        val bal = balance.value
        val pr = price.value
        return if (bal == null || bal < 0) true to -1
        else if (pr == null || pr < 0) true to -1
        else (bal > pr) to bal
    }

    companion object {
        // Sentinel values kept in the balance LiveData
        private const val REQUESTING_SERVER = -12345
        /**
         * Both sentinels differ from −1, so "requesting" and "error" stay separate from "not
         * received".
         */
        private const val ERROR = -123456
        private const val DUMMY_DEFAULT_SOURCE = "defaults_balance"
    }
}
