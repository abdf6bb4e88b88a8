/*
 * Manages the list of crypto keys: stored keys are read, saved and deleted through the
 * StandardCryptoKeyMapper, and every read result is merged with the six built-in keys in
 * DEFAULT_KEYS. Each public operation runs its database step on the io scheduler. It then hands
 * the re-read, sorted list to onSuccess on the main thread. On any error it logs the error and
 * passes DEFAULT_KEYS_LIST with the error to onFallBack. All pending operations are held in one
 * CompositeDisposable, which dispose clears.
 */
package ru.sylarix.express.mvp.database.mfck

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.nio.ByteBuffer
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyMapper
import ru.sylarix.express.ikeysql.internal.StandardCryptoKeyModel
import ru.sylarix.express.utils.log.ILogger

class MifareCryptoKeyRepository(private val database: IkeyExpressDatabase, logger: ILogger) : Disposable {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Logger derived from the injected one and tagged for this repository; used only by the
     * onError handlers below.
     */
    val l: ILogger = logger.newInstance().also { it.setTag("MFCryptoKeyRepo") }


    /**
     * Reads the merged key list off the main thread. The returned Disposable goes into
     * compositeDisposable so that dispose can cancel it before a callback fires. Even with nothing
     * stored, onSuccess still receives the six defaults.
     */
    fun loadStandardCryptoKeys(onFallBack: (List<StandardCryptoKeyModel>, Throwable) -> Unit, onSuccess: (List<StandardCryptoKeyModel>) -> Unit) {
        compositeDisposable.add(
                Single
                        .fromCallable(::getStandardKeys)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<List<StandardCryptoKeyModel>>() {
                            override fun onSuccess(t: List<StandardCryptoKeyModel>) {
                                onSuccess.invoke(t)
                            }

                            // On failure the caller gets a usable list made of the built-in keys
                            // only, not the stored ones, together with the error.
                            override fun onError(e: Throwable) {
                                l.e("Error on loading ck collection", e)
                                onFallBack.invoke(DEFAULT_KEYS_LIST, e)
                            }

                        })
        )
    }


    /**
     * Saves the given keys, minus any equal to a built-in key, then delivers the re-read list.
     * Threading and fallback follow loadStandardCryptoKeys.
     */
    fun saveStandardCryptoKeys(keysToSave: List<StandardCryptoKeyModel>, onFallBack: (List<StandardCryptoKeyModel>, Throwable) -> Unit, onSuccess: (List<StandardCryptoKeyModel>) -> Unit) {
        compositeDisposable.add(
                Single
                        .fromCallable {
                            saveStandardKeys(keysToSave)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<List<StandardCryptoKeyModel>>() {
                            override fun onSuccess(t: List<StandardCryptoKeyModel>) {
                                onSuccess.invoke(t)
                            }

                            override fun onError(e: Throwable) {
                                l.e("Error on saving ck collection", e)
                                onFallBack.invoke(DEFAULT_KEYS_LIST, e)
                            }

                        })
        )
    }

    /**
     * Deletes one stored row by id, then delivers the re-read list. Built-in keys still appear
     * afterwards because getStandardKeys always adds them.
     */
    fun deleteStandardCryptoKey(id: Long, onFallBack: (List<StandardCryptoKeyModel>, Throwable) -> Unit, onSuccess: (List<StandardCryptoKeyModel>) -> Unit) {
        compositeDisposable.add(
                Single
                        .fromCallable {
                            deleteStandardKey(id)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<List<StandardCryptoKeyModel>>() {
                            override fun onSuccess(t: List<StandardCryptoKeyModel>) {
                                onSuccess.invoke(t)
                            }

                            override fun onError(e: Throwable) {
                                l.e("Error on deleting ck", e)
                                onFallBack.invoke(DEFAULT_KEYS_LIST, e)
                            }

                        })
        )
    }

    /**
     * Runs the mapper's bulk delete, then delivers the re-read list with the same threading and
     * fallback as the other operations.
     */
    fun deleteAllExceptStandardKeys(onFallBack: (List<StandardCryptoKeyModel>, Throwable) -> Unit, onSuccess: (List<StandardCryptoKeyModel>) -> Unit) {
        compositeDisposable.add(
                Single
                        .fromCallable {
                            deleteAllExceptStandardKeys()
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<List<StandardCryptoKeyModel>>() {
                            override fun onSuccess(t: List<StandardCryptoKeyModel>) {
                                onSuccess.invoke(t)
                            }

                            override fun onError(e: Throwable) {
                                l.e("Error on deleting all except standard keys", e)
                                onFallBack.invoke(DEFAULT_KEYS_LIST, e)
                            }

                        })
        )
    }

    private fun deleteAllExceptStandardKeys(): List<StandardCryptoKeyModel> {
        val mapper = database.getMapper(StandardCryptoKeyModel::class.java) as StandardCryptoKeyMapper
        mapper.deleteAllExceptStandardKeys()
        return getStandardKeys()
    }

    private fun deleteStandardKey(id: Long): List<StandardCryptoKeyModel> {
        val mapper = database.getMapper(StandardCryptoKeyModel::class.java) as StandardCryptoKeyMapper
        mapper.deleteByIPK(id)
        return getStandardKeys()
    }

    /**
     * Converting to a set drops duplicates by the model's equals/hashCode, and filterNot removes
     * built-in keys, so only user keys reach saveInTransaction in one call. Example: three keys
     * where one equals a default and two equal each other result in one saved key.
     */
    private fun saveStandardKeys(keysToSave: List<StandardCryptoKeyModel>): List<StandardCryptoKeyModel> {
        val ksToSave = keysToSave.toHashSet()
        val keysToDelete = ksToSave.filterNot {
            DEFAULT_KEYS.contains(it)
        }

        val mapper = database.getMapper(StandardCryptoKeyModel::class.java) as StandardCryptoKeyMapper

        mapper.saveInTransaction(keysToDelete)

        return getStandardKeys()
    }

    /**
     * Blocking call, run on the io scheduler by the public operations. It starts from the defaults
     * and adds every stored row, so stored copies equal to a default collapse into one. The result
     * is then sorted by id, ascending.
     */
    @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
    fun getStandardKeys(): List<StandardCryptoKeyModel> {
        val mapper = database.getMapper(StandardCryptoKeyModel::class.java) as StandardCryptoKeyMapper

        val returnStorage = HashSet<StandardCryptoKeyModel>(DEFAULT_KEYS)

        returnStorage.addAll(mapper.findAll())

        return returnStorage
                .toList()
                .sortedWith(
                        Comparator { model1, model2 ->
                            if (model1.id > model2.id) {
                                1
                            } else if (model1.id < model2.id) {
                                -1
                            } else {
                                // Ties on id -1, the id of every built-in key, are broken by code.
                                // Two zero bytes are prepended so a 6-byte code becomes an 8-byte
                                // big-endian long that is never negative. Example: code 00 00 00
                                // 00 00 01 gives 1 and sorts before 00 00 00 00 01 00, which gives
                                // 256.
                                if (model1.id == -1L) {
                                    val key1 = ByteBuffer.wrap(byteArrayOf(0, 0) + model1.code).long
                                    val key2 = ByteBuffer.wrap(byteArrayOf(0, 0) + model2.code).long
                                    key1.compareTo(key2)
                                } else {
                                    // Equal ids other than -1 count as equal, so the stable sort
                                    // keeps their set iteration order.
                                    0
                                }

                            }
                        }
                )
    }

    /**
     * clear cancels every pending operation, so no callback runs afterwards. Unlike dispose on the
     * container, it still lets later calls add new work.
     */
    override fun dispose() {
        compositeDisposable.clear()
    }

    override fun isDisposed(): Boolean {
        return compositeDisposable.isDisposed
    }

    companion object {
        /**
         * Six 6-byte key codes that are always offered, whatever is stored.
         */
        val DEFAULT_KEYS_BA = listOf<ByteArray>(
                byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte()),
                byteArrayOf(0xA0.toByte(), 0xA1.toByte(), 0xA2.toByte(), 0xA3.toByte(), 0xA4.toByte(), 0xA5.toByte()),
                byteArrayOf(0xD3.toByte(), 0xF7.toByte(), 0xD3.toByte(), 0xF7.toByte(), 0xD3.toByte(), 0xF7.toByte()),
                byteArrayOf(0.toByte(), 0.toByte(), 0.toByte(), 0.toByte(), 0.toByte(), 0.toByte()),
                byteArrayOf(0xAA.toByte(), 0xBB.toByte(), 0xCC.toByte(), 0xDD.toByte(), 0xEE.toByte(), 0xFF.toByte()),
                byteArrayOf(0xB0.toByte(), 0xB1.toByte(), 0xB2.toByte(), 0xB3.toByte(), 0xB4.toByte(), 0xB5.toByte()))

        /**
         * Models built from DEFAULT_KEYS_BA with id -1, which the comparator uses to order them by
         * code.
         */
        val DEFAULT_KEYS: Set<StandardCryptoKeyModel> = DEFAULT_KEYS_BA.map { baKey ->
            StandardCryptoKeyModel().also { key ->
                key.id = -1L
                key.code = baKey
            }
        }.toHashSet()

        /**
         * List copy passed to onFallBack by every public operation on error.
         */
        val DEFAULT_KEYS_LIST: List<StandardCryptoKeyModel> = DEFAULT_KEYS.toList()


    }

}
