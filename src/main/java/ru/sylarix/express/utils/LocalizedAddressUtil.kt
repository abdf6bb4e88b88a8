/*
 * Builds localized, readable address strings and source labels from AddressView, AddressDetails or
 * AddressesModel values. Public overloads dispatch on the AddressView subtype or convert an
 * AddressesModel through AddressViewMapper.detailsOf. Every path based on details meets in the
 * inner LocalisedAddressStringBuilder, which joins house, body, porch and room parts using
 * resource patterns. The four part patterns are read from string resources on first use and then
 * reused. Bookmarks skip the builder and show their title.
 */
package ru.sylarix.express.utils

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.common.AddressDetails
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.common.AddressViewMapper
import ru.sylarix.express.ikeysql.external.AddressesModel

class LocalizedAddressUtil(private val appContext: Context) {

    private val housePattern by lazy {
        appContext.getString(R.string.cs_house_pattern)
    }

    private val bodyPattern by lazy {
        appContext.getString(R.string.cs_body_pattern)
    }

    private val porchPattern by lazy {
        appContext.getString(R.string.cs_porch_pattern)
    }

    private val roomPattern by lazy {
        appContext.getString(R.string.cs_room_pattern)
    }

    /**
     * Describes where an address came from: the bookmarks label, the local database path as is, or
     * the online source pattern filled with the database name.
     */
    fun buildSourceString(address: AddressView) = when (address) {
        is AddressView.Bookmarks -> appContext.getString(R.string.mm_bookmarks)
        is AddressView.LocalDatabase -> address.databasePath
        is AddressView.OnlineDatabase -> MessageFormat.format(
            appContext.getString(R.string.smart_online_source),
            address.databaseName
        )
    }

    /**
     * Default form: no street pattern, with the raw street name placed before the tail.
     */
    fun buildAddressString(address: AddressView): String {
        return buildAddressString(address, null, true)
    }

    /**
     * withStreetNoPattern decides whether the raw street name is put before the tail. A non-null
     * streetPattern is formatted with the street as the tail's first part.
     */
    fun buildAddressString(
        address: AddressView,
        streetPattern: String?,
        withStreetNoPattern: Boolean
    ): String {
        return when (address) {
            is AddressView.Bookmarks -> address.getTitle()
            is AddressView.LocalDatabase -> buildAddressString(
                address.details,
                streetPattern,
                withStreetNoPattern
            )

            is AddressView.OnlineDatabase -> buildAddressString(
                address.details,
                streetPattern,
                withStreetNoPattern
            )
        }
    }

    fun buildReverseAddressString(
        address: AddressView
    ): String {
        return when (address) {
            is AddressView.Bookmarks -> address.getTitle()
            is AddressView.LocalDatabase -> buildReverseAddressString(address.details)
            is AddressView.OnlineDatabase -> buildReverseAddressString(address.details)
        }
    }

    fun buildAddressString(addressesModel: AddressesModel?): String {
        return buildAddressString(addressesModel!!, null, true)
    }

    fun buildReverseAddressString(addressesModel: AddressesModel): String {
        return buildReverseAddressString(AddressViewMapper.detailsOf(addressesModel))
    }

    /**
     * Puts the tail first and the street last. For example, a house and a room on Main St give
     * "<house part>, <room part>, Main St", or just the street when the tail is empty.
     */
    private fun buildReverseAddressString(
        address: AddressDetails
    ): String {
        val tail = LocalisedAddressStringBuilder(address)
            .withStreet(null)
            .build()

        var result = if (tail.isNotEmpty()) {
            "$tail, "
        } else ""
        return result + (address.street ?: "")
    }

    fun buildAddressString(
        addressesModel: AddressesModel,
        streetPattern: String?,
        withStreetNoPattern: Boolean
    ): String {
        val details = AddressViewMapper.detailsOf(addressesModel)
        return buildAddressString(details, streetPattern, withStreetNoPattern)
    }

    private fun buildAddressString(
        address: AddressDetails,
        streetPattern: String?,
        withStreetNoPattern: Boolean
    ): String {
        val tail = LocalisedAddressStringBuilder(address)
            .withStreet(streetPattern)
            .build()

        val street: String = address.street ?: ""
        // A non-empty tail with withStreetNoPattern gives "street, tail", and without it just the
        // tail. An empty tail gives the bare street or an empty string.
        return if (tail.isNotEmpty()) {
            if (withStreetNoPattern) {
                "$street, $tail"
            } else tail
        } else if (withStreetNoPattern) {
            street
        } else tail
    }

    /**
     * Joins address parts into one comma-separated string. A street part appears only if
     * withStreet gets a non-null pattern before build, because streetPattern starts as null.
     */
    inner class LocalisedAddressStringBuilder(val model: AddressDetails) {
        constructor(model: AddressesModel) : this(AddressViewMapper.detailsOf(model))

        private var streetPattern: String? = null

        fun withStreet(streetPattern: String?): LocalisedAddressStringBuilder {
            this.streetPattern = streetPattern
            return this
        }

        fun build(): String {
            val result = StringBuilder()

            // hasPart records whether anything was written yet, so ", " goes only between parts
            // and never before the first.
            var hasPart = false

            streetPattern?.let {
                result.append(MessageFormat.format(it, model.street))
                hasPart = true
            }

            model.house?.let { house ->
                if (house.isNotEmpty()) {
                    // A house value with any non-digit character, such as "12A", is always shown.
                    // An all-digit value is shown only when above zero, so "0" is dropped.
                    if (isLiteralValue(house)) {
                        if (hasPart) result.append(", ")
                        result.append(MessageFormat.format(housePattern, house))
                        hasPart = true
                    } else if (house.toInt() > 0) {
                        if (hasPart) result.append(", ")
                        result.append(MessageFormat.format(housePattern, house))
                        hasPart = true
                    }
                }
            }

            model.body?.let { building ->
                if (building.isNotEmpty()) {
                    // The body follows the same literal-or-positive rule as the house.
                    if (isLiteralValue(building)) {
                        if (hasPart) result.append(", ")
                        result.append(MessageFormat.format(bodyPattern, building))
                        hasPart = true
                    } else if (building.toInt() > 0) {
                        if (hasPart) result.append(", ")
                        result.append(MessageFormat.format(bodyPattern, building))
                        hasPart = true
                    }
                }
            }

            // Porch and room are numbers and appear only when greater than zero.
            model.porch?.let { porch ->
                if (porch > 0) {
                    if (hasPart) result.append(", ")
                    result.append(MessageFormat.format(porchPattern, porch))
                    hasPart = true
                }
            }

            model.room?.let { room ->
                if (room > 0) {
                    if (hasPart) result.append(", ")
                    result.append(MessageFormat.format(roomPattern, room))
                    hasPart = true
                }
            }

            return result.toString()
        }

        /**
         * True when at least one character is not a digit; an empty string gives false.
         */
        private fun isLiteralValue(houseStr: String): Boolean {
            for (c in houseStr) {
                if (!Character.isDigit(c)) return true
            }
            return false
        }
    }
}
