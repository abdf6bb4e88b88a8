package ru.sylarix.express.mvp.keys.diff

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.preferences.observable.KeyDiffAddEachReadKeyLiveDataPreference
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

/**
 * Фасад компарера ключей. При помощи него нужно добавлять ключи
 */
class KeyDiffFacade(
    private val diffALiveData: KeyDiffLiveData,
    private val diffBLiveData: KeyDiffLiveData,
    private val keyDiffAddEachReadKeyLiveDataPreference: KeyDiffAddEachReadKeyLiveDataPreference,
    private val context: Context,
    l: ILogger
) {
    private val l = l.newInstance().apply { setTag("KeyDiffFacade") }
    /**
     * Lazy, so the string is read on first use only.
     */
    private val strLastReadKeyPattern by lazy { context.getString(R.string.dkf_common_pattern) }

    /**
     * Добавить в KDF ключ [key] из [keySource]
     */
    fun addKeyFromDevice(key: KeysModel, keySource: String, rejectIfFull: Boolean = false): Boolean {
        // With this build flag off, device reads are never added and the call always returns
        // false.
        if (BuildConfig.AUTO_ADD_ALL_READ_KEYS_TO_COMPARISON.not()) return false
        try {
            // Если нужно любой прочитанный ключ добавлять в сравниватель ключей
            if (keyDiffAddEachReadKeyLiveDataPreference.value == true) {
                // The resource pattern is filled positionally: argument 0 is the source, 1 the
                // localized key type name, and 2 the formatted code.
                val keyTitle = MessageFormat.format(
                    strLastReadKeyPattern,
                    keySource,
                    Key.keyForDatabaseId(keyType = key.keyType).localizedName(context),
                    key.code.toPrettyString()
                )
                return addKey(key, keyTitle, KeyPickerSource.DEVICE, rejectIfFull)
            }
        } catch (e: Throwable) {
            l.e("addKeyFromDevice error", e)
        }
        return false
    }

    /**
     * Добавить в KDF ключ [key] с названием [keyTitle] из [source]
     */
    fun addKey(key: KeysModel, keyTitle: String, source: KeyPickerSource, rejectIfFull: Boolean = false): Boolean {
        // Assigning value goes through LiveData.setValue, so this must run on the main thread.
        try {
            val valueA = diffALiveData.value
            val valueB = diffBLiveData.value

            // With rejectIfFull, a full pair stays untouched instead of shifting B into A.
            if (rejectIfFull && valueA != null && valueB != null) return false

            // Если первое поле пустое - заполняем его
            if (valueA == null) {
                diffALiveData.value = KeyDiffLiveData.Key(keyTitle, key, source)
                return true
            }

            // Если второе поле свободно - заполняем его
            if (valueB == null) {
                diffBLiveData.value = KeyDiffLiveData.Key(keyTitle, key, source)
                return true
            }

            // Если оба поля заняты, смещаем второе на первое,
            // а новый ключ помещаем в пустое второе
            diffALiveData.value = valueB
            // Example: with A=k1 and B=k2, adding k3 gives A=k2 and B=k3, and k1 is dropped.
            diffBLiveData.value = KeyDiffLiveData.Key(keyTitle, key, source)
            return true
        } catch (e: Throwable) {
            l.e("addKey error", e)
            return false
        }
    }
}
