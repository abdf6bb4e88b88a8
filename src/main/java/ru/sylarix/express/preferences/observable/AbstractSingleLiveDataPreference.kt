package ru.sylarix.express.preferences.observable

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * One stored value as LiveData. The value is kept as a string under [preferenceKey] in a shared
 * namespace; every accepted value is written through, and null removes the stored value. Until a
 * value is set, [getValue] gives the stored one, or [defaultValue] when nothing is stored.
 */
abstract class AbstractSingleLiveDataPreference<T>(appContext: Context) : MutableLiveData<T>() {

    private val prefs: SharedPreferences = appContext.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE)

    abstract fun defaultValue(): T

    abstract fun deserializeValue(stringRepresentation: String?): T?

    abstract fun serializeValue(value: T): String?

    /**
     * Key of the stored value; each preference class has its own.
     */
    protected open fun preferenceKey(): String = javaClass.name

    private fun readStored(): T? =
        if (prefs.contains(preferenceKey())) deserializeValue(prefs.getString(preferenceKey(), null))
        else defaultValue()

    private fun writeStored(value: T?) {
        val s = value?.let { serializeValue(it) }
        prefs.edit().apply {
            if (s == null) remove(preferenceKey()) else putString(preferenceKey(), s)
        }.apply()
    }

    /**
     * Loads the stored value into the LiveData, at once on the main thread, posted otherwise.
     */
    fun init() {
        if (Looper.myLooper() == Looper.getMainLooper()) super.setValue(readStored())
        else super.postValue(readStored())
    }

    override fun getValue(): T? = if (isInitialized) super.getValue() else readStored()

    override fun onActive() {
        super.onActive()
        if (!isInitialized) super.setValue(readStored())
    }

    override fun setValue(value: T?) {
        writeStored(value)
        super.setValue(value)
    }

    override fun postValue(value: T?) {
        writeStored(value)
        super.postValue(value)
    }

    companion object {
        private const val NAMESPACE = "LDP"
    }
}
