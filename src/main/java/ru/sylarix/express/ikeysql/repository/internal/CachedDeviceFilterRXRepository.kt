package ru.sylarix.express.ikeysql.repository.internal

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import ru.sylarix.express.ikeysql.internal.FilterModel

/**
 * Runs filter writes off the main thread and reports the result on it.
 */
class CachedDeviceFilterRXRepository @Inject constructor(
    private val repository: CachedDeviceFilterAdapterRepository,
) {

    sealed class Task<T> {
        class NewFilter(val filter: FilterModel) : Task<Long>()
        class UpdateFilter(val filter: FilterModel) : Task<Long>()
        class DeleteFilter(val filter: FilterModel) : Task<Long>()
        class UpdateInTransaction(val filters: List<FilterModel>) : Task<Unit>()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> execute(task: Task<T>): T = when (task) {
        is Task.NewFilter -> repository.insert(task.filter) as T
        is Task.UpdateFilter -> repository.update(task.filter) as T
        is Task.DeleteFilter -> repository.delete(task.filter) as T
        is Task.UpdateInTransaction -> repository.updateInTransaction(task.filters) as T
    }

    fun <T : Any> runTask(task: Task<T>, observer: DisposableSingleObserver<T>): Disposable =
        Single.fromCallable { execute(task) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
}
