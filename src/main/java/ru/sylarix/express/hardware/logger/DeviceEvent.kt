/*
 * Defines the log events recorded for device interactions: writes, reads, notifications and text
 * info, each tied to a device, its uid, a characteristic and a timestamp that defaults to creation
 * time. An id can be attached once through applyStableId and fetched later with requireStableId.
 * Each subclass writes its own equals and hashCode so that byte payloads are compared by content
 * and the stableId field is taken into account.
 */
package ru.sylarix.express.hardware.logger

sealed class DeviceEvent {
    /**
     * Stays null until applyStableId runs. It is declared outside the constructors, so data-class
     * copy() produces an instance without it. It is protected so the subclasses' equals and
     * hashCode can read it.
     */
    protected var stableId: Long? = null

    /**
     * These are nullable here because Info accepts null device, uid and characteristic. Write,
     * Read and Notification narrow them to non-null.
     */
    abstract val device: String?
    abstract val deviceUid: String?
    abstract val characteristic: String?
    abstract val timestamp: Long

    // Only the first assigned id is kept; later calls leave it unchanged.
    fun applyStableId(stableId: Long) = apply {
        if (this.stableId == null) {
            this.stableId = stableId
        }
    }

    /**
     * Throws IllegalArgumentException if no id has been applied yet, so callers must call
     * applyStableId first.
     */
    fun requireStableId(): Long = requireNotNull(stableId)

    data class Write(
        val request: ByteArray,
        val errorClass: String?,
        override val device: String,
        override val deviceUid: String,
        override val characteristic: String,
        override val timestamp: Long = System.currentTimeMillis()
    ) : DeviceEvent() {
        // The generated data-class equals would compare the ByteArray by reference, so it is
        // replaced with contentEquals. stableId is also compared, which means two otherwise
        // identical events differ when only one of them has an id, and an event's equality changes
        // once an id is applied.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Write

            if (!request.contentEquals(other.request)) return false
            if (stableId != other.stableId) return false
            if (errorClass != other.errorClass) return false
            if (device != other.device) return false
            if (deviceUid != other.deviceUid) return false
            if (characteristic != other.characteristic) return false
            if (timestamp != other.timestamp) return false

            return true
        }

        // Mirrors equals: array content hash, then each field folded in as result = 31 * result +
        // hash, with null fields adding 0. Because stableId is included, the hash changes when an
        // id is applied. Apply the id before putting the event into a hash-based set or map, or
        // later lookups will miss it.
        override fun hashCode(): Int {
            var result = request.contentHashCode()
            result = 31 * result + (errorClass?.hashCode() ?: 0)
            result = 31 * result + device.hashCode()
            result = 31 * result + (stableId?.hashCode() ?: 0)
            result = 31 * result + deviceUid.hashCode()
            result = 31 * result + characteristic.hashCode()
            result = 31 * result + timestamp.hashCode()
            return result
        }
    }

    /**
     * Same shape and equality rules as Write, with readResult as the payload.
     */
    data class Read(
        val readResult: ByteArray,
        val errorClass: String?,
        override val device: String,
        override val deviceUid: String,
        override val characteristic: String,
        override val timestamp: Long = System.currentTimeMillis()
    ) : DeviceEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Read

            if (!readResult.contentEquals(other.readResult)) return false
            if (errorClass != other.errorClass) return false
            if (device != other.device) return false
            if (deviceUid != other.deviceUid) return false
            if (stableId != other.stableId) return false
            if (characteristic != other.characteristic) return false
            if (timestamp != other.timestamp) return false

            return true
        }

        override fun hashCode(): Int {
            var result = readResult.contentHashCode()
            result = 31 * result + (errorClass?.hashCode() ?: 0)
            result = 31 * result + device.hashCode()
            result = 31 * result + deviceUid.hashCode()
            result = 31 * result + (stableId?.hashCode() ?: 0)
            result = 31 * result + characteristic.hashCode()
            result = 31 * result + timestamp.hashCode()
            return result
        }
    }

    /**
     * Same shape as Read, except errorClass defaults to null, so callers can omit it for
     * successful notifications.
     */
    data class Notification(
        val notification: ByteArray,
        val errorClass: String? = null,
        override val device: String,
        override val deviceUid: String,
        override val characteristic: String,
        override val timestamp: Long = System.currentTimeMillis()
    ) : DeviceEvent() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Notification

            if (!notification.contentEquals(other.notification)) return false
            if (errorClass != other.errorClass) return false
            if (device != other.device) return false
            if (deviceUid != other.deviceUid) return false
            if (stableId != other.stableId) return false
            if (characteristic != other.characteristic) return false
            if (timestamp != other.timestamp) return false

            return true
        }

        override fun hashCode(): Int {
            var result = notification.contentHashCode()
            result = 31 * result + (errorClass?.hashCode() ?: 0)
            result = 31 * result + device.hashCode()
            result = 31 * result + deviceUid.hashCode()
            result = 31 * result + (stableId?.hashCode() ?: 0)
            result = 31 * result + characteristic.hashCode()
            result = 31 * result + timestamp.hashCode()
            return result
        }
    }

    /**
     * Carries a text payload instead of bytes. device and deviceUid may be null, and
     * characteristic defaults to null, so an event need not be tied to a particular device.
     */
    data class Info(
        val info: String,
        val errorClass: String?,
        override val device: String?,
        override val deviceUid: String?,
        override val characteristic: String? = null,
        override val timestamp: Long = System.currentTimeMillis()
    ) : DeviceEvent() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Info

            // info is a String, so plain equality already compares its content and no
            // contentEquals is needed.
            if (info != other.info) return false
            if (errorClass != other.errorClass) return false
            if (device != other.device) return false
            if (stableId != other.stableId) return false
            if (deviceUid != other.deviceUid) return false
            if (characteristic != other.characteristic) return false
            if (timestamp != other.timestamp) return false

            return true
        }

        /**
         * device, deviceUid and characteristic are nullable here, so each adds 0 to the hash when
         * absent, matching the null-safe comparisons in equals.
         */
        override fun hashCode(): Int {
            var result = info.hashCode()
            result = 31 * result + (errorClass?.hashCode() ?: 0)
            result = 31 * result + (device?.hashCode() ?: 0)
            result = 31 * result + (stableId?.hashCode() ?: 0)
            result = 31 * result + (deviceUid?.hashCode() ?: 0)
            result = 31 * result + (characteristic?.hashCode() ?: 0)
            result = 31 * result + timestamp.hashCode()
            return result
        }
    }
}
