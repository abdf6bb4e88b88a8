/*
 * Adds queries and an update for geo_points rows on top of the generic mapper. Points are looked
 * up by owning bookmark or by distance through a NearbyCondition, and coordinates can be changed
 * without loading the row first.
 */
package ru.sylarix.express.ikeysql.internal;

import java.util.List;

import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;
import net.talsaren.kitty.orm.enums.AscDesc;
import net.talsaren.kitty.orm.query.QueryParameters;

import ru.sylarix.express.ikeysql.common.NearbyCondition;

public class GeoPointMapper extends KittyMapper<GeoPointModel> {

    /**
     * Creates new KittyMapper instance.
     *
     * @param tableConfiguration  {@link KittyTableConfiguration} configuration.
     * @param blankModelInstance  for internal use only, can not be {@code null}.
     * @param databasePassword    for encrypted database password.
     */
    public GeoPointMapper(KittyTableConfiguration tableConfiguration, GeoPointModel blankModelInstance, String databasePassword) {
        super(tableConfiguration, blankModelInstance, databasePassword);
    }

    /**
     * Returns the points of one bookmark, sorted by name in ascending order, with the id passed as
     * a bound parameter rather than joined into the SQL.
     */
    public List<GeoPointModel> getAllByBookmark(Long bookmarkId){
        return findWhere(new QueryParameters()
                        .setOrderByColumns("name")
                        .setOrderAscDesc(AscDesc.ASCENDING),
                GeoPointModel.BOOKMARK_ID_COLUMN + " = ?",
                bookmarkId);
    }

    public long updateCoordinates(Long id, Double lat, Double longt){
        // A fresh model carries only the new coordinates, because the update below writes just the
        // two named columns; other fields of the row stay as they are.
        GeoPointModel model = new GeoPointModel();
        model.latitude = lat;
        model.longitude = longt;
        // Targets the row whose id matches, passes 103 through unchanged to the update call, and
        // returns update's long result.
        return update(model, new String[]{"latitude", "longitude"}, 103, "id = ?", id);
    }

    /**
     * The distance filter comes entirely from NearbyCondition, built from the given radius and
     * centre point, and it is run as the WHERE clause of findWhere.
     */
    public List<GeoPointModel> getGeoPointsNear(int radius, double lat, double lon) {
        NearbyCondition.Builder builder = new NearbyCondition.Builder()
                .radius(radius)
                .latitude(lat)
                .longitude(lon)
                .viewSupplier(2);

        NearbyCondition nearbyCondition = builder.build();

        return findWhere(nearbyCondition
                .generateNearbyCondition()
                .build());
    }
}
