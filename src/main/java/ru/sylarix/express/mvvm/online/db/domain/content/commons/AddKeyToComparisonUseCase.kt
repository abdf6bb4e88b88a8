/*
 * Adds an online-database key to the comparison set held by KeyDiffFacade, tagged with the
 * ONLINE_DB picker source. Its title comes from MessageFormat on the dkf_common_pattern resource,
 * whose placeholders get, in order, the online_db_menu_title string, the localized name of the key
 * type and the pretty-printed code.
 */
package ru.sylarix.express.mvvm.online.db.domain.content.commons

import android.content.Context

import java.text.MessageFormat

import javax.inject.Inject

import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.keys.Key

class AddKeyToComparisonUseCase @Inject constructor(
    context: Context,
    private val keyDiffFacade: KeyDiffFacade,
) {
    /**
     * Only the application context is kept, not the one passed in.
     */
    private val appContext = context.applicationContext

    /**
     * Returns whatever addKey reports; the key type is resolved through Key.keyForDatabaseId.
     */
    operator fun invoke(key: KeysModel): Boolean =
        keyDiffFacade.addKey(
            key = key,
            keyTitle = MessageFormat.format(
                appContext.getString(R.string.dkf_common_pattern),
                appContext.getString(R.string.online_db_menu_title),
                Key.keyForDatabaseId(key.keyType).localizedName(appContext),
                key.code.toPrettyString(),
            ),
            source = KeyPickerSource.ONLINE_DB,
        )
}
