/*
 * Builds a side-by-side byte comparison of two keys, slot A and slot B, for the key diff screen.
 * Each slot is a KeyDiffLiveData filled either from a picked key source through addPickedKey or
 * from a dump file imported through DumpImportUtil and relayed by ImportedKeyLiveData. A
 * MediatorLiveData merges both slots into one DiffData, which is pushed into a PublishSubject
 * while the view is subscribed. On a computation thread each pair is split into hex rows sized to
 * the view width and tagged as equal, differing or one-sided, and the resulting UIState is
 * rendered on the main thread. attach must run first, and subscribe and unsubscribe gate both the
 * LiveData observation and the rendering.
 */
package ru.sylarix.express.mvp.keys.diff

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Named
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySourceReadException
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.keysource.pick.KeyPickRequest
import ru.sylarix.express.keysource.pick.titleRes
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.database.picker.toKeyPickerSource
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil
import ru.sylarix.express.view.model.ImportedKeyLiveData
import ru.sylarix.express.view.model.RequestedFileLiveData
import ru.sylarix.keys.Key

class KeyDiffPresenter : KeyDiffContract.Presenter {

    /**
     * Snapshot of both slots taken when either one changed; a null side means that slot is empty.
     */
    private data class DiffData(val keyA: KeyDiffLiveData.Key?, val keyB: KeyDiffLiveData.Key?)

    @Inject lateinit var context: Context
    @Inject @Named("Key diff A") lateinit var diffALiveData: KeyDiffLiveData
    @Inject @Named("Key diff B") lateinit var diffBLiveData: KeyDiffLiveData
    @Inject lateinit var importedKeyLiveData: ImportedKeyLiveData
    @Inject lateinit var l: ILogger
    @Inject lateinit var requestedFileLiveData: RequestedFileLiveData

    /**
     * Created in attach, so an import request before attach hits an uninitialized lateinit
     * property.
     */
    private lateinit var dumpImporter: IFileImportUtil<KeysModel>
    private lateinit var view: KeyDiffContract.View

    /**
     * Holds which slot the next file import fills. It is set just before requestImport and read
     * later by importObserver, so the side requested last is the one filled.
     */
    private var importToA: Boolean = true

    /**
     * Applies an imported dump to the slot chosen by importToA. The same tag, the presenter's
     * simple class name, is used to submit in requestImport and to consume here, and only a
     * non-null consumed model is applied. The label uses the same pattern as addPickedKey with the
     * import caption as its title, and the source is marked FILESYSTEM.
     */
    private val importObserver: Observer<HashMap<String, ImportedKeyLiveData.Model>> by lazy {
        Observer<HashMap<String, ImportedKeyLiveData.Model>> {
            val model = importedKeyLiveData.consume(this::class.java.simpleName)
            if(model != null){
                view.shortMessage(R.string.ie_dump_file_imported)
                when(importToA) {
                    true -> {
                        diffALiveData.value = KeyDiffLiveData.Key(
                            MessageFormat.format(
                                strCommonPattern,
                                strImport,
                                Key.keyForDatabaseId(model.keysModel.keyType.toInt()).localizedName(context),
                                model.keysModel.code.toPrettyString()
                            ),
                            model.keysModel,
                            KeyPickerSource.FILESYSTEM
                        )
                    }
                    false -> {
                        diffBLiveData.value = KeyDiffLiveData.Key(
                            MessageFormat.format(
                                strCommonPattern,
                                strImport,
                                Key.keyForDatabaseId(model.keysModel.keyType.toInt()).localizedName(context),
                                model.keysModel.code.toPrettyString()
                            ),
                            model.keysModel,
                            KeyPickerSource.FILESYSTEM
                        )
                    }
                }
            }
        }
    }

    /**
     * Starts from the current value of both slots and re-pairs on every change, reading the other
     * slot's current value. A change to A yields DiffData(newA, currentB), and clearing A yields
     * DiffData(null, currentB). It is lazy, so the injected slots exist before it is first built
     * in subscribe.
     */
    private val keyMediatorLiveData: MediatorLiveData<DiffData> by lazy {
        MediatorLiveData<DiffData>().also {
            it.value = DiffData(diffALiveData.value, diffBLiveData.value)
            it.addSource(diffALiveData) { value -> it.value = DiffData(value, diffBLiveData.value) }
            it.addSource(diffBLiveData) { value -> it.value = DiffData(diffALiveData.value, value) }
        }
    }

