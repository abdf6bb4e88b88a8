/*
 * Models a reference to a key as a serializable sealed hierarchy with one variant per source, each
 * pairing its own identifiers with a KeyAccess. Each variant fixes kind with a getter instead of a
 * constructor field, so kind is never encoded and always matches the variant. With
 * kotlinx.serialization, each SerialName value becomes the polymorphic type discriminator.
 */
package ru.sylarix.express.keysource.abs

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ссылка на ключ из конкретного источника.
 *
 * Каждый источник имеет свой набор полей для идентификации ключа.
 * [KeyAccess] — описывает метод доступа и сам по себе не является источником.
 */
@Serializable
sealed interface KeySourceRef {
    val kind: KeySourceKind
    val access: KeyAccess

    /**
     * Renaming a SerialName value breaks decoding of data already encoded under the old name.
     */
    @Serializable
    @SerialName("local")
    data class Local(
        val keyId: Long,
        override val access: KeyAccess,
    ) : KeySourceRef {
        override val kind: KeySourceKind
            get() = KeySourceKind.LOCAL_DATABASE
    }

    @Serializable
    @SerialName("online")
    data class Online(
        val databaseId: Long,
        val keyLocalId: Long,
        override val access: KeyAccess,
    ) : KeySourceRef {
        override val kind: KeySourceKind
            get() = KeySourceKind.ONLINE_DATABASE
    }

    /**
     * LastRead carries no identifier, so two instances with equal access are equal as data
     * classes.
     */
    @Serializable
    @SerialName("last_read")
    data class LastRead(
        override val access: KeyAccess,
    ) : KeySourceRef {
        override val kind: KeySourceKind
            get() = KeySourceKind.LAST_READ
    }

    @Serializable
    @SerialName("bookmark")
    data class Bookmark(
        val bookmarkId: Long,
        override val access: KeyAccess,
    ) : KeySourceRef {
        override val kind: KeySourceKind
            get() = KeySourceKind.BOOKMARKS
    }
}
