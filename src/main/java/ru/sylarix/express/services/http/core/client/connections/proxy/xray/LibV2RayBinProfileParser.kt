package ru.sylarix.express.services.http.core.client.connections.proxy.xray

import java.nio.charset.StandardCharsets
import java.util.Base64

/**
 * Parser for the compact binary profile format.
 *
 * The whole body is a single string: base64url (RFC 4648 §5, no padding) over a fixed
 * big-endian byte layout. The decoded buffer is at least [MIN_SIZE] bytes:
 *
 * ```
 *  [v0]                              format version; only [FORMAT_VERSION] is supported
 *  [v1][v2]                          flags, 16-bit big-endian:
 *      bits 0..2   protocol   : 0 vless, 1 vmess, 2 trojan, 3 ss
 *      bits 3..5   network    : 0 tcp, 1 ws, 2 grpc, 3 http, 4 quic
 *      bits 6..7   security   : 0 none, 1 tls, 2 reality
 *      bits 8..10  fingerprint: 0 chrome, 1 firefox, 2 safari, 3 ios,
 *                               4 android, 5 edge, 6 random, 7 qq
 *      bit 11      flow       : 0 none, 1 xtls-rprx-vision
 *  [v3][v4]                          server port, 16-bit big-endian
 *  [v5..v8]                          server host as raw IPv4 octets
 *  [v9..v24]                         UUID, raw 16 bytes (dashes reconstructed on output)
 *  [v25..v56]                        Reality public key, raw 32 bytes
 *  [v57]                             SID length L
 *  [v58 .. v58+L)                    SID, raw bytes (rendered as lowercase hex)
 *  [vN]                              SNI length S (0 = none)
 *  [vN+1 .. N+1+S)                   SNI, UTF-8
 * ```
 */
class LibV2RayBinProfileParser : LibV2RayProfileParser {

    companion object {
        private const val FORMAT_VERSION = 1
        private const val HEX = "0123456789abcdef"

        private const val PBK_OFFSET = 25
        private const val PBK_SIZE = 32
        private const val SID_LEN_OFFSET = 57
        /**
         * 57 fixed bytes plus the SID length byte and the SNI length byte. That is 59 bytes when
         * both are empty.
         */
        private const val MIN_SIZE = SID_LEN_OFFSET + 1 + 1 // fixed part + sid len + sni len

        private val PROTO = listOf("vless", "vmess", "trojan", "ss")
        private val TYPE = listOf("tcp", "ws", "grpc", "http", "quic")
        private val SEC = listOf("none", "tls", "reality")
        private val FP = listOf("chrome", "firefox", "safari", "ios", "android", "edge", "random", "qq")
        private val FLOW = listOf("", "xtls-rprx-vision")
    }

