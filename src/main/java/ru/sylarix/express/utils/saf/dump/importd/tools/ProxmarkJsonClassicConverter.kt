/*
 * Parses a UTF-8 JSON dump whose "blocks" object maps the keys "0" to "63" to hex strings. The
 * blocks are packed into a 1024-byte array, 16 bytes each. A missing key, unparsable text or a
 * block not 16 bytes long yields null, and exceptions are logged.
 */
package ru.sylarix.express.utils.saf.dump.importd.tools

import android.util.Log
import org.json.JSONObject
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put

class ProxmarkJsonClassicConverter : DumpConverter {
	override fun convertFromBytes(b: ByteArray): ByteArray? {
		try {
			val dumpJsonText: String = String(b, Charsets.UTF_8)
			val jj = JSONObject(dumpJsonText).getJSONObject("blocks")
			val byteArray = ByteArray(1024)
			var blockNumber = 0
			var offset = 0
			val totalBlocks = 64
			while (blockNumber < totalBlocks) {
				val value = jj.getString(blockNumber.toString())
				val pointedValue = PrimitiveExtensions.hexStringToByteArray(value)
				if (pointedValue.size != 16) {
					return null
				}
				// Block n lands at offset n*16; e.g. block 3 fills bytes 48..63.
				byteArray.put(pointedValue, offset)
				offset += 16
				blockNumber++
			}
			return byteArray
		} catch (e: Throwable) {
			Log.e("ProxJsonConv", "error", e)
		}
		return null
	}
}
