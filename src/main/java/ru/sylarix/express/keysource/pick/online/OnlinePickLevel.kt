package ru.sylarix.express.keysource.pick.online

/** Шаг пошагового пути выбора ключа онлайн-базы (стек уровней в [OnlineDatabasePickFragment]). */
sealed interface OnlinePickLevel {

    /** Уровень-предшественник или `null`, если этот — корневой (только для [Streets]). */
    val previous: OnlinePickLevel?

    data object Streets : OnlinePickLevel {
        override val previous: OnlinePickLevel? get() = null
    }

    data class Houses(val city: String?, val street: String) : OnlinePickLevel {
        override val previous: OnlinePickLevel get() = Streets
    }

    data class Keys(val city: String?, val street: String, val addressLocalId: Long) : OnlinePickLevel {
        /**
         * Houses is rebuilt from the same city and street, so its ViewModel key matches and the
         * existing instance is reused on back.
         */
        override val previous: OnlinePickLevel get() = Houses(city, street)
    }
}
