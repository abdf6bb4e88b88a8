/*
 * Deletes or renames a street in an external database's address and key tables. The work runs on
 * the IO scheduler, and results come back on the Android main thread. Each public method wraps its
 * private worker in a Single held by a shared CompositeDisposable. On success it clears the street
 * list caches; on failure it logs the error and passes it on. Renaming onto a street that already
 * has addresses merges the matching ones: their keys are moved to the existing address. Matching
 * uses a wrapper whose equality treats blank or zero fields as absent.
 */
package ru.sylarix.express.mvp.database.external.house

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import net.talsaren.kitty.orm.enums.SQLiteOperator
import net.talsaren.kitty.orm.query.conditions.SQLiteConditionBuilder
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseMappers
import ru.sylarix.express.utils.log.ILogger

class StreetNameRepository(private val streetsRepository: DatabaseStreetsListRepository,
                           logger: ILogger) : Disposable {

    val l: ILogger = logger.newInstance().also {
        it.setTag("SNR")
    }

    /**
     * Holds every running operation so that dispose() can cancel them all at once.
     */
    private val compositeDisposable = CompositeDisposable()

    fun deleteStreet(streetName: String,
                     externalDatabase: IB2LocalDatabaseMappers,
                     onFallBack: (Throwable) -> Unit,
                     onSuccess: () -> Unit) {
        compositeDisposable.add(
            Single.fromCallable {
                deleteStreet(streetName, externalDatabase)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<Boolean>() {
                    override fun onSuccess(t: Boolean) {
                        // Caches are cleared only after the delete succeeds, so the next street
                        // list load no longer shows the removed street.
                        streetsRepository.clearCaches()
                        onSuccess()
                    }

                    override fun onError(e: Throwable) {
                        // Any exception thrown by the worker arrives here on the main thread, and
                        // the caller's onSuccess is then not called.
                        l.e("Error on deleting street", e)
                        onFallBack(e)
                    }
                })
        )
    }

    private fun deleteStreet(streetName: String,
                             externalDatabase: IB2LocalDatabaseMappers): Boolean {


        val keysMapper = externalDatabase.keysMapper
        val addressesMapper = externalDatabase.addressesMapper


        // Keys go first because the subquery finds their addresses by street name; once the
        // addresses are deleted, it would match nothing and the keys would stay.
        keysMapper.deleteWhere("idx IN (SELECT ID from addresses WHERE Street = ?)", streetName)
        addressesMapper.deleteWhere("Street = ?", streetName)

        // The result is always true, and failures reach the caller only as exceptions through the
        // Single.
        return true
    }

    fun renameStreet(streetName: String,
                     newStreetName: String,
                     externalDatabase: IB2LocalDatabaseMappers,
                     onFallBack: (Throwable) -> Unit,
                     onSuccess: () -> Unit) {
        compositeDisposable.add(
            Single.fromCallable {
                renameStreet(streetName, newStreetName, externalDatabase)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<Boolean>() {
                    override fun onSuccess(t: Boolean) {
                        streetsRepository.clearCaches()
                        onSuccess()
                    }

                    override fun onError(e: Throwable) {
                        l.e("Error on renaming street", e)
                        onFallBack(e)
                    }
                })
        )
    }

    private fun renameStreet(oldName: String,
                             newName: String,
                             externalDatabase: IB2LocalDatabaseMappers): Boolean {

        val keysMapper = externalDatabase.keysMapper
        val addressesMapper = externalDatabase.addressesMapper


        // If no address has the new name yet, nothing can collide, so one update renames every row
        // of the old street.
        if (addressesMapper.countWhere("Street = ?", newName) == 0L) {
            val condition =
                SQLiteConditionBuilder()
                    .addColumn("Street")
                    .addSQLOperator(SQLiteOperator.EQUAL)
                    .addValue(oldName).build()
            // The model carries only the new name, and the column list passed to update names
            // street alone.
            val rename = AddressesModel()
                .also {
                    it.street = newName
                }
            addressesMapper.update(rename, condition, arrayOf("street"), 101)
            return true
        }

        // The new street already has addresses: those that collide with an existing one
        // get their keys moved to it and are deleted, the rest are simply renamed
        val aleadyExistAddressWrapper = HashSet<AddressWrapper>().apply {
            // The loaded rows are switched to the new name in place, so the comparison below
            // matches them on street too. For example, old "A" house 5 becomes "B" house 5, which
            // equals an existing "B" house 5.
            addAll(addressesMapper.findWhere("Street = ?", oldName).map {
                val addressesModel = it.apply { street = newName }
                val addressWrapper = AddressWrapper(addressesModel)
                return@map addressWrapper
            })
        }

        val destinationExistAddressWrapper = HashSet<AddressWrapper>().apply {
            addAll(addressesMapper.findWhere("Street = ?", newName).map {
                val addressWrapper = AddressWrapper(it)
                return@map addressWrapper
            })
        }

        aleadyExistAddressWrapper.forEach {
            // Set membership uses the wrapper's own equality, and firstOrNull then picks the equal
            // destination entry to read its id.
            it.renameToExistingAddress = if(it in destinationExistAddressWrapper) {
                destinationExistAddressWrapper.firstOrNull() {dit ->
                    dit == it
                }?.addressesModel?.id
            } else null
        }

        aleadyExistAddressWrapper.filter { it.renameToExistingAddress == null }.run {
            // Addresses with no twin on the new street are written back with the new name.
            addressesMapper.updateInTransaction(this.map { it.addressesModel })
        }

        aleadyExistAddressWrapper.filter { it.renameToExistingAddress != null }.run {
            this.forEach { aw ->
                keysMapper.startTransaction()
                // Keys that point at the old address id are repointed to the existing address;
                // this happens one address at a time, each in its own key transaction.
                keysMapper.update(KeysModel().apply{
                    idx = aw.renameToExistingAddress
                }, arrayOf("idx"), 101, "Idx = ?", arrayOf(aw.addressesModel.id))
                keysMapper.finishTransaction()
            }
            // The old rows are deleted only after their keys have moved, so no key is left
            // pointing at a removed address.
            addressesMapper.deleteInTransaction(this.map { it.addressesModel })
        }




        return true
    }

    override fun dispose() {
        // clear() disposes the pending operations but leaves the container open, so new operations
        // can still be added later.
        compositeDisposable.clear()
    }

    override fun isDisposed(): Boolean {
        return compositeDisposable.isDisposed
    }

    /**
     * Pairs an address with the id of the existing address it merges into; the id is null when the
     * address is simply renamed.
     */
    private data class AddressWrapper(val addressesModel: AddressesModel, var renameToExistingAddress: Long? = null) {

        // Blank strings and zero numbers count as absent values
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AddressWrapper

            // Blank text is compared as null, so body "" and body null count as equal; porch and
            // room use 0 in the same way.
            if (addressesModel.street?.takeIf { it.isNotBlank() } !=
                other.addressesModel.street?.takeIf { it.isNotBlank() }) return false
            if (addressesModel.house?.takeIf { it.isNotBlank() } !=
                other.addressesModel.house?.takeIf { it.isNotBlank() }) return false
            if (addressesModel.body?.takeIf { it.isNotBlank() } !=
                other.addressesModel.body?.takeIf { it.isNotBlank() }) return false
            if (addressesModel.porch?.takeIf { it != 0 } !=
                other.addressesModel.porch?.takeIf { it != 0 }) return false
            if (addressesModel.room?.takeIf { it != 0 } !=
                other.addressesModel.room?.takeIf { it != 0 }) return false
            return true
        }

        /**
         * The hash uses the same normalized fields as equals, and neither includes the row id.
         * Rows with equal address parts therefore collide in HashSet lookups.
         */
        override fun hashCode(): Int {
            var result = 31
            result = 31 * result + (addressesModel.street?.takeIf { it.isNotBlank() }?.hashCode() ?: 0)
            result = 31 * result + (addressesModel.house?.takeIf { it.isNotBlank() }?.hashCode() ?: 0)
            result = 31 * result + (addressesModel.body?.takeIf { it.isNotBlank() }?.hashCode() ?: 0)
            result = 31 * result + (addressesModel.porch?.takeIf { it != 0 }?.hashCode() ?: 0)
            result = 31 * result + (addressesModel.room?.takeIf { it != 0 }?.hashCode() ?: 0)
            return result
        }


    }

}
