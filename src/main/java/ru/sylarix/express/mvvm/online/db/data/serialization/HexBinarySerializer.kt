package ru.sylarix.express.mvvm.online.db.data.serialization

import java.util.Locale
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A key code or dump held as upper-case hex text in the app and sent as raw bytes (a CBOR byte
 * string): "0AFF" goes out as [0x0A, 0xFF] and comes back as "0AFF".
 */
object HexBinarySerializer : KSerializer<String> {
    private val bytes = ByteArraySerializer()

    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor = SerialDescriptor("HexBinary", bytes.descriptor)

    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeSerializableValue(bytes, value.hexToBytes())
    }

    override fun deserialize(decoder: Decoder): String =
        decoder.decodeSerializableValue(bytes).joinToString("") { "%02X".format(it) }

    private fun String.hexToBytes(): ByteArray {
        val digits = filterNot { it.isWhitespace() }.uppercase(Locale.ROOT)
        require(digits.length % 2 == 0) { "Odd number of hex digits: $this" }
        return ByteArray(digits.length / 2) { i -> digits.substring(i * 2, i * 2 + 2).toInt(16).toByte() }
    }
}
