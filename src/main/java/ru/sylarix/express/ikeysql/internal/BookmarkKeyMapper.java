package ru.sylarix.express.ikeysql.internal;

import java.util.ArrayList;
import java.util.List;

import net.talsaren.kitty.orm.KittyMapper;
import net.talsaren.kitty.orm.configuration.conf.KittyTableConfiguration;
import net.talsaren.kitty.orm.enums.AscDesc;
import net.talsaren.kitty.orm.query.QueryParameters;

public class BookmarkKeyMapper extends KittyMapper<BookmarkKeyModel> {

    /**
     * Creates new KittyMapper instance.
     *
     * @param tableConfiguration  {@link KittyTableConfiguration} configuration.
     * @param blankModelInstance  for internal use only, can not be {@code null}.
     * @param databasePassword    for encrypted database password.
     */
    public BookmarkKeyMapper(KittyTableConfiguration tableConfiguration, BookmarkKeyModel blankModelInstance, String databasePassword) {
        super(tableConfiguration, blankModelInstance, databasePassword);
    }

    /**
     * The bookmark marked as default, or null when none is.
     */
    public BookmarkKeyModel getActiveKey() {
        List<BookmarkKeyModel> found = findWhere(BookmarkKeyModel.DEFAULT_COLUMN + " = ?", 1);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Bookmarks matching the filter values, in ascending priority: key type (negative for any),
     * code and dump in hex as searchIn says (0 code, 1 dump, 2 code or dump, 3 code and dump) and
     * the modification date range (both ends or none).
     */
    public List<BookmarkKeyModel> getBookmarksFilteredPriorityAscending(int keyType,
                                                                         String hexCode,
                                                                         int searchIn,
                                                                         String hexDump,
                                                                         Long from,
                                                                         Long to) {
        StringBuilder where = new StringBuilder("1 = 1");
        List<Object> args = new ArrayList<>();
        if (keyType >= 0) {
            where.append(" AND (key_type = ?)");
            args.add(keyType);
        }
        String codeCondition = "(hex(code) LIKE ?)";
        String dumpCondition = "(hex(dump) LIKE ?)";
        if (searchIn == 0 && hexCode != null) {
            where.append(" AND ").append(codeCondition);
            args.add("%" + hexCode + "%");
        } else if (searchIn == 1 && hexDump != null) {
            where.append(" AND ").append(dumpCondition);
            args.add("%" + hexDump + "%");
        } else if (hexCode != null && hexDump != null) {
            where.append(" AND (").append(codeCondition).append(searchIn == 3 ? " AND " : " OR ")
                    .append(dumpCondition).append(")");
            args.add("%" + hexCode + "%");
            args.add("%" + hexDump + "%");
        } else if (hexCode != null) {
            where.append(" AND ").append(codeCondition);
            args.add("%" + hexCode + "%");
        } else if (hexDump != null && (searchIn == 2 || searchIn == 3)) {
            where.append(" AND ").append(dumpCondition);
            args.add("%" + hexDump + "%");
        }
        if (from != null && to != null) {
            where.append(" AND (modification_date BETWEEN ? AND ?)");
            args.add(from);
            args.add(to);
        }
        return findWhere(new QueryParameters()
                        .setOrderByColumns(BookmarkKeyModel.PRIORITY_COLUMN)
                        .setOrderAscDesc(AscDesc.ASCENDING),
                where.toString(),
                args.toArray());
    }
}
