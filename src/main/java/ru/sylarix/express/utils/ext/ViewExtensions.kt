/*
 * Reads an EditText's hex input as bytes, stripping common separators before parsing with Hex.
 * getBytes builds on inputToByteArray and returns a zero-filled array of the requested length
 * whenever parsing yields null or a different size.
 */
package ru.sylarix.express.utils.ext

import android.widget.EditText
import net.talsaren.kab.utility.Hex

class ViewExtensions {
    companion object {
        fun EditText?.inputToByteArray(): ByteArray? {
            if (this == null) return null
            if (text != null) {
                return Hex.hexStringToByteArray(
                    text.toString()
                        .replace(" ", "")
                        .replace("-", "")
                        .replace(":", "")
                        .replace("&", "")
                        .replace("@", "")
                )
            }

            return null
        }

        fun EditText.getBytes(length: Int): ByteArray {
            var data = inputToByteArray()
            if (data == null || data.size != length) {
                data = ByteArray(length)
                data.fill(0x00)
            }

            return data
        }
    }
}
