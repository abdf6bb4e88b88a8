/*
 * Supplies an ordering of addresses by their street names, used for sorting them.
 */
package ru.sylarix.express.keysource.pick.local

import java.util.Comparator
import java.util.Locale

import ru.sylarix.express.ikeysql.external.AddressesModel

// Orders addresses by street name, ignoring case
class LoadStreetsComparator<T> : Comparator<AddressesModel> {
	override fun compare(o1: AddressesModel, o2: AddressesModel): Int {
		// Locale.ROOT keeps upper-casing, and so the order, the same on every device locale.
		val street1 = o1.street.uppercase(Locale.ROOT)
		val street2 = o2.street.uppercase(Locale.ROOT)
		return compareValues(street1, street2)
	}
}
