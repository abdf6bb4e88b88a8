package ru.sylarix.express.hardware.logger

import android.bluetooth.BluetoothGattCharacteristic
import androidx.lifecycle.LiveData

interface IDeviceLogger {

    /**
     *  Публичный канал события устройства
     */
    val eventsLiveData: LiveData<List<DeviceEvent>>

    /**
     *  Добавить событие
     *  @param event событие устройства
     */
    fun addEvent(event: DeviceEvent)

    /**
     *  Очистить очередь событий
     */
    fun clear()

    companion object {
        // Short log key in the form "<service uuid>:<characteristic uuid>".
        fun BluetoothGattCharacteristic.toSimpleChar() =
            "${this.service.uuid}:${this.uuid}"
    }
}
