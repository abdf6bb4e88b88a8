/*
 * Wraps KeyViewParams in a sealed model whose subclass depends on the key's SQL id. toBundle
 * stores the subclass's simple name under "type", and createFromBundle uses that name to pick
 * which subclass to rebuild.
 */
package ru.sylarix.express.mvp.keys.keys.selector

import android.os.Bundle
import ru.sylarix.keys.Key

sealed class MetaKeyModel(val parameters: KeyViewParams) {

    companion object {
        // MIFARE Plus keys get their own model that also carries the UI dump
        fun createMetaKey(sqlId: Int, parameters: KeyViewParams): MetaKeyModel {
            return when (sqlId) {
                Key.MFPlus4B1K.sqlId,
                Key.MFPlus7B1K.sqlId -> {
                    // A new MIFARE Plus model starts with no UI dump; uiDump is a var, so it can
                    // be set later.
                    MifarePlus(parameters, null)
                }
                else -> {
                    GenericKey(parameters)
                }
            }
        }

        fun createFromBundle(b: Bundle): MetaKeyModel {
            // The match uses class simple names, so renaming a subclass stops bundles written
            // before the rename from being read.
            return when (val type = b.getString("type")) {
                GenericKey::class.java.simpleName -> {
                    GenericKey(KeyViewParams.fromBundle(b.getBundle("parameters")))
                }
                MifarePlus::class.java.simpleName -> {
                    // getByteArray returns null when "uiDump" is absent, which the nullable field
                    // accepts.
                    MifarePlus(KeyViewParams.fromBundle(b.getBundle("parameters")), b.getByteArray("uiDump"))
                }
                else -> {
                    // A missing type also lands here and is reported as "null".
                    throw IllegalArgumentException("Unknown type parameter: $type")
                }
            }
        }
    }

    abstract fun toBundle(): Bundle

    class MifarePlus(parameters: KeyViewParams, var uiDump : ByteArray?): MetaKeyModel(parameters) {
        override fun toBundle(): Bundle {
            return Bundle().apply {
                putString("type", MifarePlus::class.java.simpleName)
                putBundle("parameters", parameters.toBundle())
                // A null uiDump is stored as null and comes back as null through createFromBundle.
                putByteArray("uiDump", uiDump)
            }
        }
    }

    class GenericKey(parameters: KeyViewParams): MetaKeyModel(parameters) {
        override fun toBundle(): Bundle {
            return Bundle().apply {
                putString("type", GenericKey::class.java.simpleName)
                putBundle("parameters", parameters.toBundle())
            }
        }
    }
}
