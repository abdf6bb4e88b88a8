/*
 * Models a three-step drill-down from streets to houses to keys; each level keeps earlier choices
 * so previous can rebuild the level above.
 */
package ru.sylarix.express.keysource.pick.local

import ru.sylarix.express.ikeysql.external.AddressesModel

sealed interface LocalPickLevel {

	val previous: LocalPickLevel?

	data object Streets : LocalPickLevel {
		// Top level, so there is no step back.
		override val previous: LocalPickLevel?
			get() = null
	}

	data class Houses(val street: String) : LocalPickLevel {
		override val previous: LocalPickLevel
			get() = Streets
	}

	data class Keys(val street: String, val address: AddressesModel) : LocalPickLevel {
		override val previous: LocalPickLevel
			get() = Houses(street)
	}
}
