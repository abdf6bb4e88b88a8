package ru.sylarix.express.hardware.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Tasks to run once a device connection is ready, by name. Each task is taken once by the screen
 * that runs it.
 */
class ConnectionTaskPool {

    private val tasks = LinkedHashSet<String>()

    private val liveData = MutableLiveData<Set<String>>(emptySet())

    fun provideLiveData(): LiveData<Set<String>> = liveData

    @Synchronized
    fun addTask(task: String) {
        tasks.add(task)
        liveData.postValue(tasks.toSet())
    }

    /**
     * Takes [task] out of the pool; true if it was there.
     */
    @Synchronized
    fun consumeTask(task: String): Boolean {
        val present = tasks.remove(task)
        if (present) liveData.postValue(tasks.toSet())
        return present
    }

    @Synchronized
    fun clearTasks() {
        tasks.clear()
        liveData.postValue(emptySet())
    }
}