    /**
     * Resource strings are resolved on first use, after attach has injected the context.
     */
    private val strKeyType: String by lazy { context.getString(R.string.dk_key_type) }
    private val strKeyCode: String by lazy { context.getString(R.string.dk_key_code) }
    private val strReadFailed: String by lazy { context.getString(R.string.keysource_read_failed) }
    private val strKeyCodeNotSet: String by lazy { context.getString(R.string.dk_key_code_not_set) }
    private val strKeyDump: String by lazy { context.getString(R.string.dk_key_dumps) }
    private val strKeyDumpNotSet: String by lazy { context.getString(R.string.dk_key_no_dumps) }
    private val strCommonPattern: String by lazy { context.getString(R.string.dkf_common_pattern) }
    private val strImport: String by lazy { context.getString(R.string.dk_import) }

    /**
     * Fed only by the mediator observer in subscribe; keyDiffObservable turns each value into a
     * UIState.
     */
    private val keyDiffSubject: PublishSubject<DiffData> = PublishSubject.create()
    private val keyDiffDisposable: Disposable

    /**
     * Gates rendering: it is set in subscribe, cleared in unsubscribe and read from the Rx
     * observer in init, so it is shared across threads.
     */
    private val isResumed = AtomicBoolean(false)

    /**
     * Wraps one row of bytes with content-based equality, because a data class over ByteArray
     * would otherwise compare array references. Two null rows are equal and both hash to 0.
     */
    private data class ByteArrayWrapper(val byteArray: ByteArray?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ByteArrayWrapper

            if (byteArray != null) {
                if (other.byteArray == null) return false
                if (!byteArray.contentEquals(other.byteArray)) return false
            } else if (other.byteArray != null) return false

            return true
        }

