package ru.sylarix.express.mvvm.online.db.ui

import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.StateFlow
import ru.sylarix.express.IkeyExpressActivity

/**
 * Узкий мост к хост-активити и подключённым устройствам.
 */
interface AppBridge {

    /** Активити хоста. */
    fun activity(): IkeyExpressActivity?

    /** Флаг скрытия хоста. */
    val hidden: StateFlow<Boolean>

    /** Фрагмент-хост. */
    fun hostFragment(): Fragment

    /** Записать ключ на устройство (или в режиме эмуляции). */
    fun writeKeyToDevice(keyLocalId: Long, emulation: Boolean)

    /** Отправить ключ на устройство с учётом особенностей ELTIS. */
    fun sendKeyToDeviceEltisAware(keyLocalId: Long)

    /**
     * Pick a single date; [minEpochMillis] is the lower bound. Reports the picked date as epoch millis.
     */
    fun pickDate(minEpochMillis: Long, onPicked: (Long) -> Unit)

    /** Pick a date range; reports its start and end. */
    fun pickDateRange(onPicked: (Long, Long) -> Unit)

    /**
     * Зарегистрировать перехватчик «назад».
     * Перехватчик возвращает true, чтобы перехватить событие.
     */
    fun setBackInterceptor(interceptor: (() -> Boolean)?)
}
