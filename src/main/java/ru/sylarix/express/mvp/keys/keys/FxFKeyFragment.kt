package ru.sylarix.express.mvp.keys.keys

import android.util.Log
import android.widget.EditText

abstract class FxFKeyFragment: IkeyExpressKeyFragment() {

    /**
     * Always returns 16 bytes. A null field gives zeros; unparsable input or a wrong length also
     * gives zeros, after a logged warning.
     */
    fun getPage16Bytes(et: EditText?): ByteArray {
        // falls back to a 16b zero array
        return if (et == null)
            ByteArray(16)
        else {
            var b = inputToByteArray(et)
            if (b == null || b.size != 16) {
                    Log.w("FXF", "Bad page for et: ${et.text}")
                    b = ByteArray(16)
                }
            b
            }
    }

    /**
     * Same rule as getPage16Bytes, but for 4-byte pages.
     */
    fun getPage4Bytes(et: EditText?): ByteArray {
        // falls back to a 4b zero array
        return if (et == null)
            ByteArray(4)
        else {
            var b = inputToByteArray(et)
            if (b == null || b.size != 4) {
                Log.w("FXF", "Bad page for et (4): ${et.text}")
                b = ByteArray(4)
            }
            b
        }
    }
}
