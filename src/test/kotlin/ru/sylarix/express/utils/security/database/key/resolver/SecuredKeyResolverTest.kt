package ru.sylarix.express.utils.security.database.key.resolver

import android.app.Application
import java.security.KeyPairGenerator
import javax.crypto.Cipher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.sylarix.express.utils.security.database.key.SecuredKey

/**
 * The stored form of a database key: revision 2 carries the key's validity, time provider and
 * permissions with the encrypted key, revision 1 only the key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecuredKeyResolverTest {

    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")

    @Test
    fun storedKeysReadBackWithTheirRevision() {
        val key = SecuredKey(
            3, "office", 1_700_000_000_000, "s3cr3t-database-key",
            databaseShareEnabled = false, keyExportEnabled = false,
            databaseKeyValidUntil = 1_800_000_000_000, databaseTimeServiceProvider = 2
        )

        val rev2 = Rev2SecuredKeyResolver()
        val read2 = rev2.resolveKey(cipher, keys.private, rev2.encryptKey(cipher, keys.public, key), 3, "office", 1_700_000_000_000)
        assertEquals(key, read2)
        assertEquals(SecuredKey.DATABASE_MERGE_ENABLED or SecuredKey.DATABASE_KEYS_DISPLAY_ENABLED, read2.getOptionsInt())

        val rev1 = Rev1SecuredKeyResolver()
        val read1 = rev1.resolveKey(cipher, keys.private, rev1.encryptKey(cipher, keys.public, key), 3, "office", 1_700_000_000_000)
        assertEquals(SecuredKey(3, "office", 1_700_000_000_000, "s3cr3t-database-key"), read1)
    }
}
