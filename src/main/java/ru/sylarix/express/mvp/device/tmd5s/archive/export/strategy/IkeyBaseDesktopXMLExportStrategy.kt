/*
 * Builds an XML document with one item element per selected archive record. It writes the document
 * to the temporary file on an RxJava io thread and delivers progress, error and completion
 * messages on the Android main thread. The constructor checks the parameters and empties the file;
 * start runs once, and abort disposes the subscription. The document and root element are created
 * lazily and shared by every item step. The root joins the document only after every item is
 * built, just before serialization.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

import net.talsaren.kab.utility.Hex

import org.w3c.dom.Document
import org.w3c.dom.Element

import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

class IkeyBaseDesktopXMLExportStrategy(override val exportParameters: ExportParameters,
                                       override val temporaryFile: File,
                                       override val l: ILogger) : IExportArchiveStrategy {

    companion object {
        /**
         * Pattern gives day, month and four-digit year, then 24-hour time to the minute.
         */
        val DATE_FORMATTER: SimpleDateFormat by lazy { SimpleDateFormat("dd.MM.yyyy HH:mm") }
    }

    private var disposable: Disposable? = null
    private val started = AtomicBoolean(false)
    private lateinit var document: Document
    private lateinit var rootElement: Element
    /**
     * One-based number of the next progress message; with three selected ids the messages are 1/3,
     * 2/3 and 3/3.
     */
    private var current: Long = 1L
    private val overallTaskCount: Long = exportParameters.selection.size.toLong()

    internal val logger = l.newInstance().apply { setTag(javaClass.simpleName) }

    /**
     * An empty cache or selection fails construction with IllegalArgumentException. The file is
     * deleted and recreated so each export starts from an empty file.
     */
    init {
        require(exportParameters.archiveRecordsCache.isNotEmpty())
        require(exportParameters.selection.isNotEmpty())
        temporaryFile.delete()
        temporaryFile.createNewFile()
    }

    override fun strategyId(): Int = IExportArchiveStrategy.EXPORT_OPTION_IKEYBASE_DESKTOP_XML

    override fun start(onMessage: (ExportProcessMessage) -> Unit) {
        // Instances are single-use: a second start throws IllegalStateException.
        check(!started.get()) { "Object already used" }
        started.set(true)
        disposable = Observable.fromCallable { exportParameters.selection }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { list -> Observable.fromIterable(list.sorted()) }
                .flatMap { id ->
                    Observable.fromCallable {
                        val item = documentLazy().createElement("item")
                        // The record must be an ArchiveKeyImpl, otherwise the cast throws and the
                        // stream ends in onError.
                        val data = (exportParameters.archiveRecordsCache.getValue(id)
                                ?: throw IllegalArgumentException("Required value was null.")) as ArchiveKeyImpl
                        item.setAttribute("written", if (data.keyRead()) "no" else "yes")
                        item.setAttribute("type", data.archiveKey().deviceKeyType.toString(10))
                        if (data.archiveKey().deviceKeyType == Key.MFSector.deviceId || data.archiveKey().deviceKeyType == Key.Ultralight16.deviceId)
                            // Only MFSector and Ultralight16 keys get a dump attribute;
                            // copyOf(0x41) cuts the dump to 0x41 bytes or pads a shorter one with
                            // zero bytes.
                            item.setAttribute("dump", Hex.toPrettyHexString(data.archiveKey().dump.copyOf(0x41), ' '))
                        // For MIFARE sectors the key code is taken from bytes 0x31..0x36 of the dump
                        item.setAttribute("code", Hex.toPrettyHexString(when (data.archiveKey().deviceKeyType) {
                            // Because copyOf pads first, a short dump yields zero bytes here
                            // instead of an index error.
                            Key.MFSector.deviceId -> data.archiveKey().dump.copyOf(0x41).let { byteArrayOf(it[0x31], it[0x32], it[0x33], it[0x34], it[0x35], it[0x36]) }
                            else -> data.archiveKey().keyCode
                        }, ' '))
                        item.setAttribute("date", DATE_FORMATTER.format(Date(data.date())))
                        rootElementLazy().appendChild(item)
                        // Emits progress for this item, then advances the counter for the next
                        // one.
                        ExportProcessMessage.ExportProgress(current, overallTaskCount).also { current += 1L }
                    }
                }
                .doOnComplete {
                    // Runs on the io thread after the last item and before onComplete is
                    // delivered; an exception here goes to onError, so ExportFinished is sent only
                    // after the file is fully written.
                    val transformer = TransformerFactory.newInstance().newTransformer()
                    documentLazy().appendChild(rootElementLazy())
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes")
                    transformer.setOutputProperty(OutputKeys.METHOD, "xml")
                    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
                    // use closes the stream even when transform throws.
                    FileOutputStream(temporaryFile).use { transformer.transform(DOMSource(documentLazy()), StreamResult(it)) }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExportProcessMessage>() {
                    override fun onNext(t: ExportProcessMessage) = onMessage(t)
                    // Any failure, from the lookup, the cast or the file write, is logged and
                    // passed to the callback as ExportError.
                    override fun onError(e: Throwable) {
                        logger.e("Failed to finish export routine!", e)
                        onMessage(ExportProcessMessage.ExportError(tr = e))
                    }

                    override fun onComplete() =
                    onMessage(ExportProcessMessage.ExportFinished(result = temporaryFile))

                })
    }

    override fun abort() {
        // Does nothing before start; after disposal, no further messages reach the callback.
        disposable?.dispose()
    }

    /**
     * Creates the document on the first call and returns the same instance afterwards.
     */
    private fun documentLazy(): Document {
        if (!::document.isInitialized)
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
        return document
    }

    private fun rootElementLazy(): Element {
        if (!::rootElement.isInitialized)
            // The root carries version 1 and is attached to the document only in doOnComplete, not
            // here.
            rootElement = documentLazy().createElement("tmd5s_archive").also { it.setAttribute("version", "1") }
        return rootElement
    }
}
