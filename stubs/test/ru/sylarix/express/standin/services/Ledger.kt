package ru.sylarix.express.standin.services

/**
 * Test stand-in, not the maker's billing: the token ledger of the services stand-in. Each user (by
 * user id) and each device (by its serial, lowercase hex) has an account, opened empty on first
 * sight, or, for users, the account that [users] keeps; the prices of the paid services come from
 * the table below. The wizards' requests write
 * their price off the account they name, a transfer moves tokens from a user to a user or a device,
 * and a token order is created unpaid: nothing credits an account but [credit] and [pay], which
 * only a test calls.
 */
class Ledger {

    open class Account(val id: String) {
        @Volatile open var tokens: Int = 0
        @Volatile open var phone: String? = null
        @Volatile open var email: String? = null
    }

    /** User accounts that another server keeps (see [users]). */
    interface Users {
        /** The user with the id [id], or null. */
        fun user(id: String): Account?

        /** Every user it keeps. */
        fun all(): List<Account>
    }

    /**
     * The users' accounts when another server keeps them (the online database's stand-in: the app
     * signs in to these services with its user ids, so a user has one balance); null keeps them here.
     */
    @Volatile var users: Users? = null

    class Order(
        val id: Long,
        val account: Account,
        val tokens: Int,
        val tokenPrice: Long,
        val successUrl: String?,
        val failUrl: String?,
    ) {
        @Volatile var paid: Boolean = false
    }

    /** A write-off: [service] was charged [tokens] to [account]. */
    class WriteOff(val account: String, val service: String, val tokens: Int)

    /** The prices in tokens by the service names the app knows. */
    val prices: MutableMap<String, Int> = linkedMapOf(
        "classic_iron_logic_metakom_copy" to 3,
        "classic_fudan" to 2,
        "classic_nested_local" to 0,
        "classic_nested_remote" to 2,
        "classic_hardnested_remote" to 5,
        "classic_eltis_copy" to 4,
        "classic_eltis_for_registry" to 6,
        "classic_metakom_for_registry" to 5,
        "classic_master_tag_read" to 10,
        "classic_master_tag_write" to 12,
        "classic_master_tag_create" to 21,
        "classic_user_tag_from_master_tag" to 3,
        "classic_kgp_tag_from_master_tag" to 3,
        "ultralight_vizit_copy" to 1,
        "ultralight_c_vizit_copy" to 2,
        "ultralight_vizit_for_registry" to 4,
        "ultralight_vizit_convert" to 3,
        "ultralight_vizit_create_password" to 2,
        "faktorial_copy" to 3,
        "faktorial_restore_pin" to 7,
        "faktorial_create_from_pin" to 5,
        "plus_pik_copy" to 11,
    )

    /** The price of one token in an order, in roubles. */
    var tokenPrice: Long = 10

    private val accounts = LinkedHashMap<String, Account>()
    private val orders = LinkedHashMap<Long, Order>()
    val writeOffs: MutableList<WriteOff> = java.util.Collections.synchronizedList(mutableListOf())

    @Synchronized
    fun user(userId: String): Account = users?.user(userId) ?: accounts.getOrPut(USER + userId) { Account(userId) }

    @Synchronized
    fun device(serial: String): Account = accounts.getOrPut(DEVICE + serial.lowercase()) { Account(serial.lowercase()) }

    @Synchronized
    fun knowsUser(userId: String): Boolean = users?.user(userId) != null || accounts.containsKey(USER + userId)

    /** Adds [tokens] to [account]: a test's own call, as a payment would. */
    @Synchronized
    fun credit(account: Account, tokens: Int) {
        account.tokens += tokens
    }

    /**
     * Writes [tokens] for [service] off [account]; false, and nothing written off, when the account
     * holds fewer.
     */
    @Synchronized
    fun writeOff(account: Account, service: String, tokens: Int): Boolean {
        if (account.tokens < tokens) return false
        account.tokens -= tokens
        writeOffs.add(WriteOff(account.id, service, tokens))
        return true
    }

    /**
     * A transfer of [count] tokens from the user [payerId] to the recipient: a device whose serial
     * starts with [recipient] (type 0), the user with that phone (1) or e-mail (2). The answer is
     * the code of the app's TokenTransferController (0 done, 1 more than one device, 2 no such
     * recipient, 3 not enough tokens, 4 no such payer, 5 payer is the recipient, 6 bad request,
     * 7 fewer than one token).
     */
    @Synchronized
    fun transfer(payerId: String, count: Int, recipientType: Int, recipient: String): Int {
        if (count < 1) return 7
        val payer = users?.user(payerId) ?: accounts[USER + payerId] ?: return 4
        val userAccounts = accounts.filterKeys { it.startsWith(USER) }.values + users?.all().orEmpty()
        val found = when (recipientType) {
            0 -> accounts.filterKeys { it.startsWith(DEVICE) }.values
                .filter { recipient.isNotEmpty() && it.id.startsWith(recipient.lowercase()) }
            1 -> userAccounts.filter { it.phone != null && digits(it.phone!!) == digits(recipient) }
            2 -> userAccounts.filter { it.email != null && it.email.equals(recipient.trim(), ignoreCase = true) }
            else -> return 6
        }
        val to = when (found.size) {
            0 -> return 2
            1 -> found.single()
            else -> return 1
        }
        if (to.id == payer.id) return 5
        if (payer.tokens < count) return 3
        payer.tokens -= count
        to.tokens += count
        return 0
    }

    /** A new order of [tokens] for [account], unpaid. */
    @Synchronized
    fun order(account: Account, tokens: Int, successUrl: String?, failUrl: String?): Order =
        Order(orders.size + 1L, account, tokens, tokenPrice, successUrl, failUrl).also { orders[it.id] = it }

    @Synchronized
    fun order(id: Long): Order? = orders[id]

    @Synchronized
    fun orders(): List<Order> = orders.values.toList()

    /** Marks [order] paid and credits its tokens: a test's own call, as the bank's answer would. */
    @Synchronized
    fun pay(order: Order) {
        if (order.paid) return
        order.paid = true
        order.account.tokens += order.tokens
    }

    private fun digits(s: String) = s.filter { it.isDigit() }

    private companion object {
        const val USER = "user:"
        const val DEVICE = "device:"
    }
}
