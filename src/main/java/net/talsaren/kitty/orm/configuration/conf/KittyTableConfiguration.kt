package net.talsaren.kitty.orm.configuration.conf

import android.database.sqlite.SQLiteDatabase
import java.lang.reflect.Field
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN
import net.talsaren.kitty.orm.annotations.column.constraints.DEFAULT
import net.talsaren.kitty.orm.annotations.column.constraints.FOREIGN_KEY
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE
import net.talsaren.kitty.orm.annotations.table.constraints.UNIQUE_T
import net.talsaren.kitty.orm.annotations.table.index.INDEX
import net.talsaren.kitty.orm.annotations.table.index.INDEX_ARRAY
import net.talsaren.kitty.orm.enums.TypeAffinities

/**
 * A model's table as its annotations declare it, and the connection its mapper works on.
 */
class KittyTableConfiguration(
    val modelClass: Class<*>,
    val tableName: String,
    val columns: List<Column>,
    private val connection: () -> SQLiteDatabase,
    val logTag: String,
    val isLoggingOn: Boolean
) {

    class Column(
        val field: Field,
        val name: String,
        val affinity: TypeAffinities,
        val order: Int,
        val isIPK: Boolean,
        val isNotNull: Boolean,
        val defaultValue: String?,
        val foreignKey: FOREIGN_KEY?
    )

    val ipkColumn: Column? get() = columns.firstOrNull { it.isIPK }

    fun database(): SQLiteDatabase = connection()

    /** The column of a field or column name, ignoring case. */
    fun columnFor(name: String): Column? =
        columns.firstOrNull { it.name.equals(name, true) } ?: columns.firstOrNull { it.field.name.equals(name, true) }

    /** CREATE TABLE and CREATE INDEX statements of the table. */
    fun createStatements(): List<String> {
        val defs = columns.map { c ->
            val sb = StringBuilder("${c.name} ${c.affinity.sql}")
            if (c.isIPK) sb.append(" PRIMARY KEY")
            if (c.isNotNull) sb.append(" NOT NULL")
            c.defaultValue?.let { sb.append(" DEFAULT ").append(it) }
            c.foreignKey?.reference?.let { r ->
                sb.append(" REFERENCES ${r.foreignTableName} (${r.foreignTableColumns})")
                sb.append(" ON UPDATE ${r.onUpdate.sql} ON DELETE ${r.onDelete.sql}")
            }
            sb.toString()
        }.toMutableList()
        modelClass.getAnnotation(UNIQUE_T::class.java)?.let {
            defs += "CONSTRAINT ${it.name} UNIQUE (${it.columns}) ON CONFLICT ${it.onConflict.name}"
        }
        val result = mutableListOf("CREATE TABLE IF NOT EXISTS $tableName (${defs.joinToString(", ")})")
        val indexes = mutableListOf<INDEX>()
        modelClass.getAnnotation(INDEX::class.java)?.let { indexes += it }
        modelClass.getAnnotation(INDEX_ARRAY::class.java)?.let { indexes += it.indexes }
        indexes.forEach { index ->
            val cols = index.columns.joinToString(", ") { "${it.name} ${it.sortingOrder.sql}" }
            result += "CREATE ${if (index.unique) "UNIQUE " else ""}INDEX IF NOT EXISTS ${index.name} ON $tableName ($cols)"
        }
        return result
    }

    companion object {
        /** Reads the table of a model class from its annotations. */
        @JvmStatic
        fun fromModel(
            modelClass: Class<*>,
            connection: () -> SQLiteDatabase,
            logTag: String,
            isLoggingOn: Boolean
        ): KittyTableConfiguration {
            val table = modelClass.getAnnotation(KITTY_TABLE::class.java)
                ?: throw IllegalArgumentException("${modelClass.name} has no KITTY_TABLE annotation")
            val columns = mutableListOf<Column>()
            var c: Class<*>? = modelClass
            while (c != null && c != Any::class.java) {
                for (f in c.declaredFields) {
                    val col = f.getAnnotation(KITTY_COLUMN::class.java) ?: continue
                    f.isAccessible = true
                    columns += Column(
                        f, col.name, col.affinity, col.order, col.isIPK,
                        f.isAnnotationPresent(NOT_NULL::class.java),
                        f.getAnnotation(DEFAULT::class.java)?.literalValue,
                        f.getAnnotation(FOREIGN_KEY::class.java)
                    )
                }
                c = c.superclass
            }
            columns.sortBy { it.order }
            return KittyTableConfiguration(modelClass, table.name, columns, connection, logTag, isLoggingOn)
        }
    }
}
