package ru.sylarix.express.mvp.database.bookmarks.backup.create

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.io.File
import java.io.Writer
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointMapper
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.database.repository.bookmarks.backup.BackupConstants
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger

/**
 * Writes every bookmark and every place into the backup file: a JSON array holding the array of
 * bookmarks and the array of places, the form the backup import reads.
 */
class BookmarksBackupCreatePresenter : BookmarksBackupCreateContract.Presenter {

    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var database: IkeyExpressDatabase
    @Inject
    lateinit var context: Context

    private lateinit var view: BookmarksBackupCreateContract.View

    private val cLauncher = CoroutineLauncher()

    private val mainHandler = Handler(Looper.getMainLooper())

    private var started = false

    companion object {
        /**
         * Writes the backup; onItem gets the count written so far and the whole count.
         */
        fun writeBackup(
            bookmarks: List<BookmarkKeyModel>,
            places: List<GeoPointModel>,
            writer: Writer,
            onItem: (current: Long, overall: Long) -> Unit = { _, _ -> },
        ) {
            val gson = Gson()
            val overall = (bookmarks.size + places.size).toLong()
            var current = 0L
            val bookmarksArray = JsonArray()
            bookmarks.forEach {
                bookmarksArray.add(gson.toJsonTree(it))
                onItem(++current, overall)
            }
            val placesArray = JsonArray()
            places.forEach {
                placesArray.add(gson.toJsonTree(it))
                onItem(++current, overall)
            }
            val backup = JsonArray()
            backup.add(bookmarksArray)
            backup.add(placesArray)
            gson.toJson(backup, writer)
            writer.flush()
        }
    }

    override fun backup() {
        if (started) return
        started = true
        cLauncher.launch {
            try {
                val bookmarks = (database.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper).findAll().orEmpty()
                if (bookmarks.isEmpty()) {
                    withContext(Dispatchers.Main) { view.onEmptyBookmarks() }
                    return@launch
                }
                val places = (database.getMapper(GeoPointModel::class.java) as GeoPointMapper).findAll().orEmpty()
                val file: File = BackupConstants.tempBackupFile(context)
                file.bufferedWriter().use { writer ->
                    writeBackup(bookmarks, places, writer) { current, overall ->
                        mainHandler.post { view.updateCounter(current, overall) }
                    }
                }
                mainHandler.post { view.onComplete(file) }
            } catch (t: Throwable) {
                l.e("Failed to create bookmarks backup", t)
                mainHandler.post { view.onError(t) }
            }
        }
    }

    override fun subscribe() {
        cLauncher.start()
        backup()
    }

    override fun unsubscribe() {
        cLauncher.stop()
        started = false
    }

    override fun attach(view: BookmarksBackupCreateContract.View): BookmarksBackupCreatePresenter {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("BookmarksBackupCreateP")
        this.view = view
        return this
    }
}
