/*
 * Holds the reply to both faktorial-creation requests: a success flag, the uid and block23. Of
 * these, only block23 carries the mandatory-field mark checked during parsing. The nested Blocks
 * pairs two byte arrays and compares them by content.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline.faktorial

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.util.GsonMandatoryField

class FaktorialBlock23Response(

    @Expose
    @SerializedName("successful")
    val successful: Boolean,

    @Expose
    @SerializedName("uid")
    val uid: String,

    @Expose
    @SerializedName("block23")
	@GsonMandatoryField
    val block23: String
) : IAppResponse {

    data class Blocks(
        val b2: ByteArray,
        val b3: ByteArray
    ) {
        // Arrays are compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Blocks

            if (!b2.contentEquals(other.b2)) return false
            if (!b3.contentEquals(other.b3)) return false

            return true
        }

        override fun hashCode(): Int {
            // Example: if the content hashes are 1 for b2 and 2 for b3, the result is 31 * 1 + 2 =
            // 33. Swapping the arrays gives 63, so the order of the pair matters.
            var result = b2.contentHashCode()
            result = 31 * result + b3.contentHashCode()
            return result
        }
    }
}
