package net.talsaren.kitty.orm

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import java.io.FileNotFoundException
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE_HELPER
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE_REGISTRY
import net.talsaren.kitty.orm.annotations.KITTY_EXTENDED_CRUD
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration
import net.talsaren.kitty.orm.exceptions.KittyDBVersionMismatchException
import net.talsaren.kitty.orm.exceptions.KittyExternalDBHasNotSupportedUserVersionException
import net.talsaren.kitty.orm.exceptions.KittyExternalDBSchemaMismatchException
import net.talsaren.kitty.orm.exceptions.KittyUnableToOpenDatabaseException
import net.talsaren.kitty.orm.util.KittySchemaColumnDefinition
import net.talsaren.kitty.orm.util.KittySchemaDefinition

/**
 * A database declared by the KITTY_DATABASE annotations of its subclass, on android.database.sqlite.
 *
 * The first constructor keeps the database in the application's databases folder under the
 * declared name and version: on create it runs the helper's create script (or, without one,
 * creates the registry's tables from their annotations), then the after-create script; on upgrade
 * it runs the file migrations or drops and creates the tables.
 *
 * The second opens an existing database file, which must carry the declared version and, when a
 * schema is given, match it. A password is taken for the encrypted files of the callers, but
 * android.database.sqlite cannot apply one: only plain files open.
 */
abstract class KittyDatabase {

    private val context: Context
    private val annotation: KITTY_DATABASE
    private val password: String?
    private val helper: SQLiteOpenHelper?
    private var external: SQLiteDatabase? = null
    private val mappers = HashMap<Class<*>, KittyMapper<*>>()

    constructor(ctx: Context) {
        context = ctx.applicationContext ?: ctx
        annotation = declaration()
        password = null
        helper = Helper()
    }

    constructor(ctx: Context, databaseFilePath: String, schemaDefinition: KittySchemaDefinition?, databasePassword: String?) {
        context = ctx.applicationContext ?: ctx
        annotation = declaration()
        password = databasePassword
        helper = null
        val db = openFile(databaseFilePath, SQLiteDatabase.OPEN_READWRITE)
        try {
            val version = userVersion(db)
            if (version <= 0) {
                throw KittyExternalDBHasNotSupportedUserVersionException("Database $databaseFilePath has user version $version")
            }
            if (version != annotation.version) {
                throw KittyDBVersionMismatchException("Database $databaseFilePath has version $version, expected ${annotation.version}")
            }
            if (schemaDefinition != null && !schemaMatches(annotation.logTag, schemaDefinition, db, true)) {
                throw KittyExternalDBSchemaMismatchException("Database $databaseFilePath does not match the expected schema")
            }
        } catch (t: Throwable) {
            db.close()
            throw t
        }
        db.setForeignKeyConstraintsEnabled(true)
        external = db
    }

    private fun declaration(): KITTY_DATABASE = javaClass.getAnnotation(KITTY_DATABASE::class.java)
        ?: throw IllegalStateException("${javaClass.name} has no KITTY_DATABASE annotation")

    private fun registry(): List<Pair<Class<*>, Class<*>>> =
        javaClass.getAnnotation(KITTY_DATABASE_REGISTRY::class.java)?.domainPairs
            ?.map { it.model.java to it.mapper.java } ?: emptyList()

    @Synchronized
    internal fun connection(): SQLiteDatabase =
        external ?: helper?.writableDatabase ?: throw IllegalStateException("Database is closed")

    /**
     * The mapper of a model class: the registry's, or else the one its KITTY_EXTENDED_CRUD names,
     * or a plain KittyMapper. One mapper per model class is kept.
     */
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <M : KittyModel, T : M> getMapper(modelClass: Class<T>): KittyMapper<M> {
        mappers[modelClass]?.let { return it as KittyMapper<M> }
        val mapperClass = registry().firstOrNull { it.first == modelClass }?.second
            ?: modelClass.getAnnotation(KITTY_EXTENDED_CRUD::class.java)?.extendedCrudController?.java
            ?: KittyMapper::class.java
        val configuration = KittyTableConfiguration.fromModel(
            modelClass, { connection() }, annotation.logTag, annotation.isLoggingOn
        )
        val blank = modelClass.getDeclaredConstructor().newInstance()
        val mapper = mapperClass.constructors.firstOrNull { it.parameterTypes.size == 3 && it.parameterTypes[0] == KittyTableConfiguration::class.java }
            ?.newInstance(configuration, blank, password) as? KittyMapper<*>
            ?: throw IllegalStateException("${mapperClass.name} has no (KittyTableConfiguration, model, String) constructor")
        mappers[modelClass] = mapper
        return mapper as KittyMapper<M>
    }

    @Synchronized
    fun close() {
        mappers.clear()
        helper?.close()
        external?.close()
        external = null
    }

    private fun tableConfigurations(): List<KittyTableConfiguration> = registry().map {
        KittyTableConfiguration.fromModel(it.first, { connection() }, annotation.logTag, annotation.isLoggingOn)
    }

    private fun readAsset(path: String): String? {
        if (path.isBlank()) return null
        val name = path.removePrefix(ASSET_PREFIX)
        return try {
            context.assets.open(name).bufferedReader().use { it.readText() }
        } catch (e: FileNotFoundException) {
            null
        }
    }

    private fun runScript(db: SQLiteDatabase, path: String): Boolean {
        val script = readAsset(path) ?: return false
        splitStatements(script).forEach { db.execSQL(it) }
        return true
    }

    private fun createTables(db: SQLiteDatabase) {
        tableConfigurations().forEach { conf -> conf.createStatements().forEach { db.execSQL(it) } }
    }

