package ru.sylarix.express.mvp.database.mfck.backup.restore

import android.content.Context
import android.content.Intent

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean

import net.talsaren.kab.utility.Hex
import net.talsaren.kitty.orm.enums.SQLiteOperator
import net.talsaren.kitty.orm.query.conditions.SQLiteConditionBuilder

import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyMapper
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel
import ru.sylarix.express.utils.log.ILogger

class MifareCKImportRepository(
    private val ckMapper: StandardCryptoKeyMapper,
    private val intent: Intent,
    private val context: Context,
    private val l: ILogger?
) {

    private val started: AtomicBoolean = AtomicBoolean(false)

    private var lineDisposable: DisposableObserver<String>? = null

    private var addedKeys: Long = 0L
    private var linesCount: Long = 0L
    private var keysCount: Long = 0L

    init {
        l?.setTag(this.javaClass.simpleName)
    }

    fun isStarted(): Boolean {
        return started.get()
    }

    fun importCryptoKeys(
        onSuccess: () -> Boolean,
        onFail: (Throwable) -> Boolean,
        onTick: (Long, Long, Long) -> Boolean
    ) {
        if (started.get()) throw IllegalStateException("Object already used")
        started.set(true)
        // disposeAll clears started when it stops an import before it ends; the rerun counts anew.
        addedKeys = 0L
        linesCount = 0L
        keysCount = 0L

        lineDisposable = Observable.create(LineObservable(intent, context))
            .flatMap { filename: String ->
                Observable.just(filename)
                    .doOnNext { line ->
                        linesCount += 1L

                        var clean : String = Hex.removeAllExceptHexDigits(line)

                        if (clean.length == 12) {
                            keysCount += 1L

                            val builder = SQLiteConditionBuilder()
                            builder.addColumn("hex(code)")
                            builder.addSQLOperator(SQLiteOperator.LIKE)
                            builder.addValue("%$clean%")

                            if (ckMapper.countWhere(builder.build()) <= 0L) {
                                // add key
                                val bytes = Hex.hexStringToByteArray(clean)
                                if (bytes != null) {
                                    val model = StandardCryptoKeyModel()
                                    model.code = bytes
                                    ckMapper.insert(model)
                                    addedKeys += 1
                                }
                            }
                        }
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<String>() {
                override fun onComplete() {
                    dispose()
                    onSuccess()
                }

                override fun onNext(t: String) {
                    onTick.invoke(addedKeys, keysCount, linesCount)
                }

                override fun onError(e: Throwable) {
                    dispose()
                    onFail(e)
                }
            })
    }

    fun disposeAll() {
        lineDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                started.set(false)
            }

            lineDisposable = null
        }
    }


    inner class LineObservable(private val intent: Intent, private val context: Context) : ObservableOnSubscribe<String> {

        lateinit var reader: BufferedReader

        override fun subscribe(emitter: ObservableEmitter<String>) {
            try {
                val inputStream = context.contentResolver.openInputStream(intent.data!!)
                reader = BufferedReader(InputStreamReader(inputStream))

                ckMapper.deleteAllExceptStandardKeys()

                reader.useLines {
                    it.forEach {
                        emitter.onNext(it)
                    }
                }
                emitter.onComplete()
            } catch (t: Throwable) {
                l?.e("CK import error", t)
                emitter.onError(t)
            } finally {
                if (this::reader.isInitialized) {
                    try {
                        reader.close()
                    } catch (t: Throwable) {

                    }
                }
            }
        }
    }
}
