package ru.sylarix.express.mvvm.online.db.ui.screen.houses

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity

class AddressLabelTest {

    private val patterns = AddressPatterns(house = "д. {0}", body = "корп. {0}", porch = "под. {0}", room = "кв. {0}")

    private fun address(
        house: String? = null, body: String? = null, porch: Int? = null, room: Int? = null, city: String? = null,
    ) = AddressEntity(databaseId = 1, city = city, street = "Ленина", house = house, body = body, porch = porch, room = room)

    @Test
    fun labelShowsOnlyMeaningfulParts() {
        assertEquals("д. 5, корп. 2, под. 3, кв. 12", buildAddressLabel(address("5", "2", 3, 12), patterns))
        // Numeric zero parts are left out, lettered ones are kept.
        assertEquals("д. 12А", buildAddressLabel(address("12А", "0", 0, 0), patterns))
        assertEquals("корп. Б", buildAddressLabel(address("000", "Б"), patterns))
        assertEquals("", buildAddressLabel(address(), patterns))
    }

    @Test
    fun streetLineNamesTheCityWhenThereIsOne() {
        assertEquals("Мурманск, Ленина", buildStreetLine(address(city = "Мурманск")))
        assertEquals("Ленина", buildStreetLine(address(city = " ")))
        assertEquals("Ленина", buildStreetLine(address()))
    }
}
