/*
 * Runtime exception holding the request, which may be null, and the unexpected reply bytes; its
 * message renders both with their sizes, and a null request shows its size as null.
 */
package ru.sylarix.express.hardware.device.protocol

import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

class UnexpectedAnswerException(val request : ByteArray?, val unexpectedAnswerBytes : ByteArray) :
		RuntimeException("Unexpected answer received for command " +
				"${request.toPrettyString()} [${request?.size}] : ${unexpectedAnswerBytes.toPrettyString()} [${unexpectedAnswerBytes.size}]")
