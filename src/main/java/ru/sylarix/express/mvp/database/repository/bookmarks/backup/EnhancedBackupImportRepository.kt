package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.io.InputStreamReader
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointMapper
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger

/**
 * Imports a JSON backup read from the intent's data URI into the bookmark and place tables. Each
 * instance can run only once (an import that cancel stopped runs again), and progress is reported
 * through the callbacks passed to importBackup.
 */
class EnhancedBackupImportRepository(
    private val geoPointMapper: GeoPointMapper,
    private val bookmarkKeyMapper: BookmarkKeyMapper,
    private val intent: Intent,
    private val context: Context,
    private val l: ILogger?
) {

    init {
        l?.setTag(this::class.java.simpleName)
    }

    private val coroutineLauncher = CoroutineLauncher()

    /**
     * Overall count of import tasks, passed as total value to the onTick callback.
     */
    var overallTaskCount: Long = 0;

    /**
     * Count of already processed import tasks.
     */
    private var current: Long = 0;

    /**
     * Count of bookmark objects in the backup.
     */
    var bookmarksSize: Int = 0;

    /**
     * Count of [GeoPointModel] objects in the backup.
     */
    var placesSize: Int = 0;

    /**
     * Determines whether this object was run or not
     * each EnhancedBackupImportRepository object can be run only once
     */
    private val started = AtomicBoolean(false);

    /**
     * Set as the import's outcome reaches the main thread; cancel lets only an import not ended
     * run again.
     */
    private val ended = AtomicBoolean(false);

    /**
     * Flag for determine current object started or not
     */
    val isStarted: Boolean
        get() = started.get()

    /**
     * Parser of the backup json file
     */
    private lateinit var bookmarksJsonParser: BookmarksJsonParser

    /**
     * Backup importing worker
     * [onSuccess] is a callback that calls the main thread when data is loaded successfully
     * [onFail] is a callback that calls the main thread when the data was not loaded
     * [onTick] is a callback that calls the main thread when object added to database and return
     *          values inserted object and overall import tasks
     * [rewriteBookmarks] parameter for determined import mode
     *
     * @throws IllegalStateException if this method was used twice, unless cancel stopped the first
     */
    fun importBackup(
        onSuccess: () -> Boolean,
        onFail: (cause: Throwable) -> Boolean,
        onTick: (current: Long, overall: Long) -> Boolean,
        rewriteBookmarks: Boolean) {
        // The started flag is reset only by cancel before the import ends, so a second call throws
        // after a finished import; an import stopped by cancel runs again from its start.
        if (started.get()) throw IllegalStateException("Object already used");
        started.set(true);
        current = 0;

        // The callbacks' Boolean results are never read. Only the call on the main thread matters.
        val success = { ended.set(true); onSuccess() }
        val fail = { th: Throwable -> ended.set(true); onFail(th) }
        coroutineLauncher.launch {
            if (rewriteBookmarks) importBookmarks(success, fail, onTick)
            else importBookmarksNoRewrite(success, fail, onTick);
        }
    }

    /**
     * Cancels current work
     */
    fun cancel() {
        coroutineLauncher.stop();
        if (!ended.get()) started.set(false);
    }

    /**
     * Override entries in the bookmarks table
     *
     * [onSuccess] is a callback that calls the main thread when data is loaded successfully
     * [onFail] is a callback that calls the main thread when the data was not loaded,
     *     on empty backup file it gets [NoBookmarksToImportException]
     * [onTick] is a callback that calls the main thread when object added to database and return
     *     values inserted object and overall import tasks
     */
    private suspend fun importBookmarks(
        onSuccess: () -> Boolean,
        onFail: (cause: Throwable) -> Boolean,
        onTick: (current: Long, overall: Long) -> Boolean
    ) {
        try {
            bookmarksJsonParser = BookmarksJsonParser(intent, context);
            bookmarksJsonParser.prepareReader();
            val importBookmarks: HashMap<Long, BookmarkWrapper> = bookmarksJsonParser.getBookmarks();
            // The whole array is already parsed into memory, so the stream is closed before any
            // database work. The finally block closes it again on failure paths.
            bookmarksJsonParser.closeReader();
            // This check runs before anything is deleted, so an empty backup leaves the existing
            // tables untouched.
            if (importBookmarks.isEmpty()) throw NoBookmarksToImportException("Nothing to import");

            //remove all existsBookmarks entries before insert new...
            withContext(Dispatchers.IO) {
                // Places refer to bookmarks through bookmarksId, so they are removed before the
                // bookmarks they point at.
                geoPointMapper.deleteAll();
                bookmarkKeyMapper.deleteAll();
            }

            importBookmarks.values.forEach {
                insertBookmark(it, onTick)
            }

            withContext(Dispatchers.Main) {
                onSuccess.invoke()
            }
        } catch (th: Throwable) {
            l?.e("Error on importing bookmarks", th);
            withContext(Dispatchers.Main) {
                onFail.invoke(th)
            }
        } finally {
            // Runs on success and on failure. closeReader does nothing if the reader was never
            // opened.
            if (this::bookmarksJsonParser.isInitialized) bookmarksJsonParser.closeReader();
        }
    }

    /**
     * Only insert bookmarks
     *
     * [onSuccess] is a callback that calls the main thread when data is loaded successfully
     * [onFail] is a callback that calls the main thread when the data was not loaded,
     *     on empty backup file it gets [NoBookmarksToImportException]
     * [onTick] is a callback that calls the main thread when object added to database and return
     *     values inserted object and overall import tasks
     */
    private suspend fun importBookmarksNoRewrite(
        onSuccess: () -> Boolean,
        onFail: (cause: Throwable) -> Boolean,
        onTick: (current: Long, overall: Long) -> Boolean) {
        try {
            bookmarksJsonParser = BookmarksJsonParser(intent, context);
            bookmarksJsonParser.prepareReader();
            val importBookmarks: HashMap<Long, BookmarkWrapper> = bookmarksJsonParser.getBookmarks();
            bookmarksJsonParser.closeReader();
            if (importBookmarks.isEmpty()) throw NoBookmarksToImportException("Nothing to import");

            val existsBookmarks: List<BookmarkKeyModel> = withContext(Dispatchers.IO) {
                bookmarkKeyMapper.findAll().orEmpty()
            };

            val existsPlaces: HashMap<Int, ArrayList<BookmarkWrapper>> = HashMap();

            existsBookmarks.forEach {
                val bookmarkWrapper = BookmarkWrapper(it, ArrayList<PlacesWrapper>());
                bookmarkWrapper.places.addAll(withContext(Dispatchers.IO) {
                    geoPointMapper.findAll().orEmpty()
                        .filter { place -> place.bookmarksId == it.id }
                        .map { place -> PlacesWrapper(place) };
                });

                val hashCode = bookmarkWrapper.hashCode();
                // Buckets share a hash code, and each holds a list so that colliding but unequal
                // bookmarks are all kept.
                if (existsPlaces.containsKey(hashCode)) requireNotNull(existsPlaces[hashCode]).add(bookmarkWrapper)
                else existsPlaces[hashCode] = arrayListOf(bookmarkWrapper)
            }


            importBookmarks.values.forEach { j: BookmarkWrapper ->
                //find code bookmark exists
                val bookmarkWrapper = existsPlaces[j.hashCode()]?.find { o -> o == j };

                if (bookmarkWrapper == null) insertBookmark(j, onTick)
                else {
                    //if bookmark already exists - notify about it to callback
                    withContext(Dispatchers.Main) {
                        // A matched bookmark is not inserted, but it still counts one tick so
                        // progress keeps pace with overallTaskCount.
                        current++;
                        onTick.invoke(current, overallTaskCount)
                    }

                    val bookmarkId = bookmarkWrapper.bookmark.id;
                    j.places.forEach { k ->
                        val placesWrapper = bookmarkWrapper.places.find {
                            l -> l == k
                        };

                        if (placesWrapper == null) {
                            //place is missing in the existing bookmark - attach it
                            withContext(Dispatchers.IO) {
                                // The id is cleared so the database assigns a new one. The place
                                // is then re-pointed at the existing bookmark's id.
                                k.place.id = null;
                                k.place.bookmarksId = bookmarkId;
                                geoPointMapper.insert(k.place);
                            }
                            withContext(Dispatchers.Main) {
                                current++;
                                onTick.invoke(current, overallTaskCount)
                            }
                        } else {
                            // The matched place is removed so it can match only once. A second
                            // identical place in the backup is then inserted as new.
                            bookmarkWrapper.places.remove(placesWrapper);
                            withContext(Dispatchers.Main) {
                                current++;
                                onTick.invoke(current, overallTaskCount)
                            }
                        }
                    }
                }
            }

            withContext(Dispatchers.Main) {
                onSuccess.invoke()
            }
        } catch (th: Throwable) {
            l?.e("Error on importing bookmarks", th);
            withContext(Dispatchers.Main) {
                onFail.invoke(th)
            }
        } finally {
            if (this::bookmarksJsonParser.isInitialized) bookmarksJsonParser.closeReader();
        }
    }

    private suspend fun insertBookmark(
        importBMWrapper: BookmarkWrapper,
        onTick: (current: Long, overall: Long) -> Boolean
    ) {

        val bkm = importBMWrapper.bookmark;

        val newBkmId = withContext(Dispatchers.IO) {
            // The backup id is cleared before insert. The id returned by insert becomes the
            // bookmarksId of every attached place.
            bkm.id = null;
            bookmarkKeyMapper.insert(bkm)
        };

        withContext(Dispatchers.Main) {
            current++;
            onTick.invoke(current, overallTaskCount)
        }

        importBMWrapper.places.forEach {
            it.place.id = null;
            it.place.bookmarksId = newBkmId;
            withContext(Dispatchers.IO) {
                geoPointMapper.insert(it.place);
            }
            withContext(Dispatchers.Main) {
                current++;
                onTick.invoke(current, overallTaskCount)
            }
        };
    }

    private inner class BookmarksJsonParser(private val intent: Intent, private val context: Context) {
        lateinit var reader: InputStreamReader;
        lateinit var gson: Gson;
        lateinit var jsonArray: JsonArray;

        suspend fun prepareReader() {
            withContext(Dispatchers.IO) {
                // A null data URI or a null stream throws NullPointerException, which reaches
                // onFail.
                reader = InputStreamReader(context.contentResolver.openInputStream(intent.data!!)!!);
                gson = Gson();
                jsonArray = gson.fromJson(reader, JsonArray::class.java);
                // first array holds bookmarks, second one holds places
                bookmarksSize = jsonArray[0].asJsonArray.size();
                placesSize = jsonArray[1].asJsonArray.size();
                // One tick per bookmark and one per place. For example, 3 bookmarks and 5 places
                // give 8. Places dropped in getBookmarks still count, so the final tick can stay
                // below this total.
                overallTaskCount = (bookmarksSize + placesSize).toLong();
            }
        }

        suspend fun getBookmarks(): HashMap<Long, BookmarkWrapper> {
            val bookmarks = HashMap<Long, BookmarkWrapper>();
            withContext(Dispatchers.IO) {
                jsonArray[0].asJsonArray.forEach {
                    val bookmark = gson.fromJson(it, BookmarkKeyModel::class.java);
                    // Bookmarks are keyed by their backup id, so a repeated id keeps only the last
                    // entry.
                    bookmarks[bookmark.id] = BookmarkWrapper(bookmark, ArrayList());
                }
            }
            // If the places array is empty, index 1 is never iterated.
            if (placesSize > 0) {
                withContext(Dispatchers.IO) {
                    jsonArray[1].asJsonArray.forEach {
                        val place = gson.fromJson(it, GeoPointModel::class.java);
                        // A place whose bookmarksId matches no bookmark in this backup is silently
                        // skipped.
                        bookmarks[place.bookmarksId]?.places?.add(PlacesWrapper(place));
                    }
                }
            }
            return bookmarks;
        }

        suspend fun closeReader() {
            withContext(Dispatchers.IO) {
                if (this@BookmarksJsonParser::reader.isInitialized) reader.close();
            }
        }
    }

    /**
     * Holder object for Bookmark model with some additional options
     * @param bookmark is a full new [BookmarkKeyModel] model.
     * @param places list of attached places
     *
     * Note: id field in bookmark model ignoring on repeat import key bookmarks
     */
    private data class BookmarkWrapper(val bookmark: BookmarkKeyModel, val places: ArrayList<PlacesWrapper>) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true;
            if (javaClass != other?.javaClass) return false;

            other as BookmarkWrapper;

            // id is left out on purpose, since rows from another database carry unrelated ids.
            if (bookmark.keyType != other.bookmark.keyType) return false;
            if (bookmark.code != null) {
                if (other.bookmark.code == null) return false;
                // ByteArray fields are compared by content, not by reference.
                if (!bookmark.code.contentEquals(other.bookmark.code)) return false;
            } else if (other.bookmark.code != null) return false;

            if (bookmark.dump != null) {
                if (other.bookmark.dump == null) return false;
                if (!bookmark.dump.contentEquals(other.bookmark.dump)) return false;
            } else if (other.bookmark.dump != null) return false;

            if (bookmark.comment != other.bookmark.comment) return false;
            if (bookmark.name != other.bookmark.name) return false;

            return true
        };

        override fun hashCode(): Int {
            var result = bookmark.keyType.hashCode();
            // Arrays.hashCode gives 0 for null, so a null code or dump still hashes consistently.
            result = 31 * result + Arrays.hashCode(bookmark.code);
            result = 31 * result + Arrays.hashCode(bookmark.dump);
            // A null comment or name is skipped rather than mixed in. Equal objects have the same
            // nulls, so the hash stays consistent with equals.
            if (bookmark.comment != null) result = 31 * result + bookmark.comment.hashCode();
            if (bookmark.name != null) result = 31 * result + bookmark.name.hashCode();

            return result;
        }

        override fun toString(): String {
            return "BookmarkWrapper(bookmark=$bookmark, places=$places)";
        }


    };

    /**
     * Holder object for places json element
     * @param place Full Place object [GeoPointModel]
     */
    private data class PlacesWrapper(val place: GeoPointModel) {
        /**
         * Cached hash, where -1 means not yet computed. A real hash of -1 is simply recomputed on
         * each call.
         */
        private var hashCode: Int = -1;

        override fun equals(other: Any?): Boolean {
            if (this === other) return true;
            if (javaClass != other?.javaClass) return false;

            other as PlacesWrapper;

            // Only coordinates, comment and name decide equality. id and bookmarksId are rewritten
            // during import and do not affect the cached hash.
            if (place.latitude != other.place.latitude) return false;
            if (place.longitude != other.place.longitude) return false;
            if (place.comment != other.place.comment) return false;
            if (place.name != other.place.name) return false;

            return true
        }

        override fun hashCode(): Int {
            if (hashCode == -1) {
                var result = place.latitude.hashCode();
                result = 31 * result + place.longitude.hashCode();
                if (place.comment != null) result = 31 * result + place.comment.hashCode();
                if (place.name != null) result = 31 * result + place.name.hashCode();

                hashCode = result;

                return hashCode;
            }
            return hashCode;
        }

        override fun toString(): String {
            return "PlacesWrapper(place=$place)";
        }


    }

    /**
     * Passed to onFail when the backup holds no bookmarks.
     */
    class NoBookmarksToImportException(msg: String) : java.lang.RuntimeException(msg);

}
