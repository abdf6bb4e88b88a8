package ru.sylarix.express.mvvm.online.db.ui.nav

/** Route constants for the online-db graph. Keeps names in one place. */
object OnlineDbRoutes {
    /**
     * Plain string routes, unlike the serializable route objects; changing a value breaks
     * navigation to the old string.
     */
    const val REGISTER = "register"
    const val DATABASES = "databases"
    const val USER = "user"
}
