/*
 * Holds an RSA key pair in the Android Keystore under one alias. On construction it opens the
 * keystore and reuses the pair already stored under the alias; it generates and persists a new
 * pair only if none is found. Each failure is logged and leaves a null field instead of throwing.
 * The accessors expose the cipher and keys only when all three parts were set up.
 */
package ru.sylarix.express.utils.security.database.key

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal
import ru.sylarix.express.utils.log.ILogger

class DatabaseKeyStore(val alias: String, val l: ILogger, context: Context) {

    companion object {
        private const val transformation = "RSA/ECB/PKCS1Padding"
        private const val algorithm = "RSA"
        private const val validityYears = 30
        private const val keystoreProvider = "AndroidKeyStore"

        /**
         * Removes the alias entry, so the next instance with this alias generates a new pair.
         * Anything encrypted with the old pair can then no longer be decrypted.
         */
        fun deleteKeystore(alias: String) = KeyStore.getInstance(keystoreProvider, keystoreProvider).run {
            load(null)
            deleteEntry(alias)
        }
    }

    // Key generation always takes the KeyGenParameterSpec path
    private val isMarshmallowOrHigher = true
    /**
     * A failure here leaves keyStore null, which makes isSupported false.
     */
    private val keyStore = try {
        KeyStore.getInstance(keystoreProvider, keystoreProvider)?.apply {
            load(null)
        }
    } catch (t: Throwable) {
        l.e("Failed to generate secured keystore!")
        null
    }
    /**
     * This initializer runs after keyStore and isMarshmallowOrHigher, because it reads both. If
     * either were declared below this line, it would still be null or false when this runs.
     */
    private val keyPair: KeyPair? = getStoredKeyPair() ?: try {
        generateKeyPair(context)
    } catch (t: Throwable) {
        l.e("Failed to generate key pair", t)
        null
    }

    /**
     * The cipher is returned uninitialised, and every cipher read gives back this same instance.
     * Callers must init it with publicKey or privateKey.
     */
    private val rawCipher = try {
        Cipher.getInstance(transformation)
    } catch (e: Throwable) {
        null
    }

    /**
     * This is computed once at construction. When it is false, the accessors below throw
     * IllegalStateException.
     */
    val isSupported = keyPair != null && keyStore != null && rawCipher != null

    val cipher: Cipher get() {
        if(!isSupported) error("Not supported operation")
        return requireNotNull(rawCipher)
    }

    val privateKey: PrivateKey get() {
        if(!isSupported) error("Not supported operation")
        return requireNotNull(keyPair).private
    }

    val publicKey: PublicKey get() {
        if(!isSupported) error("Not supported operation")
        return requireNotNull(keyPair).public
    }

    /**
     * A pair is returned only when both the private key and its certificate's public key exist. A
     * null keyStore throws here and is caught, so the caller falls back to generation.
     */
    private fun getStoredKeyPair(): KeyPair? = try {
        val privateKey = keyStore!!.getKey(alias, null) as PrivateKey?
        when {
            privateKey != null -> keyStore
                .getCertificate(alias)
                ?.publicKey
                ?.let {
                    KeyPair(it, privateKey)
                }
            else -> null
        }
    } catch (t: Throwable) {
        l.e("Failed to fetch stored key ring", t)
        null
    }

    /**
     * Generating through the AndroidKeyStore provider also stores the pair under alias.
     */
    private fun generateKeyPair(context: Context): KeyPair = KeyPairGenerator
        .getInstance(algorithm, keystoreProvider)
        .apply {
            when {
                isMarshmallowOrHigher -> initGeneratorMarshmallow(this)
                else -> initGeneratorPreMarshmallow(this, context)
            }
        }
        .generateKeyPair()

    /**
     * The certificate gets serial 1, a subject built from alias, and a validity ending
     * validityYears after now.
     */
    private fun initGeneratorPreMarshmallow(generator: KeyPairGenerator, context: Context) {
        val end = Calendar.getInstance().apply {
            add(Calendar.YEAR, validityYears)
        }
        val start = Calendar.getInstance().apply {
            set(1970, 1, 1)
        }
        val spec = KeyPairGeneratorSpec.Builder(context)
            .setAlias(alias)
            .setSerialNumber(BigInteger.ONE)
            .setSubject(X500Principal("CN=$alias CA Certificate"))
            .setEndDate(end.time)
            .setStartDate(start.time)
            .build()
        generator.initialize(spec)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initGeneratorMarshmallow(generator: KeyPairGenerator) {
        // Restricting the key to ECB and PKCS1 padding matches the transformation constant, so
        // rawCipher can use this key.
        val spec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            .build()
        generator.initialize(spec)
    }
}
