package ru.sylarix.express.utils.security.database.key.resolver

import android.util.Base64

import java.security.InvalidKeyException
import java.security.PrivateKey
import java.security.PublicKey

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException

import ru.sylarix.express.utils.security.database.key.SecuredKey

/**
 * This is the first revision of the keys resolver.
 */
class Rev1SecuredKeyResolver : ISecuredKeyResolver {
    override fun resolveKey(cipher: Cipher, privateKey: PrivateKey, data: String,
                            id: Long, name: String, creationTimestamp: Long): SecuredKey {
        // Decrypt the Base64-encoded key data with the private key.
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        // Base64.DEFAULT decoding skips the line breaks that DEFAULT encoding inserts in
        // encryptKey.
        val decodedKey = Base64.decode(data, Base64.DEFAULT)
        // The whole decrypted payload is the key text, with no header, unlike revision 2.
        val key = String(cipher.doFinal(decodedKey), Charsets.UTF_8)

        return SecuredKey(id, name, creationTimestamp, key)
    }

    @Throws(InvalidKeyException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    override fun encryptKey(cipher: Cipher, publicKey: PublicKey, securedKey: SecuredKey): String {
        // Encrypt the key data with the public key and return it Base64-encoded.
        // Only the matching private key is able to decrypt it again.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // doFinal runs once on the whole array, so a key too long for one cipher operation fails
        // with IllegalBlockSizeException.
        val keyData = securedKey.databaseKey.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(cipher.doFinal(keyData), Base64.DEFAULT)
    }
}
