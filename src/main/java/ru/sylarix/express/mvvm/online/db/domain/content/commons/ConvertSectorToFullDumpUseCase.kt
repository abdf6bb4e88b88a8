package ru.sylarix.express.mvvm.online.db.domain.content.commons

import javax.inject.Inject

import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

/**
 * Converts a MIFARE sector key into a full-card key using the key type's
 * [Key.KeyTransformer]. Returns the new key, or [Result.Unchanged] when the transformer
 * yields nothing, or an [Result.Error] message when the key is not a sector key.
 */
class ConvertSectorToFullDumpUseCase @Inject constructor() {
    sealed interface Result {
        data class Ok(val key: KeysModel) : Result
        data object Unchanged : Result
        data class Error(val messageRes: Int) : Result
    }

    operator fun invoke(key: KeysModel): Result {
        // Only the two sector types have a full-card target; any other type, including null,
        // yields an error.
        val target: ru.sylarix.keys.Key = when (key.keyType) {
            Key.MFSector.sqlId -> Key.Mifare1k
            Key.MFClassicSector.sqlId -> Key.MifareClassic
            else -> return Result.Error(R.string.mkc_not_mf_sector)
        }
        // keyType already matched a sector id above, so it is non-null here.
        val transformed = Key.keyForDatabaseId(key.keyType!!).keyTransformer
            .transform(target, key.code, key.dump)
            ?: return Result.Unchanged
        // The transform result goes into a clone, so the caller's key keeps its original code,
        // dump and type.
        val newKey = key.clone()
        newKey.code = transformed.first
        newKey.dump = transformed.second
        newKey.keyType = target.sqlId
        return Result.Ok(newKey)
    }
}