    private inner class Helper : SQLiteOpenHelper(context, annotation.name, null, annotation.version) {
        private val scripts: KITTY_DATABASE_HELPER? = this@KittyDatabase.javaClass.getAnnotation(KITTY_DATABASE_HELPER::class.java)

        override fun onConfigure(db: SQLiteDatabase) {
            db.setForeignKeyConstraintsEnabled(true)
        }

        override fun onCreate(db: SQLiteDatabase) {
            if (scripts == null || !runScript(db, scripts.createScriptPath)) createTables(db)
            scripts?.let { runScript(db, it.afterCreateScriptPath) }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if (scripts?.onUpgradeBehavior == KITTY_DATABASE_HELPER.UpgradeBehavior.USE_FILE_MIGRATIONS) {
                for (v in oldVersion + 1..newVersion) {
                    runScript(db, scripts.migrationScriptsPath.trimEnd('/') + "/$v.sql")
                }
                runScript(db, scripts.afterMigrateScriptPath)
            } else {
                tableConfigurations().forEach { db.execSQL("DROP TABLE IF EXISTS ${it.tableName}") }
                onCreate(db)
            }
        }
    }

    companion object {
        private const val ASSET_PREFIX = "file:///android_asset/"

        /** Splits a script into statements at semicolons outside quotes. */
        @JvmStatic
        fun splitStatements(script: String): List<String> {
            val result = mutableListOf<String>()
            val sb = StringBuilder()
            var quote: Char? = null
            var i = 0
            while (i < script.length) {
                val ch = script[i]
                if (quote == null && ch == '-' && script.startsWith("--", i)) {
                    val end = script.indexOf('\n', i)
                    i = if (end < 0) script.length else end
                    continue
                }
                when {
                    quote != null && ch == quote -> quote = null
                    quote == null && (ch == '\'' || ch == '"') -> quote = ch
                }
                if (quote == null && ch == ';') {
                    sb.toString().trim().takeIf { it.isNotEmpty() }?.let { result += it }
                    sb.setLength(0)
                } else sb.append(ch)
                i++
            }
            sb.toString().trim().takeIf { it.isNotEmpty() }?.let { result += it }
            return result
        }

        private fun openFile(path: String, flags: Int): SQLiteDatabase = try {
            SQLiteDatabase.openDatabase(path, null, flags)
        } catch (t: Throwable) {
            throw KittyUnableToOpenDatabaseException("Unable to open database $path", t)
        }

        private fun userVersion(db: SQLiteDatabase): Int =
            db.rawQuery("PRAGMA user_version", null).use { if (it.moveToFirst()) it.getInt(0) else 0 }

        private fun schemaMatches(tag: String, definition: KittySchemaDefinition, db: SQLiteDatabase, strict: Boolean): Boolean {
            for ((table, expected) in definition.getDefinitions()) {
                val actual = db.rawQuery("SELECT name, type, \"notnull\", pk FROM pragma_table_info(?)", arrayOf(table)).use { c ->
                    val list = mutableListOf<KittySchemaColumnDefinition>()
                    while (c.moveToNext()) {
                        list += KittySchemaColumnDefinition(
                            c.getString(0),
                            KittySchemaColumnDefinition.PRAGMA_TYPES.fromDeclaredType(c.getString(1)),
                            c.getInt(2) != 0,
                            c.getInt(3) != 0
                        )
                    }
                    list
                }
                if (actual.isEmpty()) {
                    Log.w(tag, "Table $table is missing")
                    return false
                }
                val expectedColumns = (0 until expected.size()).map { expected.valueAt(it) }
                for (e in expectedColumns) {
                    val a = actual.firstOrNull { it.name.equals(e.name, true) }
                    if (a == null || a.type != e.type || a.isPk != e.isPk || (strict && a.isNotNull != e.isNotNull)) {
                        Log.w(tag, "Column $table.${e.name} is $a, expected $e")
                        return false
                    }
                }
                if (strict && actual.size != expectedColumns.size) {
                    Log.w(tag, "Table $table has ${actual.size} columns, expected ${expectedColumns.size}")
                    return false
                }
            }
            return true
        }

        /**
         * The user version of a database file.
         *
         * @throws KittyUnableToOpenDatabaseException when the file is not a readable database.
         */
        @JvmStatic
        fun getDatabaseVersion(databaseFilePath: String, databasePassword: String?): Int {
            val db = openFile(databaseFilePath, SQLiteDatabase.OPEN_READONLY)
            return try {
                userVersion(db)
            } catch (t: Throwable) {
                throw KittyUnableToOpenDatabaseException("Unable to read database $databaseFilePath", t)
            } finally {
                db.close()
            }
        }

        /**
         * Whether a database file holds the tables and columns of the definition. Strict also
         * needs the same NOT NULL constraints and no other columns in those tables.
         */
        @JvmStatic
        fun checkExternalDatabaseSchema(
            logTag: String,
            definition: KittySchemaDefinition,
            databaseFilePath: String,
            strict: Boolean,
            databasePassword: String?
        ): Boolean {
            val db = openFile(databaseFilePath, SQLiteDatabase.OPEN_READONLY)
            return try {
                schemaMatches(logTag, definition, db, strict)
            } finally {
                db.close()
            }
        }

        /** A read-only connection to a database file; the caller closes it. */
        @JvmStatic
        fun openDatabaseConnectionReadOnly(databaseFilePath: String, databasePassword: String?): SQLiteDatabase =
            openFile(databaseFilePath, SQLiteDatabase.OPEN_READONLY)
    }
}
