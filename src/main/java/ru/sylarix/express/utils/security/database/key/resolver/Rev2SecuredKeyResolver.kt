package ru.sylarix.express.utils.security.database.key.resolver

import android.util.Base64

import java.nio.ByteBuffer
import java.security.InvalidKeyException
import java.security.PrivateKey
import java.security.PublicKey

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException

import ru.sylarix.express.utils.security.database.key.SecuredKey

/**
 * This is the second revision of the keys resolver.
 * This resolver uses an additional data block to store some
 * additional information about the key.
 * An example can be a time service provider for the key and it's valid until date.
 */
class Rev2SecuredKeyResolver : ISecuredKeyResolver {
    private companion object {
        const val INT_SIZE_BYTES: Int = 4
        const val LONG_SIZE_BYTES: Int = 8
        /**
         * Header layout in ByteBuffer's default big-endian order: provider id (4 bytes) +
         * valid-until (8) + options (4) = 16 bytes.
         */
        const val ADDITIONAL_DATA_SIZE: Int = INT_SIZE_BYTES + LONG_SIZE_BYTES + INT_SIZE_BYTES
    }

    override fun resolveKey(cipher: Cipher, privateKey: PrivateKey, data: String,
                            id: Long, name: String, creationTimestamp: Long): SecuredKey {
        // Decrypt the Base64-encoded key data with the private key.
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        val decodedKey = Base64.decode(data, Base64.DEFAULT)
        // A decrypted payload shorter than 16 bytes makes the copyOfRange calls below throw.
        val keyData = cipher.doFinal(decodedKey)

        // The additional key data is stored in the first ADDITIONAL_DATA_SIZE bytes, the key follows it.
        val key = String(keyData.copyOfRange(ADDITIONAL_DATA_SIZE, keyData.size), Charsets.UTF_8)

        // The read order int, long, int must match the put order in encryptKey, or the fields come
        // out scrambled.
        val byteBuffer = ByteBuffer.wrap(keyData.copyOfRange(0, ADDITIONAL_DATA_SIZE))
        val timeServiceProviderId = byteBuffer.int
        val databaseKeyValidUntil = byteBuffer.long
        val optionsInt = byteBuffer.int

        // The options read from the header are applied to the new key through applyOptionsInt.
        return SecuredKey(id, name, creationTimestamp, key,
            databaseTimeServiceProvider = timeServiceProviderId,
            databaseKeyValidUntil = databaseKeyValidUntil)
            .applyOptionsInt(optionsInt)
    }

    @Throws(InvalidKeyException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    override fun encryptKey(cipher: Cipher, publicKey: PublicKey, securedKey: SecuredKey): String {
        // The buffer is exactly ADDITIONAL_DATA_SIZE bytes, so the three puts fill it and array()
        // returns the complete header.
        val additionalDataBytes = ByteBuffer.allocate(ADDITIONAL_DATA_SIZE).run {
            putInt(securedKey.databaseTimeServiceProvider)
            putLong(securedKey.databaseKeyValidUntil)
            putInt(securedKey.getOptionsInt())

            array()
        }
        val keyData = securedKey.databaseKey.toByteArray(Charsets.UTF_8)
        // Header first, then the key bytes; resolveKey splits at offset 16 on this order.
        val data = additionalDataBytes + keyData

        // Encrypt the additional data and the key with the public key and return it Base64-encoded.
        // Only the matching private key is able to decrypt it again.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // The 16 header bytes count toward the input of this single doFinal, leaving 16 fewer
        // bytes for the key than in revision 1.
        return Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT)
    }
}
