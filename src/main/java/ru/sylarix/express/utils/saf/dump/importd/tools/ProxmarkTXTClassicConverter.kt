/*
 * Reads a UTF-8 text dump line by line, each line being one hex-encoded 16-byte block, into a
 * 1024-byte array. It stops after 64 blocks and ignores later lines. Any line that does not decode
 * to 16 bytes yields null.
 */
package ru.sylarix.express.utils.saf.dump.importd.tools

import android.util.Log
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import java.util.Scanner

class ProxmarkTXTClassicConverter : DumpConverter {
	override fun convertFromBytes(b: ByteArray): ByteArray? {
		try {
			val dumpTxtText: String = String(b, Charsets.UTF_8)
			val sc = Scanner(dumpTxtText)
			val byteArray = ByteArray(1024)
			var totalBlocks = 0
			var offset = 0
			while (sc.hasNextLine()) {
				val it = sc.nextLine()
				val pointedValue = PrimitiveExtensions.hexStringToByteArray(it)
				if (pointedValue.size != 16) {
					return null
				}
				byteArray.put(pointedValue, offset)
				offset += 16
				totalBlocks++
				if (totalBlocks == 64) break
			}
			// Also reached with fewer than 64 lines; e.g. 10 lines fill bytes 0..159 and the rest
			// stay zero.
			return byteArray
		} catch (e: Throwable) {
			Log.e("ProxTXTConv", "error", e)
		}
		return null
	}

}
