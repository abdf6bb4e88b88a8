/*
 * Pairs one request byte array with any number of acceptable response arrays, and compares and
 * hashes them by content rather than by array identity.
 */
package ru.sylarix.express.hardware.device.protocol

import java.util.Arrays

class ProtocolPair(
		val request : ByteArray,
		vararg val expectedResponse : ByteArray) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as ProtocolPair

		if (!Arrays.equals(request, other.request)) return false
		// deepEquals checks the responses by content and in order, so the same responses listed in
		// another order are unequal.
		if (!Arrays.deepEquals(expectedResponse, other.expectedResponse)) return false

		return true
	}

	override fun hashCode(): Int {
		var result = Arrays.hashCode(request)
		result = 31 * result + Arrays.deepHashCode(expectedResponse)
		return result
	}
}
