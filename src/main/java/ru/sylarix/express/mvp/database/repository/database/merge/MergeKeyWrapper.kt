package ru.sylarix.express.mvp.database.repository.database.merge

import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * A key of one of the two merged addresses. Two wrappers are equal when their keys are the same
 * key (type, code and dump), whichever database they came from, so a set of wrappers keeps each
 * key once; original tells the key already stands in the original database.
 */
class MergeKeyWrapper<T : KeysModel>(val key: T, val original: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MergeKeyWrapper<*>) return false
        return key.keyType == other.key.keyType &&
                key.code contentEquals other.key.code &&
                key.dump contentEquals other.key.dump
    }

    override fun hashCode(): Int = 31 * (key.keyType?.hashCode() ?: 0) + key.code.contentHashCode()
}
