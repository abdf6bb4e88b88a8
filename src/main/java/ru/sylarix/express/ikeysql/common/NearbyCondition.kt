package ru.sylarix.express.ikeysql.common

import net.talsaren.kitty.orm.query.conditions.SQLiteConditionBuilder
import net.talsaren.kitty.orm.enums.SQLiteOperator

/**
 * Where clause for rows with latitude and longitude columns lying within a box around a point.
 * The box is [viewSupplier] times the radius on each side, so the caller can then measure exact
 * distances over a roomy candidate set.
 */
class NearbyCondition private constructor(
    private val radiusMeters: Int,
    private val latitude: Double,
    private val longitude: Double,
    private val viewSupplier: Int,
) {

    class Builder {
        private var radius: Int = 0
        private var latitude: Double = 0.0
        private var longitude: Double = 0.0
        private var viewSupplier: Int = 1

        fun radius(radius: Int) = apply { this.radius = radius }

        fun latitude(latitude: Double) = apply { this.latitude = latitude }

        fun longitude(longitude: Double) = apply { this.longitude = longitude }

        fun viewSupplier(viewSupplier: Int) = apply { this.viewSupplier = viewSupplier }

        fun build(): NearbyCondition {
            require(radius >= 0) { "Radius must not be negative: $radius" }
            require(viewSupplier >= 1) { "View supplier must be at least 1: $viewSupplier" }
            return NearbyCondition(radius, latitude, longitude, viewSupplier)
        }
    }

    fun generateNearbyCondition(): SQLiteConditionBuilder {
        val meters = radiusMeters.toDouble() * viewSupplier
        // One degree of latitude is about 111.32 km; a degree of longitude shrinks with the
        // cosine of the latitude.
        val dLat = meters / METERS_PER_DEGREE
        val cos = Math.cos(Math.toRadians(latitude)).coerceAtLeast(MIN_COS)
        val dLon = meters / (METERS_PER_DEGREE * cos)
        return SQLiteConditionBuilder()
            .addColumn("latitude").addSQLOperator(SQLiteOperator.GREATER_OR_EQUAL).addValue(latitude - dLat)
            .addSQLOperator(SQLiteOperator.AND)
            .addColumn("latitude").addSQLOperator(SQLiteOperator.LESS_OR_EQUAL).addValue(latitude + dLat)
            .addSQLOperator(SQLiteOperator.AND)
            .addColumn("longitude").addSQLOperator(SQLiteOperator.GREATER_OR_EQUAL).addValue(longitude - dLon)
            .addSQLOperator(SQLiteOperator.AND)
            .addColumn("longitude").addSQLOperator(SQLiteOperator.LESS_OR_EQUAL).addValue(longitude + dLon)
    }

    private companion object {
        const val METERS_PER_DEGREE = 111_320.0
        const val MIN_COS = 0.01
    }
}
