package ru.sylarix.express.mvvm.online.db.ui.screen.streets

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity

class StreetGroupingTest {

    private fun a(street: String, city: String? = null) = AddressEntity(databaseId = 1, city = city, street = street)

    @Test
    fun streetsWithoutCityComeFirstByLetterThenByCityAndLetter() {
        val groups = groupStreets(
            listOf(
                a("Мира", "Мурманск"), a("аллея"), a("Бредова"), a("Мира", "Мурманск"),
                a("Авеню", " "), a("Бульвар", "Апатиты"),
            ),
        )
        assertEquals(listOf("А", "Б", "Апатиты  ·  Б", "Мурманск  ·  М"), groups.map { it.header })
        // Blank cities count as none, and repeated pairs show once.
        assertEquals(listOf("Авеню", "аллея"), groups[0].streets.map { it.name })
        assertEquals(1, groups[3].streets.size)
        // Keys stay unique per city and street.
        assertEquals(groups.flatMap { it.streets }.size, groups.flatMap { it.streets }.map { it.key }.toSet().size)
    }
}
