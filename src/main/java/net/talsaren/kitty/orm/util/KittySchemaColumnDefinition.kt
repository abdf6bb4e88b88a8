package net.talsaren.kitty.orm.util

/**
 * One column as PRAGMA table_info reports it: name, declared type, NOT NULL and primary key.
 */
data class KittySchemaColumnDefinition(
    val name: String,
    val type: PRAGMA_TYPES,
    val isNotNull: Boolean,
    val isPk: Boolean
) {
    @Suppress("EnumEntryName")
    enum class PRAGMA_TYPES(val sql: String) {
        integer("INTEGER"),
        text("TEXT"),
        real("REAL"),
        blob("BLOB"),
        numeric("NUMERIC");

        companion object {
            /** The type of a declared column type, by SQLite's affinity rules. */
            @JvmStatic
            fun fromDeclaredType(declared: String?): PRAGMA_TYPES {
                val t = declared?.uppercase() ?: ""
                return when {
                    t.contains("INT") -> integer
                    t.contains("CHAR") || t.contains("CLOB") || t.contains("TEXT") -> text
                    t.isEmpty() || t.contains("BLOB") -> blob
                    t.contains("REAL") || t.contains("FLOA") || t.contains("DOUB") -> real
                    else -> numeric
                }
            }
        }
    }
}
