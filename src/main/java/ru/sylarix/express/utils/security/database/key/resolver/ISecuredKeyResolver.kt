/*
 * Declares how a stored encrypted key string is turned back into a SecuredKey with a private key,
 * and how a SecuredKey is encrypted into such a string with a public key.
 */
package ru.sylarix.express.utils.security.database.key.resolver

import java.security.InvalidKeyException
import java.security.PrivateKey
import java.security.PublicKey

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException

import ru.sylarix.express.utils.security.database.key.SecuredKey

interface ISecuredKeyResolver {
    /**
     * The caller supplies the id, name and creation timestamp separately from data.
     */
    fun resolveKey(cipher: Cipher, privateKey: PrivateKey, data: String, id: Long,
                   name: String, creationTimestamp: Long): SecuredKey

    @Throws(InvalidKeyException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun encryptKey(cipher: Cipher, publicKey: PublicKey, securedKey: SecuredKey): String
}
