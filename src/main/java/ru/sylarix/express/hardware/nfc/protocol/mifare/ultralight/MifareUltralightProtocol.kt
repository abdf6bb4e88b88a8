package ru.sylarix.express.hardware.nfc.protocol.mifare.ultralight

/**
 * Commands of MIFARE Ultralight tags sent over NfcA.
 */
object MifareUltralightProtocol {

    /**
     * Ultralight C: only it answers the first step of the 3DES authentication.
     */
    object C {
        private const val AUTHENTICATE: Byte = 0x1A
        private const val AUTH_P1_ANSWER: Byte = 0xAF.toByte()
        private const val ENCRYPTED_RND_B_SIZE = 8

        /**
         * AUTHENTICATE with key number 0.
         */
        @JvmField
        val REQUEST_START_AUTH_P1 = byteArrayOf(AUTHENTICATE, 0x00)

        /**
         * The answer is 0xAF followed by the encrypted 8-byte RndB.
         */
        @JvmStatic
        fun isValidAuthP1Response(response: ByteArray?): Boolean =
            response != null && response.size == ENCRYPTED_RND_B_SIZE + 1 && response[0] == AUTH_P1_ANSWER
    }
}
