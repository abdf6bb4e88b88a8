package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit

/** Итог сохранения адреса. */
sealed interface AddressSaveResult {
    /**
     * Popped carries no survivor id. As a data object it is a single instance, so match it with is
     * or ==.
     */
    data object Popped : AddressSaveResult

    /** Адрес слит с другим; [survivorLocalId] — оставшаяся запись. */
    data class Merged(val survivorLocalId: Long) : AddressSaveResult

    /** Улица не указана. */
    data object StreetEmpty : AddressSaveResult

    /** Улица изменилась. */
    data object StreetChanged : AddressSaveResult

    /** Город изменился. */
    data object CityChanged : AddressSaveResult
}
