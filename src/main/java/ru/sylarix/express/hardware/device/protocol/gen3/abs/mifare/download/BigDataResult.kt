package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download

/**
 * Outcome of asking the device for the dump it holds.
 */
sealed class BigDataResult {

    enum class Status {
        /**
         * The device holds no dump.
         */
        NO_DUMP,

        /**
         * The device holds a dump of a key other than the requested ones.
         */
        OTHER_KEY_REQUESTED,

        /**
         * The device answered something else.
         */
        UNEXPECTED_RESPONSE,
    }

    class NotBigData(val status: Status, val packet: ByteArray) : BigDataResult()

    class Data(val bigData: BigData) : BigDataResult()

    /**
     * A whole dump put together from its packets.
     */
    class BigData(val dataType: Int, val bytes: ByteArray)
}
