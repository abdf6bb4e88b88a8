/*
 * Stores SecuredKey values as encrypted rows through a SecuredKeyMapper, using the
 * DatabaseKeyStore's cipher and key pair. New keys are always encrypted with the REV2 resolver and
 * the public key. Reads pick the resolver from each row's stored revision and decrypt with the
 * private key, so rows written under REV1 still resolve. The selected key's id lives in
 * DatabaseSettings.securedKey, where a negative value means no key is selected. Encryption,
 * decryption, counting and full deletion first check isAvailable and throw IllegalStateException
 * when the keystore is unsupported.
 */
package ru.sylarix.express.utils.security.database.key

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.ikeysql.internal.SecuredKeyMapper
import ru.sylarix.express.ikeysql.internal.SecuredKeyModel
import ru.sylarix.express.preferences.DatabaseSettings
import ru.sylarix.express.utils.security.database.key.resolver.SecuredKeyResolverFactory

class SecuredKeyRepository(
    private val databaseKeyStore: DatabaseKeyStore,
    internalDatabase: IkeyExpressDatabase,
    private val dbSettings: DatabaseSettings,
    private val securedKeyResolverFactory: SecuredKeyResolverFactory
) {

    val isAvailable = databaseKeyStore.isSupported
    private val mapper = internalDatabase.getMapper<SecuredKeyModel, SecuredKeyModel>(
        SecuredKeyModel::class.java
    ) as SecuredKeyMapper

    /**
     * When the keystore is unsupported, clears any stored selection so that getActivePair sees no
     * active key.
     */
    init {
        if (!isAvailable) {
            dbSettings.securedKey = -1L
        }
    }

    /**
     * Deletes the rows before the keystore entry, because rows encrypted under that entry cannot
     * be decrypted once it is gone.
     */
    fun deleteAlias() {
        check(isAvailable) { "Secure keys not available" }
        deleteAllKeys()
        DatabaseKeyStore.deleteKeystore(databaseKeyStore.alias)
    }

    private fun deleteAllKeys() = mapper.deleteAll()

    fun isExisting(name: String): Boolean {
        return mapper.countWhere(
            "name = ?", name
        ) > 0
    }

    fun addKey(key: SecuredKey): Long {
        check(isAvailable) { "Secure keys not available" }

        val encrypted = securedKeyResolverFactory.getResolverForRevision(REV2).encryptKey(
            databaseKeyStore.cipher, databaseKeyStore.publicKey, key
        )

        val model = SecuredKeyModel()
        model.name = key.name
        // The stored timestamp is the insert time, not key.creationTimestamp.
        model.timestamp = System.currentTimeMillis()
        model.securedKey = encrypted
        model.revision = REV2

        return mapper.insert(model)
    }

    fun getKey(model: SecuredKeyModel): SecuredKey {
        check(isAvailable) { "Secure keys not available" }

        return securedKeyResolverFactory.getResolverForRevision(model.revision)
            .resolveKey(
                databaseKeyStore.cipher,
                databaseKeyStore.privateKey,
                model.securedKey,
                model.id,
                model.name,
                model.timestamp
            )
    }

    fun getKey(id: Long): SecuredKey {
        check(isAvailable) { "Secure keys not available" }

        val model = mapper.findByIPK(id)
        // An id with no matching row makes the !! throw NullPointerException.
        return getKey(model!!)
    }

    fun getActivePair(): Pair<SecuredKeyModel, SecuredKey>? {
        // Any failure, whether unavailability, a missing row or a decryption error, yields null
        // instead of throwing.
        return runCatching {
            check(isAvailable) { "Secure keys not available" }
            val currentId = dbSettings.securedKey

            if (currentId >= 0) {
                mapper.findByIPK(currentId)?.let {
                    Pair(it, getKey(it))
                }
            } else {
                null
            }
        }.getOrNull()
    }

    fun getItemsCount(): Long {
        check(isAvailable) { "Secure keys not available" }
        return mapper.countAll()
    }

    /**
     * Throws like getItemsCount when the keystore is unsupported.
     */
    fun isEmpty() = getItemsCount() < 1L

    /**
     * These three calls skip the availability check and work on rows only, without decrypting
     * anything.
     */
    fun getKeyModel(id: Long) = mapper.findByIPK(id)

    fun getAll(): List<SecuredKeyModel> = mapper.findAll()

    fun delete(id: Long) = mapper.deleteByIPK(id)

    companion object {
        const val REV1 = 1
        const val REV2 = 2
    }
}
