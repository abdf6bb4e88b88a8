package ru.sylarix.express.mvp.database.repository.bookmarks

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import net.talsaren.kitty.orm.enums.SQLiteOperator
import net.talsaren.kitty.orm.query.conditions.SQLiteConditionBuilder
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.view.model.database.filter.Filter

/** Подсчёт ключей в избранном, подходящих под фильтр */
class BookmarksDuplicateKeysRepository {

    /**
     * Returns the subscription so the caller can dispose it. The count runs on subscribeOn (io by
     * default) and reaches observer on observeOn (main thread by default).
     */
    fun findDuplicatesCount(f: Filter?,
                            database: IkeyExpressDatabase,
                            observer: DisposableSingleObserver<Long>,
                            observeOn: Scheduler = AndroidSchedulers.mainThread(),
                            subscribeOn: Scheduler = Schedulers.io()
    ) : Disposable = Single.fromCallable { getDuplicatesCount(f, database) }
        .observeOn(observeOn)
        .subscribeOn(subscribeOn)
        .subscribeWith(observer)

    /**
     * A null filter gives 0 without touching the database. Otherwise the condition is built as a
     * flat token sequence: an optional key-type group, then AND, then an optional code or dump
     * group.
     */
    fun getDuplicatesCount(f: Filter?, database: IkeyExpressDatabase): Long {
        return when {
            f == null -> 0L
            else -> {
                val mapper = database.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper
                val builder = SQLiteConditionBuilder()
                val keyType = f.keyType
                // The key type is compared as an Int against the key_type column.
                if (keyType != null) {

                    // открываем скобку
                    builder
                            .addSQLOperator(SQLiteOperator.OPEN_SUBC)
                            // добавляем колонку типа ключа
                            .addColumn("key_type")
                            // добавляем оператор равенства к подзапросу
                            .addSQLOperator(SQLiteOperator.EQUAL)
                            // добавляем аргумент в запрос
                            .addValue(keyType.toInt())
                            // закрываем скобку
                            .addSQLOperator(SQLiteOperator.CLOSE_SUBC)

                    // если задан код, следом пойдут условия по нему
                    if (f.hexCode() != null) builder.addSQLOperator(SQLiteOperator.AND)
                }

                // The AND appended above relies on hexCode() returning non-null here too. If the
                // two calls disagreed, the condition would end in a dangling AND or lose its
                // joining operator.
                val s = f.hexCode()
                // Each pattern wraps the hex string in %, so it matches anywhere inside the hex
                // column. For example, s = "A1" gives %A1%, which matches hex(code) = 00A1FF.
                if (s != null) {
                    // где искать: 0 - код, 1 - дамп, 3 - код и дамп, 2 - код или дамп
                    when {
                        // searchIn 0 searches the code only and does not need hexDump().
                        f.searchIn == 0 -> {
                            // открываем скобку
                            builder
                                    .addSQLOperator(SQLiteOperator.OPEN_SUBC)
                                    // добавляем колонку кода
                                    .addColumn("hex(code)")
                                    // добавляем оператор LIKE к подзапросу
                                    .addSQLOperator(SQLiteOperator.LIKE)
                                    // добавляем аргумент в запрос
                                    .addValue("%$s%")
                                    // закрываем скобку
                                    .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
                        }
                        // The dump branches need hexDump(). Without it they fall through to else,
                        // so searchIn 1 with no dump searches the code instead.
                        f.searchIn == 1 && f.hexDump() != null -> {
                            // открываем скобку
                            builder
                                    .addSQLOperator(SQLiteOperator.OPEN_SUBC)
                                    // добавляем колонку дампа
                                    .addColumn("hex(dump)")
                                    // добавляем оператор LIKE к подзапросу
                                    .addSQLOperator(SQLiteOperator.LIKE)
                                    // добавляем аргумент в запрос
                                    .addValue("%${f.hexDump()}%")
                                    // закрываем скобку
                                    .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
                        }
                        // searchIn 3 requires both the code and the dump to match.
                        f.searchIn == 3 && f.hexDump() != null -> {

                            // открываем скобку
                            builder
                                    .addSQLOperator(SQLiteOperator.OPEN_SUBC)
                                    // добавляем колонку кода
                                    .addColumn("hex(code)")
                                    // добавляем оператор LIKE к подзапросу
                                    .addSQLOperator(SQLiteOperator.LIKE)
                                    // добавляем аргумент в запрос
                                    .addValue("%$s%")
                                    // закрываем скобку
                                    .addSQLOperator(SQLiteOperator.CLOSE_SUBC)

                            builder.addSQLOperator(SQLiteOperator.AND)

                            // открываем скобку
                            builder
                                    .addSQLOperator(SQLiteOperator.OPEN_SUBC)
                                    // добавляем колонку дампа
                                    .addColumn("hex(dump)")
                                    // добавляем оператор LIKE к подзапросу
                                    .addSQLOperator(SQLiteOperator.LIKE)
                                    // добавляем аргумент в запрос
                                    .addValue("%${f.hexDump()}%")
                                    // закрываем скобку
                                    .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
                        }
                        // searchIn 2 accepts a match in either the code or the dump. Each side
                        // stays in its own parentheses around the OR, and the whole OR in another
                        // pair, so a preceding key type condition applies to both sides.
                        f.searchIn == 2 && f.hexDump() != null -> {

                            // открываем скобку
                            builder
                                    .addSQLOperator(SQLiteOperator.OPEN_SUBC).addSQLOperator(SQLiteOperator.OPEN_SUBC)
                                    // добавляем колонку кода
                                    .addColumn("hex(code)")
                                    // добавляем оператор LIKE к подзапросу
                                    .addSQLOperator(SQLiteOperator.LIKE)
                                    // добавляем аргумент в запрос
                                    .addValue("%$s%")
                                    // закрываем скобку
                                    .addSQLOperator(SQLiteOperator.CLOSE_SUBC)

                            builder.addSQLOperator(SQLiteOperator.OR)

                            // открываем скобку
                            builder
                                    .addSQLOperator(SQLiteOperator.OPEN_SUBC)
                                    // добавляем колонку дампа
                                    .addColumn("hex(dump)")
                                    // добавляем оператор LIKE к подзапросу
                                    .addSQLOperator(SQLiteOperator.LIKE)
                                    // добавляем аргумент в запрос
                                    .addValue("%${f.hexDump()}%")
                                    // закрываем скобку
                                    .addSQLOperator(SQLiteOperator.CLOSE_SUBC).addSQLOperator(SQLiteOperator.CLOSE_SUBC)
                        }
                        else -> {
                            // открываем скобку
                            builder
                                    .addSQLOperator(SQLiteOperator.OPEN_SUBC)
                                    // добавляем колонку кода
                                    .addColumn("hex(code)")
                                    // добавляем оператор LIKE к подзапросу
                                    .addSQLOperator(SQLiteOperator.LIKE)
                                    // добавляем аргумент в запрос
                                    .addValue("%$s%")
                                    // закрываем скобку
                                    .addSQLOperator(SQLiteOperator.CLOSE_SUBC)
                        }
                    }
                }
                // Counts the BookmarkKeyModel rows that match the built condition.
                mapper.countWhere(builder.build())
            }
        }
    }

}
