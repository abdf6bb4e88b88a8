/*
 * Counts keys in the wallet database that match a filter by building an SQLite condition and
 * passing it to the keys mapper's countWhere. The synchronous getDuplicatesCount does the work,
 * and findDuplicatesCount wraps it in a Single that runs on the subscribe scheduler and reports on
 * the observe scheduler. The condition is an optional KeyType equality joined by AND to an
 * optional hex LIKE part chosen by the filter's searchIn value.
 */
package ru.sylarix.express.mvp.database.repository.database

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import net.talsaren.kitty.orm.enums.SQLiteOperator
import net.talsaren.kitty.orm.query.conditions.SQLiteConditionBuilder
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseMappers
import ru.sylarix.express.view.model.database.filter.Filter

/**
 * Репозиторий предназначен для взаимодействия с базой данных кошелька, на поиск схожих экземпляров ключей,
 * отдельных от избранных.
 * Реализован путем прямого подключения к базе данных кошелька
 */
class DatabaseDuplicateKeysRepository {

    /**
     * Подсчитать в базе кошелька количество ключей, подходящих под фильтр
     */
    fun findDuplicatesCount(f: Filter?,
                            database: IB2LocalDatabaseMappers?,
                            observer: DisposableSingleObserver<Long>,
                            observeOn: Scheduler = AndroidSchedulers.mainThread(),
                            subscribeOn: Scheduler = Schedulers.io()): Disposable {
        // The observer receives either the Long from getDuplicatesCount or its exception, such as
        // the one from a null database, through its error callback.
        return Single
                .fromCallable { getDuplicatesCount(f, database) }
                .observeOn(observeOn)
                .subscribeOn(subscribeOn)
                .subscribeWith(observer)
    }

    fun getDuplicatesCount(f: Filter?, database: IB2LocalDatabaseMappers?): Long {
        // A null filter yields 0 without touching the database, which is the only case in which a
        // null database does not throw.
        if (f == null) {
            return 0
        }

        val mapper: KeysMapper = database!!.keysMapper

        val conditionBuilder = SQLiteConditionBuilder()

        // KeyType is compared as an Int, and AND is appended only when a hex code is present.
        // Every hex branch below appends a term, so the AND is never left dangling.
        val type = f.keyType
        if (type != null) {
            val keyType: Int = type.toInt()
            conditionBuilder.addSQLOperator(SQLiteOperator.OPEN_SUBC)
                    .addColumn("KeyType")
                    .addSQLOperator(SQLiteOperator.EQUAL)
                    .addValue(keyType)
                    .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
            if (f.hexCode() != null) {
                conditionBuilder.addSQLOperator(SQLiteOperator.AND)
            }
        }

        // hex(Code) turns the stored blob into hex text, and the value is wrapped in %, so hexCode
        // AB12 matches any key whose hex text contains AB12.
        val hexCode: String? = f.hexCode()
        if (hexCode != null) {
            // searchIn 0 searches Code, 1 searches Dump and 2 searches either. If 1 or 2 is set
            // while hexDump() is null, or searchIn has any other value, the search falls back to
            // the final Code-only branch.
            if (f.searchIn == 0) {
                conditionBuilder.addSQLOperator(SQLiteOperator.OPEN_SUBC)
                        .addColumn("hex(Code)")
                        .addSQLOperator(SQLiteOperator.LIKE)
                        .addValue("%$hexCode%")
                        .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
            } else if (f.searchIn == 1 && f.hexDump() != null) {
                // search in dump
                conditionBuilder.addSQLOperator(SQLiteOperator.OPEN_SUBC)
                        .addColumn("hex(Dump)")
                        .addSQLOperator(SQLiteOperator.LIKE)
                        .addValue("%${f.hexDump()}%")
                        .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
            } else if (f.searchIn == 2 && f.hexDump() != null) {
                // search in code or dump
                conditionBuilder.addSQLOperator(SQLiteOperator.OPEN_SUBC).addSQLOperator(SQLiteOperator.OPEN_SUBC)
                        .addColumn("hex(Code)")
                        .addSQLOperator(SQLiteOperator.LIKE)
                        .addValue("%$hexCode%")
                        .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
                // The code and dump parts are grouped together, so a preceding KeyType condition
                // applies to both parts.
                conditionBuilder.addSQLOperator(SQLiteOperator.OR)
                // The second CLOSE_SUBC closes the outer group opened before the Code part, giving
                // the shape (KeyType = 3) AND ((hex(Code) LIKE ..) OR (hex(Dump) LIKE ..)).
                conditionBuilder.addSQLOperator(SQLiteOperator.OPEN_SUBC)
                        .addColumn("hex(Dump)")
                        .addSQLOperator(SQLiteOperator.LIKE)
                        .addValue("%${f.hexDump()}%")
                        .addSQLOperator(SQLiteOperator.CLOSE_SUBC).addSQLOperator(SQLiteOperator.CLOSE_SUBC)
            } else if (f.searchIn == 2 && f.hexDump() != null) {
                conditionBuilder.addSQLOperator(SQLiteOperator.OPEN_SUBC)
                        .addColumn("hex(Code)")
                        .addSQLOperator(SQLiteOperator.LIKE)
                        .addValue("%$hexCode%")
                        .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
                conditionBuilder.addSQLOperator(SQLiteOperator.OR)
                conditionBuilder.addSQLOperator(SQLiteOperator.OPEN_SUBC)
                        .addColumn("hex(Dump)")
                        .addSQLOperator(SQLiteOperator.LIKE)
                        .addValue("%${f.hexDump()}%")
                        .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
            } else {
                // dumb search
                conditionBuilder.addSQLOperator(SQLiteOperator.OPEN_SUBC)
                        .addColumn("hex(Code)")
                        .addSQLOperator(SQLiteOperator.LIKE)
                        .addValue("%$hexCode%")
                        .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
            }

        }

        // If a filter sets neither keyType nor a hex code, no condition is added before build() is
        // called.
        return mapper.countWhere(conditionBuilder.build())

    }

}
