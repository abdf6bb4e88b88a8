package ru.sylarix.express.ikeysql.common

/**
 * Абстракция над скрытыми подробностями возможных источников.
 *
 * У адресов возможно много источников: сохранённые закладки, адреса
 * хранимые в с БД или адреса полученные от сервера. Чтобы иметь дело с единственной сущностью,
 * но продолжать сохранять все отличительные особенности источников, выполнена эта абстракция.
 */
sealed class AddressView {
    /**
     * Bookmark ids come out negated, so the same number can mean a bookmark or a local row
     * depending on sign.
     */
    abstract val id: Long
    /** Текстовое описание источника: путь к базе, идентификатор онлайн-источника или маркер закладок */
    abstract val source: String

    abstract val latitude: Double?
    abstract val longitude: Double?
    abstract val awayCoordinatesDistance: Double?

    open fun areCoordinatesSet(): Boolean = latitude !== null && longitude !== null

    /** Комментарий к адресу */
    abstract val comment: String?



    /** Адрес из хранилища закладок */
    data class Bookmarks(
        val bookmarkId: Long,
        val placeId: Long?,
        val name: String,
        val placeName: String?,
        override val comment: String?,
        override val latitude: Double?,
        override val longitude: Double?,
        override val awayCoordinatesDistance: Double? = null,
    ) : AddressView() {
        // Negated: fromLegacy passes -model.id, so id returns model.id again (model.id 5 gives
        // bookmarkId -5, id 5).
        override val id
            get() = -bookmarkId

        // Must equal the marker fromLegacy compares against, or bookmarks come back as local
        // addresses.
        override val source: String
            get() = "/*BOOKMARKS*/"

        // "Home", "Office", "door" gives "Home: Office; door". A null placeName drops ": …", and a
        // null or blank comment drops "; …".
        fun getTitle(): String = buildString {
            append(name)
            placeName?.let { append(": ").append(it) }
            comment?.takeUnless { it.isBlank() }?.let { append("; ").append(it) }
        }
    }

    data class LocalDatabase(
        override val id: Long,
        val databasePath: String,
        val details: AddressDetails,
        override val awayCoordinatesDistance: Double? = null,
        val rowId: Long? = null, // используется только для того, чтобы передавать в запросы на сохранение
        val searchStreet: String? = null, // используется только для того, чтобы передавать в запросы на сохранение
        val searchComment: String? = null, // используется только для того, чтобы передавать в запросы на сохранение
    ) : AddressView() {

        override val source: String
            get() = databasePath

        override val latitude: Double?
            get() = details.latitude

        override val longitude: Double?
            get() = details.longitude

        override val comment: String?
            get() = details.comment

        /**
         * A latitude or longitude of exactly 0.0 counts as unset here, on top of the null check.
         */
        override fun areCoordinatesSet(): Boolean {
            return super.areCoordinatesSet()
                    && latitude != 0.0
                    && longitude != 0.0
        }
    }

    data class OnlineDatabase(
        val ref: OnlineAddressSource,
        val databaseName: String,
        val details: AddressDetails,
        override val awayCoordinatesDistance: Double? = null
    ) : AddressView() {
        override val id
            get() = ref.addressLocalId

        override val source: String
            get() = ref.identity

        override val latitude: Double?
            get() = details.latitude

        override val longitude: Double?
            get() = details.longitude

        override val comment: String?
            get() = details.comment
    }
}
