package ru.sylarix.express.standin.services

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * Test stand-in, not the maker's key service: plain answers of the device wizards' requests
 * (ikeybase/v2/...). The real service computes keys and dumps with the maker's secrets; these are
 * answers in the form the app's request classes read, built from the request, so that the wizard's
 * code runs to its end: a MIFARE 1K dump (16 sectors of 64 bytes and a validity byte) with the
 * tag's UID in block 0 and transport keys, a master card dump carried over to the new UID,
 * Faktorial blocks 2 and 3 and an Ultralight password from a hash of the request, and the
 * Ultralight C authentication in the shape of its two steps. Each paid answer writes its price off
 * the account the request names; without enough tokens it answers error 4 as the service does.
 */
class WizardAnswers(private val ledger: Ledger) {

    private val random = SecureRandom()

    /** The IMF blanks reported by the app: UID to the key it recorded (null when none). */
    val imfRecorded: MutableMap<String, String?> = java.util.concurrent.ConcurrentHashMap()

    /** The answer to a POST of ikeybase/v2/[name], or null when the service has no such request. */
    fun answer(name: String, request: JsonObject): JsonObject? = when (name) {
        "metakom_for_reg" -> paid(request, "classic_metakom_for_registry") {
            ok().apply { addProperty("result", hex(mifare1k(bytes(request, "tag_id")))) }
        }
        "modify_master_card" -> {
            val master = bytes(request, "master_card")
            // A whole master card (a dump) is written to a tag; anything shorter asks for a new one.
            val service = if (master.size == DUMP) "classic_master_tag_write" else "classic_master_tag_create"
            paid(request, service) {
                ok().apply { addProperty("master_card", hex(carryOver(master, bytes(request, "uid_card")))) }
            }
        }
        "userkey_via_mastercard" -> paid(request, "classic_user_tag_from_master_tag") {
            ok().apply { addProperty("user_card", hex(carryOver(bytes(request, "master_card"), bytes(request, "uid_key")))) }
        }
        "eltis_create_empty" -> paid(request, "classic_eltis_for_registry") {
            ok().apply { addProperty("result", hex(mifare1k(bytes(request, "new_id")))) }
        }
        "eltis_create_copy_1to1" -> paid(request, "classic_eltis_copy") {
            ok().apply { addProperty("result", hex(carryOver(bytes(request, "eltis_dump"), bytes(request, "new_id")))) }
        }
        "create_new_fak" -> paid(request, "faktorial_create_from_pin") {
            val uid = string(request, "new_uid")
            val pin = string(request, "pin").ifEmpty { string(request, "encrypted_pin") }
            ok().apply {
                addProperty("uid", uid)
                addProperty("block23", hex(sha256(uid + pin).copyOf(8)))
            }
        }
        "ultralight_for_registration" -> paid(request, "ultralight_vizit_for_registry") { ok() }
        "write_off_ul" -> {
            val tokens = request.get("tokens")?.asInt ?: 0
            charge(request, "write_off_ul", tokens) {
                ok().apply { addProperty("password", hex(sha256(string(request, "mifare_uid")).copyOf(4))) }
            }
        }
        "mifare_c_auth" ->
            if (request.has("rndB_tag")) paid(request, "ultralight_c_vizit_copy") {
                // Step 1: the service's RndA and its answer to the tag, RndA followed by RndB
                // turned one byte left, as the exchange goes (unciphered here).
                val rndA = ByteArray(8).also { random.nextBytes(it) }
                val rndB = bytes(request, "rndB_tag").copyOf(8)
                ok().apply {
                    addProperty("rndA_serv", hex(rndA))
                    addProperty("answer", hex(rndA + rndB.copyOfRange(1, 8) + rndB[0]))
                }
            } else ok()
        "check_metakom_key" -> ok().apply {
            addProperty("mk_uid", string(request, "mk_uid"))
            addProperty("result_check", if (string(request, "mk_key").isNotEmpty()) 1 else 0)
        }
        "imf_recorded_key" -> {
            imfRecorded[string(request, "imf_uid")] = request.get("recorded_key")?.takeIf { !it.isJsonNull }?.asString
            ok()
        }
        else -> null
    }

    private fun paid(request: JsonObject, service: String, answer: () -> JsonObject): JsonObject =
        charge(request, service, ledger.prices[service] ?: 0, answer)

    private fun charge(request: JsonObject, service: String, tokens: Int, answer: () -> JsonObject): JsonObject {
        val account = if (request.has("user_id")) ledger.user(string(request, "user_id"))
        else ledger.device(string(request, "device_serial"))
        return if (ledger.writeOff(account, service, tokens)) answer() else error(4, "Недостаточно токенов")
    }

    companion object {
        /** A MIFARE 1K dump as the app keeps it: 16 sectors of 64 bytes, each with a validity byte. */
        const val DUMP = 16 * 65

        fun ok() = JsonObject().apply { addProperty("successful", true) }

        fun error(id: Int, reason: String) = JsonObject().apply {
            addProperty("successful", false)
            addProperty("error_id", id)
            addProperty("reason", reason)
        }

        /**
         * An empty MIFARE 1K tag with the UID [uid] (4 bytes): block 0 holds the UID, its BCC and
         * the SAK/ATQA bytes, each sector trailer transport keys FF..FF and access bits FF 07 80 69.
         */
        fun mifare1k(uid: ByteArray): ByteArray {
            val dump = ByteArray(DUMP)
            for (sector in 0 until 16) {
                val base = sector * 65
                val trailer = base + 48
                for (i in 0 until 6) {
                    dump[trailer + i] = 0xFF.toByte()
                    dump[trailer + 10 + i] = 0xFF.toByte()
                }
                byteArrayOf(0xFF.toByte(), 0x07, 0x80.toByte(), 0x69).copyInto(dump, trailer + 6)
                dump[base + 64] = 1
            }
            writeUid(dump, uid)
            return dump
        }

        /** [source] (a dump, or anything shorter) carried over to the UID [uid]. */
        fun carryOver(source: ByteArray, uid: ByteArray): ByteArray =
            if (source.size == DUMP) source.copyOf().also { writeUid(it, uid) } else mifare1k(uid)

        private fun writeUid(dump: ByteArray, uid: ByteArray) {
            val id = uid.copyOf(4)
            id.copyInto(dump, 0)
            dump[4] = id.fold(0) { acc, b -> acc xor b.toInt() }.toByte()
            byteArrayOf(0x08, 0x04, 0x00).copyInto(dump, 5)
        }

        fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }

        fun unhex(s: String): ByteArray {
            val clean = s.filter { it.isLetterOrDigit() }
            return ByteArray(clean.length / 2) { clean.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        }

        fun string(request: JsonObject, name: String): String =
            request.get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

        fun bytes(request: JsonObject, name: String): ByteArray = unhex(string(request, name))

        fun sha256(s: String): ByteArray = MessageDigest.getInstance("SHA-256").digest(s.toByteArray())
    }
}
