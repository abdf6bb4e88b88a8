package net.talsaren.kitty.orm

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE
import net.talsaren.kitty.orm.annotations.KITTY_DATABASE_REGISTRY
import net.talsaren.kitty.orm.annotations.KITTY_REGISTRY_PAIR
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN
import net.talsaren.kitty.orm.annotations.column.constraints.DEFAULT
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration
import net.talsaren.kitty.orm.enums.AscDesc
import net.talsaren.kitty.orm.enums.SQLiteOperator
import net.talsaren.kitty.orm.enums.TypeAffinities
import net.talsaren.kitty.orm.query.QueryParameters
import net.talsaren.kitty.orm.query.conditions.SQLiteConditionBuilder
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@KITTY_TABLE(name = "notes")
class NoteModel : KittyModel() {
    @JvmField
    @KITTY_COLUMN(name = "id", affinity = TypeAffinities.INTEGER, order = 0, isIPK = true)
    var id: Long? = null

    @JvmField
    @KITTY_COLUMN(name = "Street", affinity = TypeAffinities.TEXT, order = 1)
    @NOT_NULL
    var street: String? = null

    @JvmField
    @KITTY_COLUMN(name = "code", affinity = TypeAffinities.NONE, order = 2)
    var code: ByteArray? = null

    @JvmField
    @KITTY_COLUMN(name = "priority", affinity = TypeAffinities.INTEGER, order = 3)
    @DEFAULT
    var priority: Int? = null
}

class NoteMapper(conf: KittyTableConfiguration, blank: NoteModel, password: String?) :
    KittyMapper<NoteModel>(conf, blank, password)

@KITTY_DATABASE(name = "kitty_test", version = 1)
@KITTY_DATABASE_REGISTRY(domainPairs = [KITTY_REGISTRY_PAIR(model = NoteModel::class, mapper = NoteMapper::class)])
class NotesDatabase(ctx: Context) : KittyDatabase(ctx)

@RunWith(RobolectricTestRunner::class)
class KittyDatabaseTest {

    private val db = NotesDatabase(ApplicationProvider.getApplicationContext())

    @After
    fun close() = db.close()

    private fun note(street: String, code: String) = NoteModel().apply {
        this.street = street
        this.code = code.toByteArray()
    }

    @Test
    fun conditionBuilderKeepsValuesOutOfTheSql() {
        val c = SQLiteConditionBuilder()
            .addSQLOperator(SQLiteOperator.OPEN_SUBC).addColumn("hex(code)").addSQLOperator(SQLiteOperator.LIKE)
            .addValue("%41'--%").addSQLOperator(SQLiteOperator.CLOSE_SUBC).build()
        assertEquals("(hex(code) LIKE ?)", c.where)
        assertEquals(listOf("%41'--%"), c.values.toList())
        assertEquals(
            " GROUP BY Street ORDER BY Street DESC LIMIT 10 OFFSET 20",
            QueryParameters().setGroupByColumns("Street").setOrderByColumns("Street")
                .setOrderAscDesc(AscDesc.DESCENDING).setLimit(10L).setOffset(20L).toSql()
        )
    }

    @Test
    fun roundTripThroughSqlite() {
        val mapper = db.getMapper(NoteModel::class.java) as NoteMapper
        val a = note("Lenina", "A")
        val id = mapper.insert(a)
        assertEquals(id, a.id)
        mapper.insertInTransaction(listOf(note("Mira", "B"), note("Lenina", "C")))

        val found = mapper.findByIPK(id)!!
        assertEquals("Lenina", found.street)
        assertArrayEquals("A".toByteArray(), found.code)
        assertEquals(0, found.priority)

        assertEquals(2L, mapper.countWhere("#?street = ?", "Lenina"))
        assertEquals(listOf("A", "C"), mapper.findWhere(QueryParameters().setOrderByColumns("code"), "Street = ?", arrayOf("Lenina")).map { String(it.code!!) })
        val hexA = SQLiteConditionBuilder().addColumn("hex(code)").addSQLOperator(SQLiteOperator.LIKE).addValue("%41%").build()
        assertEquals(1L, mapper.countWhere(hexA))

        val rename = NoteModel().apply { street = "Gagarina" }
        val renamed = mapper.update(rename, SQLiteConditionBuilder().addColumn("Street").addSQLOperator(SQLiteOperator.EQUAL).addValue("Lenina").build(), arrayOf("street"), KittyMapper.INCLUDE_FIELDS)
        assertEquals(2L, renamed)
        assertEquals("A", String(mapper.findByIPK(id)!!.code!!))
        assertEquals(listOf("Gagarina", "Mira"), mapper.findAll(QueryParameters().setGroupByColumns("Street").setOrderByColumns("Street")).map { it.street })

        assertEquals(1L, mapper.deleteByIPK(id))
        assertNull(mapper.findByIPK(id))
        assertEquals(2L, mapper.countAll())
    }

    @Test
    fun aScriptRunsEveryStatementItHolds() {
        // The merge and the correction tool send their trigger scripts this way, in one transaction.
        val mapper = db.getMapper(NoteModel::class.java) as NoteMapper
        mapper.rawExecSQL("""
BEGIN TRANSACTION;
DROP TRIGGER IF EXISTS notes_mark;
CREATE TRIGGER notes_mark AFTER INSERT ON notes
BEGIN
  UPDATE notes SET priority = CASE WHEN NEW.Street = 'a;b' THEN 2 ELSE 1 END WHERE id = NEW.id;
END;
COMMIT;
""")
        val id = mapper.insert(note("a;b", "A"))
        assertEquals(2, mapper.findByIPK(id)!!.priority)
    }
}
