/*
 * Events from any thread get an increasing id and go into a shared flow that buffers up to 64
 * events and drops the oldest when full. A coroutine started in init collects them and, on the
 * main dispatcher, appends each one to a linked list held by a LiveData. That LiveData republishes
 * the same list to notify observers, and clear empties it.
 */
package ru.sylarix.express.hardware.logger

import androidx.lifecycle.LiveData
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger

/**
 *  Класс отвечает за логирование активности устройства
 */
class DeviceLoggerImpl(val l: ILogger) : IDeviceLogger {

    /**
    Канал для приема событий из разных потоков
     */
    private val loggingChannel: MutableSharedFlow<DeviceEvent> =
        MutableSharedFlow<DeviceEvent>(
            replay = 0,
            extraBufferCapacity = 64,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    /**
     *  Публичный канал события устройства
     */
    override val eventsLiveData: LiveData<List<DeviceEvent>>
        get() = _events

    /**
     *  Сервис корутин
     */
    private val cLauncher = CoroutineLauncher()

    /**
     *  Уникальное число для событий
     */
    private val stableIdProvider = AtomicLong()

    /**
     *  Добавить событие
     *  @param event событие устройства
     */
    override fun addEvent(event: DeviceEvent) {
        // incrementAndGet gives the first event id 1. With DROP_OLDEST, tryEmit never fails or
        // suspends, so a burst of more than 64 pending events loses the oldest ones.
        loggingChannel.tryEmit(event.applyStableId(stableIdProvider.incrementAndGet()))
    }

    /**
     *  Очистить очередь событий
     */
    override fun clear() {
        // The LiveData value setter only works on the main thread, so clear must be called from
        // the main thread.
        _events.clear()
    }

    /**
     * This must be declared before the init block, because property initializers and init run in
     * textual order and init already uses it.
     */
    private val _events = EventsLiveData()

    init {
        l.setTag("DeviceLoggerImpl")
        cLauncher.start()
        cLauncher.launch {
            loggingChannel.collect {
                // Switching to the main dispatcher lets addEvent set the LiveData value on the
                // thread it requires.
                withContext(Dispatchers.Main) {
                    _events.addEvent(it)
                }
            }
        }
    }

    /**
    Мутируемый список событий устройства
     */
    private class EventsLiveData(private val items: LinkedList<DeviceEvent> = LinkedList()) :
        LiveData<List<DeviceEvent>>(items) {

        private fun notifyObserver() {
            // Setting the same list reference again still triggers dispatch, so observers see
            // every change made to items.
            value = value
        }

        /**
         *  Добавить событие
         *  @param event событие
         */
        fun addEvent(event: DeviceEvent) {
            items.addLast(event)
            notifyObserver()
        }

        /**
         *  Очистить очередь событий
         */
        fun clear() {
            items.clear()
            notifyObserver()
        }
    }

}
