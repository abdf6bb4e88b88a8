/*
 * Decrypts byte arrays with single-key DES from the BouncyCastle provider, which must be
 * registered. The cipher is built and set to decrypt mode once in the constructor, and every call
 * reuses it.
 */
package ru.sylarix.express.utils.security

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

class DESEncryption(key : ByteArray) {

    private val decipher: Cipher = Cipher.getInstance("DES/ECB/NoPadding", "BC")
    /**
     * DESKeySpec reads the first 8 bytes of key and throws if fewer are given.
     */
    private val desKeySpec : DESKeySpec = DESKeySpec(key)
    private val keyFactory: SecretKeyFactory = SecretKeyFactory.getInstance("DES", "BC")
    private val secretKey: SecretKey = keyFactory.generateSecret(desKeySpec)

    init {
        decipher.init(Cipher.DECRYPT_MODE, secretKey)
    }

    /**
     * With NoPadding the input length must be a multiple of the 8-byte block, or doFinal throws.
     */
    fun decrypt(bytes : ByteArray) : ByteArray {
        return decipher.doFinal(bytes)
    }

}
