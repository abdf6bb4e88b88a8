package ru.sylarix.express.ikeysql.external;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;
import net.talsaren.kitty.orm.query.KittySQLiteQuery;

/**
 * Addresses of the external database, and the lookups that join them with their keys.
 */
public class AddressesMapper extends KittyMapper<AddressesModel> {

    private static final String SELECT_ADDRESSES_WITH_KEYS = "SELECT addresses.rowid as rowid, addresses.ID as ID, "
            + "addresses.Street as Street, addresses.House as House, addresses.Body as Body, "
            + "addresses.Porch as Porch, addresses.Room as Room, addresses.Latitude as Latitude, "
            + "addresses.Longitude as Longitude, addresses.Comment as Comment, "
            + "addresses.Search_street as Search_street, addresses.Search_comment as Search_comment, "
            + "addresses.Created_at as Created_at, addresses.Modified_at as Modified_at "
            + "FROM addresses INNER JOIN keys ON addresses.ID = keys.Idx WHERE 1 = 1";

    /**
     * Creates new KittyMapper instance.
     *
     * @param tableConfiguration  {@link KittyTableConfiguration} configuration.
     * @param blankModelInstance  for internal use only, can not be {@code null}.
     * @param databasePassword    for encrypted database password.
     */
    public AddressesMapper(KittyTableConfiguration tableConfiguration, AddressesModel blankModelInstance, String databasePassword) {
        super(tableConfiguration, blankModelInstance, databasePassword);
    }

    private static List<KeysModel> keysOf(AddressesModel address, KeysMapper keysMapper, Comparator<KeysModel> keysComparator) {
        List<KeysModel> keys = new ArrayList<>(keysMapper.findWhere("Idx = ?", address.id));
        if (keysComparator != null)
            Collections.sort(keys, keysComparator);
        return keys;
    }

    /**
     * Every given address of the street with its keys, keyless houses included.
     */
    public List<AddressKeysModel> getAddressesWithKeysForHousesList(List<AddressesModel> addresses,
                                                                    KeysMapper keysMapper,
                                                                    Comparator<KeysModel> keysComparator,
                                                                    String streetName) {
        List<AddressKeysModel> result = new ArrayList<>();
        for (AddressesModel address : addresses) {
            if (streetName != null && !streetName.equals(address.street))
                continue;
            result.add(new AddressKeysModel(address, keysOf(address, keysMapper, keysComparator)));
        }
        return result;
    }

    /**
     * The given addresses that have keys, each with its keys; addresses without keys are dropped.
     */
    public List<AddressKeysModel> getAddressesWithKeys(List<AddressesModel> addresses,
                                                       KeysMapper keysMapper,
                                                       Comparator<KeysModel> keysComparator) {
        List<AddressKeysModel> result = new ArrayList<>();
        for (AddressesModel address : addresses) {
            List<KeysModel> keys = keysOf(address, keysMapper, keysComparator);
            if (!keys.isEmpty())
                result.add(new AddressKeysModel(address, keys));
        }
        return result;
    }

    /**
     * Addresses that hold keys matching the filter values: key type (negative for any), code and
     * dump in hex as the filter's searchIn says (0 code, 1 dump, 2 code or dump, 3 code and dump),
     * and the modification date range. With a street only that street is searched; grouped by
     * street, one address per street is returned.
     */
    public List<AddressesModel> getAddressesWhereKeysAre(String street,
                                                        boolean groupByStreet,
                                                        int keyType,
                                                        String hexCode,
                                                        int searchIn,
                                                        String hexDump,
                                                        Long from,
                                                        Long to) {
        StringBuilder sql = new StringBuilder(SELECT_ADDRESSES_WITH_KEYS);
        List<String> args = new ArrayList<>();
        if (street != null) {
            sql.append(" AND (addresses.Street = ?)");
            args.add(street);
        }
        if (keyType >= 0) {
            sql.append(" AND (keys.KeyType = ?)");
            args.add(Integer.toString(keyType));
        }
        String codeCondition = "(hex(keys.Code) LIKE ?)";
        String dumpCondition = "(hex(keys.Dump) LIKE ?)";
        if (searchIn == 0 && hexCode != null) {
            sql.append(" AND ").append(codeCondition);
            args.add("%" + hexCode + "%");
        } else if (searchIn == 1 && hexDump != null) {
            sql.append(" AND ").append(dumpCondition);
            args.add("%" + hexDump + "%");
        } else if (hexCode != null && hexDump != null) {
            sql.append(" AND (").append(codeCondition).append(searchIn == 3 ? " AND " : " OR ")
                    .append(dumpCondition).append(")");
            args.add("%" + hexCode + "%");
            args.add("%" + hexDump + "%");
        } else if (hexCode != null) {
            sql.append(" AND ").append(codeCondition);
            args.add("%" + hexCode + "%");
        } else if (searchIn >= 2 && hexDump != null) {
            sql.append(" AND ").append(dumpCondition);
            args.add("%" + hexDump + "%");
        }
        if (from != null && to != null) {
            sql.append(" AND (keys.Modified_at BETWEEN ? AND ?)");
            args.add(from.toString());
            args.add(to.toString());
        }
        sql.append(groupByStreet ? " GROUP BY addresses.Search_street" : " GROUP BY addresses.ID");
        sql.append(";");
        return new ArrayList<>(findWithRawQuery(true, new KittySQLiteQuery(sql.toString(), args.toArray(new String[0]))));
    }

    /**
     * Addresses equal to the given one, where an empty house, body, porch or room and one set to
     * "0" count as the same.
     */
    public List<AddressesModel> findEqualAddressesZeroToNULLHack(AddressesModel address) {
        String sql = "SELECT rowid AS rowid, * FROM addresses WHERE "
                + (address.street == null ? "(Street IS NULL)" : "(Street = ?)")
                + " AND (IFNULL(NULLIF(CAST(House AS TEXT), '0'), '') = ?)"
                + " AND (IFNULL(NULLIF(CAST(Body AS TEXT), '0'), '') = ?)"
                + " AND (IFNULL(NULLIF(CAST(Porch AS TEXT), '0'), '') = ?)"
                + " AND (IFNULL(NULLIF(CAST(Room AS TEXT), '0'), '') = ?);";
        List<String> args = new ArrayList<>();
        if (address.street != null)
            args.add(address.street);
        Collections.addAll(args,
                zeroToEmpty(address.house),
                zeroToEmpty(address.body),
                zeroToEmpty(address.porch == null ? null : address.porch.toString()),
                zeroToEmpty(address.room == null ? null : address.room.toString()));
        return new ArrayList<>(findWithRawQuery(true, new KittySQLiteQuery(sql, args.toArray(new String[0]))));
    }

    private static String zeroToEmpty(String value) {
        return value == null || value.equals("0") ? "" : value;
    }
}
