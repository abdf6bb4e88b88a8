package ru.sylarix.express.mvvm.online.db.data.db

import kotlin.comparisons.compareBy

/**
 * Порядок адресов: дом и корпус как числа с возможной литерой (12, 12а, 14/1)
 * по возрастанию, затем подъезд и квартира.
 */
val addressHouseOrder: Comparator<AddressEntity> = compareBy(
    { NumberWithLiterals(it.house) },
    { NumberWithLiterals(it.body) },
    { it.porch },
    { it.room }
)
