/*
 * Models the stages of the server's code handling as a sealed hierarchy, each stage also carrying
 * the previous code as a nullable byte array. The subclasses are plain classes with hand-written
 * equals and hashCode that compare array contents, since Kotlin arrays otherwise compare by
 * identity. The stages are: awaiting a code, a code that needs action with a list of reasons, and
 * a code being written with separate CRC and ID flags.
 */
package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state

sealed class DallasServerCodeState(val previousDallasCode: ByteArray?) {
    class AwaitingDallasServerCode(previousDallasCode: ByteArray?) : DallasServerCodeState(previousDallasCode) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The class check makes different subclasses unequal even when their previous codes
            // match.
            if (javaClass != other?.javaClass) return false

            other as AwaitingDallasServerCode

            // Null equals only null, and non-null arrays compare by content, so [1, 2] equals a
            // separate array [1, 2].
            if (previousDallasCode != null) {
                if (other.previousDallasCode == null) return false
                if (!previousDallasCode.contentEquals(other.previousDallasCode)) return false
            } else if (other.previousDallasCode != null) return false

            return true
        }

        override fun hashCode(): Int {
            // A null code hashes to 0, which is consistent with equals treating two nulls as
            // equal.
            return previousDallasCode?.contentHashCode() ?: 0
        }
    }

    class ActionRequired(
        previousDallasCode: ByteArray?,
        val currentDallasCode: ByteArray,
        val reasons: Array<String>
    ) : DallasServerCodeState(
        previousDallasCode
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ActionRequired

            if (previousDallasCode != null) {
                if (other.previousDallasCode == null) return false
                if (!previousDallasCode.contentEquals(other.previousDallasCode)) return false
            } else if (other.previousDallasCode != null) return false
            if (!currentDallasCode.contentEquals(other.currentDallasCode)) return false
            // Reasons are compared element by element in order, so ["a", "b"] differs from ["b",
            // "a"].
            if (!reasons.contentEquals(other.reasons)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = previousDallasCode?.contentHashCode() ?: 0
            // Each field is folded in with the factor 31, matching the fields that equals
            // compares.
            result = 31 * result + currentDallasCode.contentHashCode()
            result = 31 * result + reasons.contentHashCode()
            return result
        }
    }

    class WritingDallasServerCode(
        previousDallasCode: ByteArray?,
        val currentDallasCode: ByteArray,
        val crcWritten: Boolean,
        val idWritten: Boolean
    ) : DallasServerCodeState(previousDallasCode) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as WritingDallasServerCode

            if (previousDallasCode != null) {
                if (other.previousDallasCode == null) return false
                if (!previousDallasCode.contentEquals(other.previousDallasCode)) return false
            } else if (other.previousDallasCode != null) return false
            if (!currentDallasCode.contentEquals(other.currentDallasCode)) return false
            // Both flags must match, so a state with only the CRC written differs from one with
            // both written.
            if (crcWritten != other.crcWritten) return false
            if (idWritten != other.idWritten) return false

            return true
        }

        override fun hashCode(): Int {
            var result = previousDallasCode?.contentHashCode() ?: 0
            result = 31 * result + currentDallasCode.contentHashCode()
            result = 31 * result + crcWritten.hashCode()
            result = 31 * result + idWritten.hashCode()
            return result
        }
    }
}
