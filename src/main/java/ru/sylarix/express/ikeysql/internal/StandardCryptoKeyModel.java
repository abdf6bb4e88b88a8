package ru.sylarix.express.ikeysql.internal;

import java.util.Arrays;

import net.talsaren.kab.utility.Hex;
import net.talsaren.kitty.orm.KittyModel;
import net.talsaren.kitty.orm.annotations.KITTY_EXTENDED_CRUD;
import net.talsaren.kitty.orm.annotations.column.KITTY_COLUMN;
import net.talsaren.kitty.orm.annotations.column.constraints.NOT_NULL;
import net.talsaren.kitty.orm.annotations.table.KITTY_TABLE;
import net.talsaren.kitty.orm.enums.TypeAffinities;

/**
 * A MIFARE Classic crypto key (6 bytes) of the user's key list. Two models are equal when their
 * codes are, whatever their ids.
 */
@KITTY_TABLE(name = "crypto_keys")
@KITTY_EXTENDED_CRUD(extendedCrudController = StandardCryptoKeyMapper.class)
public class StandardCryptoKeyModel extends KittyModel {

    @KITTY_COLUMN(name = "id", affinity = TypeAffinities.INTEGER, isIPK = true, order = 0)
    public Long id;

    @KITTY_COLUMN(name = "code", affinity = TypeAffinities.NONE, order = 1)
    @NOT_NULL
    public byte[] code;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StandardCryptoKeyModel)) return false;
        return Arrays.equals(code, ((StandardCryptoKeyModel) o).code);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(code);
    }

    @Override
    public String toString() {
        return "id: " + id + "; code: " + (code == null ? "null" : Hex.toPrettyHexString(code, '-'));
    }

    @Override
    public String toLogString() {
        return toString();
    }
}
