/*
 * Mutable key record of type, code, page option, dump and comment, exportable as Bundle.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle

interface IIKeyModel {
    var keyType: Int?
    var code: ByteArray?
    var pageOption: Int?
    var dump: ByteArray?
    var comment: String?

    fun toBundle(): Bundle?
}