        override fun hashCode(): Int {
            return byteArray?.contentHashCode() ?: 0
        }
    }

    override fun requestAPick(activity: AppCompatActivity) = requestPick(activity, "key_diff_pick_a")
    override fun requestBPick(activity: AppCompatActivity) = requestPick(activity, "key_diff_pick_b")

    /**
     * Opens the key picker for read-only access; the request key is what tells an A pick from a B
     * pick.
     */
    private fun requestPick(activity: AppCompatActivity, requestKey: String) {
        KeyPickContract.launch(
            fragmentManager = activity.supportFragmentManager,
            request = KeyPickRequest(
                requestKey = requestKey,
                minAccess = KeyAccess.READ_ONLY
            )
        )
    }

    /**
     * Reads the key behind ref and puts it into slot A or B. A KeySourceReadException is logged
     * and shown, using its localized text or the generic read-failure string, and a null key shows
     * the missing-key message. In both cases the slot is left unchanged. The last step assigns
     * LiveData.value, so this must resume on the main thread.
     */
    override suspend fun addPickedKey(toA: Boolean, ref: KeySourceRef) {
        val factory = IkeyExpressApplication.onlineDbComponent.keySourceFactory()
        val key: KeysModel?
        val description: String?
        try {
            val source = factory.open(ref)
            key = source.read()
            description = source.describe()
        } catch (e: KeySourceReadException) {
            l.e("Picked key read failed: ${e.message}", e)
            view.shortMessage(e.localizedError ?: strReadFailed)
            return
        }
        key ?: run { view.shortMessage(R.string.keysource_key_missing); return }

        // The source's own description is preferred; the title resource of the ref's kind is the
        // fallback label.
        val title = description ?: context.getString(ref.kind.titleRes())
        val labeled = KeyDiffLiveData.Key(
            MessageFormat.format(
                strCommonPattern,
                title,
                Key.keyForDatabaseId(key.keyType.toInt()).localizedName(context),
                key.code.toPrettyString()
            ),
            key,
            ref.kind.toKeyPickerSource()
        )
        (if (toA) diffALiveData else diffBLiveData).value = labeled
    }

    override fun importAFromFilesystem() {
        importToA = true
        requestImport()
    }

    override fun importBFromFilesystem() {
        importToA = false
        requestImport()
    }

    /**
     * Needs a view that returns an activity. The loaded key is only handed to importedKeyLiveData
     * here, and importObserver applies it once it is consumed.
     */
    private fun requestImport() {
        dumpImporter.importFile(
            requireNotNull(view.getIkeyActivity()),
            null,
            action = { _, loadedKey, _ ->
                importedKeyLiveData.submit(this::class.java.simpleName, loadedKey)
            }
        )
    }

    /**
     * Clearing a slot makes the mediator emit a pair with a null side, which renders an empty item
     * list.
     */
    override fun removeKeyA() {
        diffALiveData.value = null
    }

    override fun removeKeyB() {
        diffBLiveData.value = null
    }

    /**
     * Ends the diff pipeline for good; nothing resubscribes to the subject afterwards.
     */
    override fun onDestroy() {
        keyDiffDisposable.dispose()
    }

    override fun subscribe() {
        // Set before observing, because observing a started owner can deliver the current DiffData
        // straight away, and the render guard in init drops states while this flag is false.
        isResumed.set(true)
        view.observeFilters()
        keyMediatorLiveData.observe(view as LifecycleOwner, Observer { value ->
            keyDiffSubject.onNext(value)
            l.e(value.toString())
        })
        resumeImportRoutine()
    }

    override fun unsubscribe() {
        // Cleared first, so states still being computed on the computation thread are dropped
        // instead of being rendered to a paused view.
        isResumed.set(false)
        view.disposeUI()
        keyMediatorLiveData.removeObservers(view as LifecycleOwner)
        pauseImportRoutine()
    }

    /**
     * Must run before any other call: it sets the view, injects the fields and builds the importer
     * from the injected context, file LiveData and logger.
     */
    override fun attach(view: KeyDiffContract.View): KeyDiffPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        dumpImporter = DumpImportUtil(context, requestedFileLiveData, l)
        return this
    }

    private fun resumeImportRoutine() {
        // File import observation is only wired while the view reports itself visible;
        // pauseImportRoutine removes it either way.
        if(view.isViewVisible()){
            importedKeyLiveData.observe(view as LifecycleOwner, importObserver)
            dumpImporter.subscribe(requireNotNull(view.getIkeyActivity()), view as LifecycleOwner)
        }
    }

    private fun pauseImportRoutine(){
        importedKeyLiveData.removeObservers(view as LifecycleOwner)
        dumpImporter.unsubscribe(view as LifecycleOwner)
    }

    /**
     * Placeholder for a row that exists on one side only: one ".." per byte, so chunkSize 4 gives
     * eight dots.
     */
    private fun nullHex(chunkSize: Int): String {
        val sb = StringBuilder()
        for(x in 0 until chunkSize) sb.append("..")
        return sb.toString()
    }

    /**
     * Renders one row as hex and pads a short last row with ".." per missing byte. For chunkSize 4
     * and a 3-byte row, the result is the hex of three bytes followed by one "..". Rows from
     * getChunksFromByteArray are never empty or longer than chunkSize, so the exception branch is
     * never reached from them.
     */
    private fun createDiffHexString(bytes: ByteArray?, chunkSize: Int): String = when {
        bytes == null -> nullHex(chunkSize)
        bytes.size in 1 until chunkSize -> {
            val leftLen = chunkSize - bytes.size
            val sb = StringBuilder()
            sb.append(bytes.toHexString())
            for(x in 0 until leftLen) sb.append("..")
            sb.toString()
        }
        bytes.size == chunkSize -> bytes.toHexString()
        else -> throw IllegalArgumentException("Wrong bytes size: ${bytes.size}")
    }

    private fun getCollectionFromDump(databaseKeyObject: Key, dump: ByteArray?, chunkSize: Int):
            ArrayList<ByteArrayWrapper> = when {
        // A full Mifare1k dump, matched on length alone, is read in 65-byte groups and only the
        // first 64 bytes of each group are kept. The extra byte of each group is therefore left
        // out of the comparison.
        dump != null && dump.size == Key.Mifare1k.dumpLength -> {
            val byteArrayList: ArrayList<Byte> = arrayListOf()
            dump.toList().chunked(64 + 1).forEach { byteArrayList.addAll(it.take(64)) }
            getChunksFromByteArray(byteArrayList.toByteArray(), chunkSize)
        }
        // A sector-length dump of a sector key type loses its first byte, which the pipeline
        // passes on separately as the sector value.
        dump != null && dump.size == Key.MFSector.dumpLength
                && (databaseKeyObject is Key.MFSector
                || databaseKeyObject is Key.MFClassicSector) -> {
            getChunksFromByteArray(
                dump.copyOfRange(
                    1,
                    dump.size
                ), chunkSize
            )
        }
        else -> getChunksFromByteArray(dump, chunkSize)
    }

    private fun getBytesChunks(
        first: ByteArray?,
        firstKeyObject: Key,
        second: ByteArray?,
        secondKeyObject: Key,
        chunkSize: Int): Pair<ArrayList<ByteArrayWrapper>, ArrayList<ByteArrayWrapper>> {
        // The shorter side is padded with null rows so both lists have the same length and indexed
        // access in the pipeline stays in range. For example, 5 rows against 3 adds two null rows
        // to the second list.
        val firstCollection = getCollectionFromDump(firstKeyObject, first, chunkSize)
        val secondCollection = getCollectionFromDump(secondKeyObject, second, chunkSize)
        val countDiff = firstCollection.size - secondCollection.size
        when {
            countDiff > 0 -> for(x in 0 until countDiff) secondCollection.add(ByteArrayWrapper(null))
            countDiff < 0 -> for(x in 0 until -countDiff) firstCollection.add(ByteArrayWrapper(null))
        }

        return Pair(firstCollection, secondCollection)
    }

    private fun getChunksFromByteArray(b: ByteArray?, chunkSize: Int): ArrayList<ByteArrayWrapper> {
        // A null array yields an empty list. Otherwise every row holds chunkSize bytes except
        // possibly a shorter last one.
        return b?.toList()?.chunked(chunkSize)?.map { ByteArrayWrapper(it.toByteArray()) } as ArrayList? ?: arrayListOf()
    }

    /**
     * Each DiffData is turned into one full UIState. Polling for the rendered view happens inside
     * switchMap, on a computation thread; the states then arrive on the main thread. It checks
     * every 10 ms, up to 100 times, before giving up and falling back to the default width.
     */
    private val keyDiffObservable: Observable<KeyDiffContract.UIState> =
        keyDiffSubject.observeOn(Schedulers.computation())
            .switchMap { diffData: DiffData ->

                // Wait up to one second for the view to be rendered
                var waitMs = 1000
                while (!view.viewRendered() && waitMs > 0) {
                    Thread.sleep(10)
                    waitMs -= 10
                }

                // In the fallback, DEFAULT_BYTE_CHUNK_SIZE is taken as the character count, which
                // after halving gives rows of 4 bytes.
                val charsPerLine = when (view.viewRendered()) {
                    true -> view.getMaxCharsPerLine()
                    false -> DEFAULT_BYTE_CHUNK_SIZE
                }

                // Each byte takes two hex characters, so a width of 33 characters fits 16 bytes
                // per row. chunked needs a positive size, so the reported width must be at least
                // 2.
                val chunkSize = charsPerLine.div(2)

                val result: KeyDiffContract.UIState = when {
                    // Until both slots hold a key, no rows are built and only the two slots are
                    // passed on.
                    diffData.keyA == null || diffData.keyB == null -> {
                        KeyDiffContract.UIState(arrayListOf(), diffData.keyA, diffData.keyB,
                            keyOneReading = false, keyTwoReading = false, adapterBundle = null)
                    }
                    else -> {
                        val items = arrayListOf<KeyDiffItem>()
                        val firstKeyObject = Key.keyForDatabaseId(diffData.keyA.keysModel.keyType.toInt())
                        val secondKeyObject = Key.keyForDatabaseId(diffData.keyB.keysModel.keyType.toInt())

                        // For sector key types with a non-empty dump, the first dump byte is
                        // passed on as the sector; -1 marks its absence.
                        val wildcardA: Byte = if((firstKeyObject is Key.MFSector
                                    || firstKeyObject is Key.MFClassicSector)
                            && diffData.keyA.keysModel.dump != null
                            && diffData.keyA.keysModel.dump!!.isNotEmpty()) {
                            diffData.keyA.keysModel.dump!![0]
                        } else {
                            -1
                        }

                        val wildcardB: Byte = if((secondKeyObject is Key.MFSector
                                    || secondKeyObject is Key.MFClassicSector)
                            && diffData.keyB.keysModel.dump != null
                            && diffData.keyB.keysModel.dump!!.isNotEmpty()) {
                            diffData.keyB.keysModel.dump!![0]
                        } else {
                            -1
                        }

                        // Types
                        items.add(KeyDiffItem.TitleKeyDiffItem(title = strKeyType))
                        items.add(KeyDiffItem.KeyTypeKeyDiffItem(
                                typeA = firstKeyObject.localizedName(context),
                                typeB = secondKeyObject.localizedName(context),
                                diffType = when(diffData.keyA.keysModel.keyType) {
                                    // Type equality compares the raw database type ids, not the
                                    // resolved names.
                                    diffData.keyB.keysModel.keyType -> KeyDiffItem.DIFF_TYPE_EQUAL
                                    else -> KeyDiffItem.DIFF_TYPE_DIFFERS
                                },
                                sectorAIfPresent = wildcardA.toInt(),
                                sectorBIfPresent = wildcardB.toInt()
                                )
                        )

                        // Code
                        // colorType: 0 - equal, 1 - both present but different, 2 - one side missing
                        val codeChunks = getBytesChunks(diffData.keyA.keysModel.code, firstKeyObject,
                            diffData.keyB.keysModel.code, secondKeyObject, chunkSize)
                        when {
                            // Both lists have equal length after padding, so this is empty only
                            // when neither key has a code.
                            codeChunks.first.isNotEmpty() -> {
                                items.add(KeyDiffItem.TitleKeyDiffItem(title = strKeyCode))
                                var number = 0
                                // Rows are walked with a manual counter. It indexes the padded
                                // second list and gives each row its byte offset, number times
                                // chunkSize, so the fourth row at chunkSize 4 starts at 12.
                                codeChunks.first.forEach { wrapper ->
                                    val keyCodeElement = KeyDiffItem.KeyCodeKeyDiffItem(
                                        hexA = createDiffHexString(wrapper.byteArray, chunkSize),
                                        hexB = createDiffHexString(
                                            codeChunks.second[number].byteArray,
                                            chunkSize
                                        ),
                                        index = number.times(chunkSize),
                                        filterText = null,
                                        diffType = when {
                                            // Padding never leaves both rows null at the same
                                            // index, so equal content gives 0. A null on one side
                                            // gives 2, for example when A has a row and B has run
                                            // out. Any other mismatch gives 1.
                                            wrapper.byteArray.contentEquals(codeChunks.second[number].byteArray) ->
                                                0
                                            else -> {
                                                when {
                                                    wrapper.byteArray == null || codeChunks.second[number].byteArray == null ->
                                                        2
                                                    else -> 1
                                                }
                                            }
                                        })
                                    items.add(keyCodeElement)
                                    number++
                                }
                            }
                            else -> {
                                items.add(KeyDiffItem.TitleKeyDiffItem(title = strKeyCodeNotSet))
                            }
                        }

                        // Dump
                        val dumpChunks = getBytesChunks(diffData.keyA.keysModel.dump, firstKeyObject,
                            diffData.keyB.keysModel.dump, secondKeyObject, chunkSize)
                        // Builds rows the same way as the code section, but from the dumps after
                        // getCollectionFromDump has trimmed them, so the offsets refer to the
                        // trimmed bytes.
                        when {
                            dumpChunks.first.isNotEmpty() -> {
                                items.add(KeyDiffItem.TitleKeyDiffItem(title = strKeyDump))
                                var number = 0
                                dumpChunks.first.forEach { wrapper ->
                                    items.add(KeyDiffItem.KeyDumpKeyDiffItem(
                                        hexA = createDiffHexString(wrapper.byteArray, chunkSize),
                                        hexB = createDiffHexString(
                                            dumpChunks.second[number].byteArray,
                                            chunkSize
                                        ),
                                        index = number.times(chunkSize),
                                        filterText = null,
                                        diffType =
                                            when {
                                                wrapper.byteArray.contentEquals(dumpChunks.second[number].byteArray)
                                                -> 0
                                            else -> {
                                                when {
                                                    wrapper.byteArray == null || dumpChunks.second[number].byteArray == null ->
                                                        2
                                                    else -> 1
                                                }
                                            }
                                        })
                                    )
                                    number++
                                }
                            }
                            else -> {
                                items.add(KeyDiffItem.TitleKeyDiffItem(title = strKeyDumpNotSet))
                            }
                        }
                        KeyDiffContract.UIState(items, diffData.keyA, diffData.keyB,
                            keyOneReading = false, keyTwoReading = false, adapterBundle = null)
                    }
                }
                // The state is computed synchronously inside switchMap and emitted as a one-item
                // Observable.
                Observable.just(result)
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Subscribes once, at construction. The property initializers above run first, so the subject
     * and the observable already exist here. The view is only touched once states arrive, which
     * happens after attach and subscribe.
     */
    init {
        keyDiffDisposable = keyDiffObservable.subscribeWith(object : DisposableObserver<KeyDiffContract.UIState>() {
            override fun onNext(t: KeyDiffContract.UIState) {
                // States that arrive after disposal or while unsubscribed are dropped, not queued.
                when(isDisposed || !isResumed.get())
                {
                    false -> view.renderUI(t)
                    true -> {}
                }
            }

            // An error terminates the Rx stream, so after this point this presenter renders no
            // further states.
            override fun onError(e: Throwable) {
                l.e("KeyDiffPresenter error (observable)", e)
            }

            override fun onComplete() {}
        })
    }

    companion object {
        private const val DEFAULT_BYTE_CHUNK_SIZE = 8
    }
}
