package ru.sylarix.express.mvvm.online.db.ui.screen.houses

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity

/** Шаблоны частей адреса («д. {0}», «корп. {0}», «под. {0}», «кв. {0}»). */
data class AddressPatterns(
    val house: String,
    val body: String,
    val porch: String,
    val room: String,
)

fun addressPatterns(context: Context): AddressPatterns = AddressPatterns(
    house = context.getString(R.string.cs_house_pattern),
    body = context.getString(R.string.cs_body_pattern),
    porch = context.getString(R.string.cs_porch_pattern),
    room = context.getString(R.string.cs_room_pattern),
)

/**
 * Дом, корпус, подъезд и квартира через «, », без улицы; пустая строка, если частей нет.
 * Дом и корпус из одних цифр показываются только больше нуля, с буквами — всегда; подъезд и
 * квартира — только больше нуля.
 */
fun buildAddressLabel(address: AddressEntity, patterns: AddressPatterns): String {
    val parts = ArrayList<String>(4)
    address.house?.takeIf { shown(it) }?.let { parts += MessageFormat.format(patterns.house, it) }
    address.body?.takeIf { shown(it) }?.let { parts += MessageFormat.format(patterns.body, it) }
    address.porch?.takeIf { it > 0 }?.let { parts += MessageFormat.format(patterns.porch, it) }
    address.room?.takeIf { it > 0 }?.let { parts += MessageFormat.format(patterns.room, it) }
    return parts.joinToString(", ")
}

/** «Город, улица», или одна улица, если города нет. */
fun buildStreetLine(address: AddressEntity): String =
    address.city?.takeIf { it.isNotBlank() }?.let { "$it, ${address.street}" } ?: address.street

private fun shown(value: String): Boolean = when {
    value.isEmpty() -> false
    value.any { !it.isDigit() } -> true
    else -> value.trimStart('0').isNotEmpty()
}
