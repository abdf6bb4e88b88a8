/*
 * Turns the view's dump content into display rows on a background thread and hands the resulting
 * UI state to the view on the main thread. Content lists pushed into a BehaviorSubject are
 * converted one at a time. Byte blocks become hex lines sized to the view's width, while titles
 * and texts pass through unchanged. attach must run first, because it sets the view and injects
 * the logger. subscribe then starts the pipeline and feeds the initial content, and unsubscribe
 * disposes it.
 */
package ru.sylarix.express.mvp.keys.dumpview

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.mvp.keys.dumpview.DumpViewContract.Content
import ru.sylarix.express.mvp.keys.dumpview.DumpViewContract.UIState
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.log.ILogger

class DumpViewPresenter : DumpViewContract.Presenter {

    @Inject
    lateinit var l: ILogger

    private lateinit var view: DumpViewContract.View

    private var dumpDisposable: Disposable? = null

    private val dumpSubject = BehaviorSubject.create<ArrayList<Content>>()
    /**
     * Set after the first render, so a later subscribe does not push the same content into the
     * subject a second time.
     */
    private val viewItemsSet = AtomicBoolean(false)

    private fun nullHex(chunkSize: Int): String {
        return StringBuilder().apply {
            for (i in 0 until chunkSize) {
                append("..")
            }
        }.toString()
    }

    /**
     * Pads a short chunk with ".." for each missing byte, so every hex line has chunkSize*2
     * characters. For example, 3 bytes with chunkSize 8 give 6 hex characters plus 10 dots.
     */
    private fun createValuableHexString(bytes: ByteArray?, chunkSize: Int): String {
        return if (bytes == null) {
            nullHex(chunkSize)
        } else if (bytes.size in 1 until chunkSize) {
            val zeroBytesNumber = chunkSize - bytes.size
            StringBuilder().apply {
                append(bytes.toHexString())
                for (i in 0 until zeroBytesNumber) {
                    append("..")
                }
            }.toString()
        } else if (bytes.size == chunkSize) {
            bytes.toHexString()
        } else {
            throw IllegalArgumentException("Wrong bytes size: ${bytes.size}")
        }
    }

    /**
     * Splits the array into consecutive pieces of chunkSize bytes, where only the last piece may
     * be shorter.
     */
    private fun ByteArray.chunked(chunkSize: Int): ArrayList<ByteArray> {
        val list = arrayListOf<ByteArray>()
        for (ba in toList().chunked(chunkSize)) {
            list.add(ba.toByteArray())
        }
        return list
    }

    /**
     * Each list emitted by the subject is rebuilt into a complete set of rows, which replaces the
     * items the view shows rather than adding to them.
     */
    private fun createDumpObservable(): Disposable {
        return dumpSubject
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .switchMap {
                // Wait up to a second for the view to be rendered
                var waitingMillis = 1000
                // Polls every 10 ms and blocks the computation thread for at most about 100 polls.
                while (view.viewRendered().not() && waitingMillis > 0) {
                    Thread.sleep(10)
                    waitingMillis -= 10
                }
                // If the view is still not rendered, the constant 8 is used as the character
                // width, which gives 4 bytes per line.
                val maxCharsPerLine = if (view.viewRendered()) view.getMaxCharsPerLine() else DEFAULT_BYTE_CHUNK_SIZE
                // Each byte takes two hex characters, so a width of 33 gives 16 bytes per line. A
                // width below 2 gives 0, which the chunking rejects with an exception that reaches
                // onError.
                val chunkSize = maxCharsPerLine / 2
                val dumpItemsList = arrayListOf<DumpViewItem>()
                for (dumpLine in it) {
                    when (dumpLine) {
                        is Content.Bytes -> {
                            for ((index, bArray) in dumpLine.bytes.chunked(chunkSize).withIndex()) {

                                if (bArray.size == 0) {
                                    break
                                }
                                // index is the byte offset of the line's first byte, so the third
                                // line with chunkSize 8 starts at 16. Lines from
                                // alwaysVisibleOnFilter blocks stay shown when a filter does not
                                // match.
                                dumpItemsList.add(DumpViewItem.HexLine(
                                    index = index * chunkSize,
                                    lineValuableContent = createValuableHexString(bArray, chunkSize),
                                    filterString = null,
                                    shouldHideIfFilterNotMatched = dumpLine.alwaysVisibleOnFilter.not()
                                ))
                            }
                        }
                        is Content.Title -> {
                            dumpItemsList.add(DumpViewItem.TitleLine(
                                title = dumpLine.title
                            ))
                        }
                        is Content.Text -> {
                            dumpItemsList.add(DumpViewItem.TextLine(
                                textLine = dumpLine.text
                            ))
                        }
                    }
                }
                // Keeps the rest of the view's current state and replaces only its items.
                Observable.just(view.getUIState().copy(items = dumpItemsList))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<UIState>() {
                override fun onNext(uiState: UIState) {
                    view.renderUI(uiState)
                    viewItemsSet.set(true)
                }

                // An error ends this pipeline, and nothing more is rendered until subscribe builds
                // a new one.
                override fun onError(e: Throwable) {
                    l.e("DumpViewPresenter error (observable)", e)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * On a later subscribe the BehaviorSubject replays its last list to the new pipeline, so the
     * rows are rebuilt without another onNext.
     */
    override fun subscribe() {
        view.observeFilters()
        dumpDisposable = createDumpObservable()
        if (viewItemsSet.get().not()) {
            dumpSubject.onNext(view.getParameters().content)
        }
    }

    override fun unsubscribe() {
        dumpDisposable?.dispose()
    }

    /**
     * Must be called before subscribe, because view and l are lateinit and any earlier use throws.
     */
    override fun attach(view: DumpViewContract.View): DumpViewPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("DumpViewPresenter")
        return this
    }

    companion object {
        private const val DEFAULT_BYTE_CHUNK_SIZE: Int = 8
    }
}
