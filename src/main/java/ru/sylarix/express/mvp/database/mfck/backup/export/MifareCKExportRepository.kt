package ru.sylarix.express.mvp.database.mfck.backup.export

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.observers.DisposableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean

import net.talsaren.kitty.orm.query.QueryParameters

import org.apache.commons.io.FileUtils

import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyMapper
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.log.ILogger

/**
 * Mifare CK DB File Export Repository
 */

class MifareCKExportRepository(private val mapper: StandardCryptoKeyMapper,
                               private val tempFile: File,
                               l: ILogger) {

    /**
     * Counted once at construction; rows added later are neither paged nor reflected in the tick
     * total.
     */
    private val overallTaskCount = mapper.countAll()
    private var current = 1L

    /**
     * Recreating the file empties it, since every record is later appended rather than
     * overwritten.
     */
    init {
        l.setTag("MCKER")
        tempFile.delete()
        tempFile.createNewFile()
    }

    fun getOverallTaskCount() = overallTaskCount

    private var fileWriterObservable: DisposableObserver<StandardCryptoKeyModel>? = null

    private val started = AtomicBoolean(false)

    fun isStarted() = started.get()

    fun generateBackup(onSuccess: ((File) -> Boolean),
                       onFail: ((Throwable) -> Boolean),
                       onTick: ((Long, Long) -> Boolean)) {
        // A repository produces at most one backup; a second call throws, unless disposeAll
        // stopped the first before it ended: the backup then starts over.
        if (!started.get()) {
            started.set(true)
            current = 1L
            FileUtils.write(tempFile, "", Charset.forName("UTF-8"))
            fileWriterObservable = Observable.create(
                CryptoKeysObservable(
                    mapper,
                    this.overallTaskCount.toInt()
                )
            )
                .flatMap { Observable.fromIterable(it).doOnNext {
                        // Appends one hex line per key, opening the file for each record; a write
                        // failure reaches onError.
                        FileUtils.write(
                            tempFile,
                            it.code.toHexString() + System.getProperty("line.separator"),
                            Charset.forName("UTF-8"),
                            true)
                    }}
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object: DisposableObserver<StandardCryptoKeyModel>() {
                    override fun onComplete() {
                        dispose()
                        onSuccess.invoke(tempFile)
                    }

                    override fun onNext(t: StandardCryptoKeyModel) {
                        // current starts at 1, so the first record reports (1, total).
                        onTick.invoke(current, overallTaskCount)
                        current++
                    }

                    override fun onError(e: Throwable) {
                        dispose()
                        onFail.invoke(e)
                    }
                })
        } else {
            throw IllegalStateException("Object already used")
        }
    }

    /**
     * Can be called repeatedly; the observer is cleared after the first call. A backup stopped
     * before it ended counts as not started, so the next generateBackup runs it again.
     */
    fun disposeAll() {
        if (fileWriterObservable != null) {
            if (!fileWriterObservable!!.isDisposed) {
                fileWriterObservable!!.dispose()
                started.set(false)
            }
            fileWriterObservable = null
        }
    }

    class CryptoKeysObservable(private val mapper: StandardCryptoKeyMapper, private val recordsAmount: Int)
        : ObservableOnSubscribe<List<StandardCryptoKeyModel>> {

        /**
         * Not reset in subscribe, so one instance serves a single subscription.
         */
        private var pageIndex: Long = 0L

        override fun subscribe(e: ObservableEmitter<List<StandardCryptoKeyModel>>) {
            try {
                // "<=" queries one extra page: with 200 records it reads offsets 0, 100 and 200,
                // and the last is empty. With 0 records it reads offset 0 once.
                while (pageIndex * RECORDS_PER_PAGE <= recordsAmount) {
                    // Ordering by rowid keeps offset pages from overlapping or skipping rows.
                    val qp = QueryParameters().setOffset(pageIndex * RECORDS_PER_PAGE).setLimit(
                        RECORDS_PER_PAGE.toLong()).setOrderByColumns("rowid")
                    e.onNext(this.mapper.findAll(qp))
                    pageIndex++
                }

                e.onComplete()
            } catch (t: Throwable) {
                e.onError(t)
            }
        }

        companion object {
            const val RECORDS_PER_PAGE = 100
        }
    }
}
