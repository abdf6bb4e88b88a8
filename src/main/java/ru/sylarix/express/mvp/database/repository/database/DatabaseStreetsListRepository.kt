/*
 * Caches an alphabetically sorted list of address rows, one per street, for the database currently
 * open, and hands it out either synchronously or through an RxJava Single. The cache holds the
 * database info object it was built from and is reused only while that same object is passed in
 * again. It is cleared when the database state stops being ready, or when the merge code calls
 * dropCache. A filtered variant runs a separate keyed query each time and never touches the cache.
 * Both builders run under one lock.
 */
package ru.sylarix.express.mvp.database.repository.database

import androidx.lifecycle.Observer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference
import net.talsaren.kitty.orm.query.QueryParameters
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.mvp.database.repository.database.merge.MergeCacheDispatcher
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseMappers
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.view.model.database.filter.Filter

class DatabaseStreetsListRepository(
    externalDatabase: IB2LocalDatabaseManager
) : MergeCacheDispatcher {

    /**
     * Holds the rows and their street names as two parallel lists in the same sorted order, so
     * streetsNames[i] is the street of streets[i].
     */
    data class Streets(
        val streets: List<AddressesModel>,
        val streetsNames: MutableList<String?>
    )

    // Основной источник правды
    private val streetsList = AtomicReference<Pair<IB2LocalDatabaseInfo, Streets>?>(null)

    /**
     * Serializes the check-then-rebuild in getStreetsList and the filtered query, so one caller
     * rebuilds while others wait.
     */
    private val lock = Any()

    /**
     * Clearing on a not-ready state forces the next getStreetsList call to query again.
     */
    private val dbStateObserver = Observer<IB2LocalDatabaseState>{ state ->
        if(!state.isReady){
            streetsList.set(null)
        }
    }

    init{
        // observeForever keeps the observer active regardless of any lifecycle, and LiveData
        // requires this call on the main thread, so the repository must be built there.
        externalDatabase.liveData.observeForever(dbStateObserver)
    }

    fun clearCaches(){
        streetsList.set(null)
    }

    override fun dropCache() = clearCaches()

    fun loadStreets(
        observer: DisposableSingleObserver<Streets>,
        database: IB2LocalDatabaseMappers?,
        observeOn: Scheduler = AndroidSchedulers.mainThread(),
        subscribeOn: Scheduler = Schedulers.io()
    ): Disposable {
        // fromCallable routes exceptions, such as the one thrown for a null database, to
        // observer.onError; the query runs on subscribeOn and the result is delivered on
        // observeOn.
        return Single.fromCallable {
            getStreetsList(database)
        }
            .observeOn(observeOn)
            .subscribeOn(subscribeOn)
            .subscribeWith(observer)
    }

    fun getStreetsList(
        database: IB2LocalDatabaseMappers?
    ): Streets {
        synchronized(lock) {
            requireNotNull(database)

            // Если текущий набор улиц вычислен на текущей базе,
            // то мы возвращаем заранее посчитанный набор.
            // В противном случае - вычисляем заново и заменяем в кэше.

            val current = streetsList.get()
            if (current != null) {
                // Identity check: a different info object, even one with equal contents, triggers
                // a rebuild.
                if (current.first === database.database) {
                    return current.second
                }
            }

            // Запрос адресов, сгруппированных по улице
            val orderKeysMapper = database.addressesMapper
            // Grouping by the Street column yields one row per street.
            val parameters = QueryParameters().apply {
                groupByColumns = "Street"
            }
            val streets = orderKeysMapper.findAll(parameters).apply {
                // Comparing uppercased names makes the order case-insensitive: "apple" sorts
                // before "Banana", whereas plain comparison would put "Banana" first.
                sortWith { lhs, rhs ->
                    lhs.street.uppercase().compareTo(rhs.street.uppercase())
                }
            }

            // Built after sorting so the name list keeps the same order as the rows.
            val streetsNames = streets.map { streetName -> streetName.street }.toMutableList()

            val model = Streets(streets, streetsNames)
            streetsList.set(Pair(database.database, model))

            return model
        }
    }

    fun getStreetListFiltered(
        database: IB2LocalDatabaseMappers?,
        filter: Filter
    ): Streets {
        synchronized(lock) {
            // Throws IllegalArgumentException when the filter is unset, before the database is
            // even checked.
            require(filter.isSet())

            val streets = ArrayList<AddressesModel>()

            requireNotNull(database)
            val addressesMapper = database.addressesMapper

            // A missing key type is passed to the query as -1.
            val keyId = filter.keyType ?: -1
            val hexCodeVal = filter.hexCode()
            val searchInVal = filter.searchIn
            val hexDumpVal = filter.hexDump()
            val dateRangeVal = filter.dateRange?.from()
            val dateRangeToVal = filter.dateRange?.to()

            val addresses = addressesMapper.getAddressesWhereKeysAre(
                null,
                true,
                keyId,
                hexCodeVal,
                searchInVal,
                hexDumpVal,
                // date range
                dateRangeVal,
                dateRangeToVal
            )

            for (otherStreets in addresses) {
                // Rows whose street is null or empty are left out.
                if ((otherStreets.street?.length ?: 0) > 0) {
                    streets.add(otherStreets)
                }
            }

            streets.sortWith { lhs, rhs ->
                lhs.street.uppercase().compareTo(rhs.street.uppercase())
            }
            val streetsNames = streets.map { streetName -> streetName.street }.toMutableList()

            // This result is not stored in streetsList, so every call runs the query again.
            val model = Streets(streets, streetsNames)

            return model
        }
    }

}
