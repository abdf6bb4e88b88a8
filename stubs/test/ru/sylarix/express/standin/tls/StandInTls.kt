package ru.sylarix.express.standin.tls

import java.io.File
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Date
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/**
 * Test stand-in piece (not the app's code): TLS for the local stand-in servers. One self-signed
 * certificate for 127.0.0.1 and localhost is made per JVM at run time (BouncyCastle); [serverContext]
 * serves with it, and [trustInThisJvm] makes this JVM's default trust (what OkHttp and
 * HttpsURLConnection read) accept it besides the JDK's own authorities.
 */
object StandInTls {
    private const val ALIAS = "stand-in"
    private val password = CharArray(0)

    val certificate: X509Certificate
    private val keyStore: KeyStore

    init {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048, SecureRandom()) }.generateKeyPair()
        val name = X500Name("CN=127.0.0.1, O=iKey Express stand-in")
        val now = System.currentTimeMillis()
        val builder = JcaX509v3CertificateBuilder(
            name, BigInteger.valueOf(now), Date(now - DAY_MS), Date(now + 30 * DAY_MS), name, keys.public,
        )
        builder.addExtension(Extension.basicConstraints, true, BasicConstraints(false))
        builder.addExtension(
            Extension.subjectAlternativeName, false,
            GeneralNames(arrayOf(GeneralName(GeneralName.iPAddress, "127.0.0.1"), GeneralName(GeneralName.dNSName, "localhost"))),
        )
        certificate = JcaX509CertificateConverter()
            .getCertificate(builder.build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private)))
        keyStore = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry(ALIAS, keys.private, password, arrayOf(certificate))
        }
    }

    /**
     * A server-side TLS context that presents the certificate, from the JVM's first TLS provider
     * (under Robolectric that is Conscrypt, which also answers the JDK's own TLS for EC parameters).
     */
    fun serverContext(): SSLContext {
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, password) }.keyManagers
        return SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
    }

    @Volatile
    private var trusted = false

    /**
     * Points this JVM's default trust store (javax.net.ssl.trustStore) at a file holding the JDK's
     * authorities and the stand-in certificate. Trust managers made from now on accept the stand-ins.
     */
    @Synchronized
    fun trustInThisJvm() {
        if (trusted) return
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        defaultAuthorities()?.let { cacerts ->
            for (alias in cacerts.aliases()) cacerts.getCertificate(alias)?.let { store.setCertificateEntry(alias, it) }
        }
        store.setCertificateEntry(ALIAS, certificate)
        val file = File.createTempFile("stand-in-trust", ".p12").apply { deleteOnExit() }
        val storePassword = "stand-in"
        file.outputStream().use { store.store(it, storePassword.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", storePassword)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        trusted = true
    }

    /** The store the JDK trusts when no property names one. */
    private fun defaultAuthorities(): KeyStore? {
        val home = System.getProperty("java.home")
        val file = System.getProperty("javax.net.ssl.trustStore")?.let(::File)
            ?: listOf("lib/security/jssecacerts", "lib/security/cacerts").map { File(home, it) }.firstOrNull { it.isFile }
            ?: return null
        return runCatching {
            KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                file.inputStream().use { load(it, System.getProperty("javax.net.ssl.trustStorePassword")?.toCharArray()) }
            }
        }.getOrNull()
    }

    private const val DAY_MS = 24L * 60 * 60 * 1000
}