    override fun parse(txtBody: String): LibV2RayProfileParser.Result {
        val raw = LinkedHashMap<String, String?>()

        val buf = try {
            // Trimmed because surrounding whitespace would make the decoder throw.
            Base64.getUrlDecoder().decode(padBase64(txtBody.trim()))
        } catch (e: IllegalArgumentException) {
            return LibV2RayProfileParser.Result.Failure("invalid base64url body: ${e.message}", raw)
        }

        if (buf.size < MIN_SIZE) {
            return LibV2RayProfileParser.Result.Failure(
                "buffer too short: ${buf.size} bytes (need >= $MIN_SIZE)",
                raw,
            )
        }

        var pos = 0
        // Masks to 0..255 because Kotlin bytes are signed. Each call advances pos.
        fun u8(): Int = buf[pos++].toInt() and 0xFF
        fun u16(): Int {
            val hi = u8()
            val lo = u8()
            return (hi shl 8) or lo
        }

        val version = u8()
        raw["version"] = version.toString()
        if (version != FORMAT_VERSION) {
            return LibV2RayProfileParser.Result.Failure(
                "unsupported format version $version (expected $FORMAT_VERSION)",
                raw,
            )
        }

        val flags = u16()
        val port = u16()
        raw["port"] = port.toString()

        // Only an unknown protocol fails. Other unknown codes fall back to a default or null.
        val proto = PROTO.getOrElse(flags and 0x07) {
            return LibV2RayProfileParser.Result.Failure("unknown protocol code ${flags and 0x07}", raw)
        }
        val network = TYPE.getOrElse((flags ushr 3) and 0x07) { "tcp" }
        val security = SEC.getOrElse((flags ushr 6) and 0x03) { "none" }
        val fingerprint = FP.getOrNull((flags ushr 8) and 0x07)
        // Masked to one bit, so the index is always 0 or 1.
        val flow = FLOW[(flags ushr 11) and 0x01]

        raw["protocol"] = proto
        raw["network"] = network
        raw["security"] = security

        // Template parts run left to right, so bytes 5..8 are read in order. For example, 10,0,0,1
        // gives 10.0.0.1.
        val host = "${u8()}.${u8()}.${u8()}.${u8()}"
        raw["host"] = host

        // formatUuid does not move pos, so pos is advanced by hand past the 16 bytes.
        val uuid = formatUuid(buf, pos)
        pos += 16
        raw["id"] = uuid

        // The Reality public key is emitted as unpadded base64url.
        val pbk = Base64.getUrlEncoder().withoutPadding().encodeToString(buf.copyOfRange(PBK_OFFSET, PBK_OFFSET + PBK_SIZE))
        // Sets pos to 57, the SID length byte, past the key.
        pos = PBK_OFFSET + PBK_SIZE

        val sidLen = u8()
        // MIN_SIZE covers only an empty SID and SNI, so each length is checked against the buffer.
        if (pos + sidLen > buf.size) {
            return LibV2RayProfileParser.Result.Failure(
                "truncated sid: need $sidLen bytes at $pos of ${buf.size}",
                raw,
            )
        }
        // An empty SID becomes null rather than an empty hex string.
        val sid = if (sidLen == 0) null else toHex(buf, pos, sidLen)
        pos += sidLen

        // With a non-empty SID, the SNI length byte can fall past the end.
        if (pos >= buf.size) {
            return LibV2RayProfileParser.Result.Failure(
                "missing sni length byte at $pos of ${buf.size}",
                raw,
            )
        }
        val sniLen = u8()
        if (pos + sniLen > buf.size) {
            return LibV2RayProfileParser.Result.Failure(
                "truncated sni: need $sniLen bytes at $pos of ${buf.size}",
                raw,
            )
        }
        // Any bytes after the SNI are ignored.
        val sni = if (sniLen == 0) null else String(buf, pos, sniLen, StandardCharsets.UTF_8)

        return LibV2RayProfileParser.Result.Success(
            LibV2RayProfileParser.Profile(
                protocol = proto,
                host = host,
                port = port,
                id = uuid,
                network = network,
                security = security,
                flow = flow,
                fingerprint = fingerprint,
                sni = sni,
                publicKey = pbk,
                shortId = sid,
            )
        )
    }

    /** base64url without padding; restore length to a multiple of 4 before decoding. */
    private fun padBase64(s: String): String {
        val rem = s.length % 4
        // For example, length 43 has remainder 3 and gets one "=". Remainder 1 gets three, which
        // the decoder rejects, and that ends in Failure.
        return if (rem == 0) s else s + "=".repeat(4 - rem)
    }

    /** 16 raw bytes -> canonical dashed UUID string. */
    private fun formatUuid(whole: ByteArray, off: Int): String {
        val h = toHex(whole, off, 16)
        // The 32 hex chars are split 8-4-4-4-12.
        return "${h.substring(0, 8)}-${h.substring(8, 12)}-${h.substring(12, 16)}-${h.substring(16, 20)}-${h.substring(20, 32)}"
    }

    private fun toHex(whole: ByteArray, off: Int, len: Int): String {
        val sb = StringBuilder(len * 2)
        for (i in 0 until len) {
            val b = whole[off + i].toInt() and 0xFF
            // High nibble first, lowercase.
            sb.append(HEX[b ushr 4]).append(HEX[b and 0x0F])
        }
        return sb.toString()
    }
}
