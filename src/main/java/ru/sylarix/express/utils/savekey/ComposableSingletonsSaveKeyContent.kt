/*
 * Holds fixed composable lambdas: four small glyph renderers and two sample renderings of
 * SaveKeyContent. Each sample wraps SaveKeyContent in a full-width Box painted with the sheet
 * dialog background color and passes it hard-coded SaveKeyOptions with callbacks that do nothing.
 * The two samples cover opposite states of the options, so both layouts can be drawn without real
 * data.
 */
package ru.sylarix.express.utils.savekey

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.OnlineDbGlyph
import ru.sylarix.express.ui.compose.SheetTileGlyph
import ru.sylarix.express.view.icon.Icons

/**
 * Every member is a val on an object, so each lambda is built once and the same instance is shared
 * by every caller.
 */
internal object ComposableSingletonsSaveKeyContent {
    val lambda1: @Composable () -> Unit = {
        OnlineDbGlyph()
    }
    val lambda2: @Composable () -> Unit = {
        SheetTileGlyph(
            icon = CommunityMaterial.Icon.cmd_database,
            tint = Icons.COLOR_MAIN,
        )
    }
    /**
     * Same database icon as lambda2; only the tint differs, grey instead of main.
     */
    val lambda3: @Composable () -> Unit = {
        SheetTileGlyph(
            icon = CommunityMaterial.Icon.cmd_database,
            tint = Icons.COLOR_GREY,
        )
    }
    val lambda4: @Composable () -> Unit = {
        SheetTileGlyph(
            icon = CommunityMaterial.Icon.cmd_bookmark,
            tint = Icons.COLOR_MAIN,
        )
    }
    /**
     * colorResource resolves the background at composition time, so this lambda must run inside a
     * Compose tree with Android resources available.
     */
    val lambda5: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.ikey_sheet_dialog_background)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Populated case: local side connected, nonzero bookmark and local duplicate counts,
            // and three online databases, so the online section has rows to list. All seven
            // callbacks are empty; the last takes a Long, the same type as databaseId.
            SaveKeyContent(
                SaveKeyOptions(
                    typeName = "Dallas",
                    keyId = "3D 00 00 00 12 34 56",
                    localConnected = true,
                    bookmarkDuplicates = 2,
                    localDuplicates = 1,
                    onlineSectionVisible = true,
                    onlineDatabases = listOf(
                        SaveKeyOnlineDb(
                            databaseId = 1L,
                            name = "Домофоны Мурманск",
                        ),
                        SaveKeyOnlineDb(
                            databaseId = 2L,
                            name = "Рабочая база",
                        ),
                        SaveKeyOnlineDb(
                            databaseId = 3L,
                            name = "Коко",
                        ),
                    ),
                ),
                {},
                {},
                {},
                {},
                {},
                {},
                { _: Long -> },
            )
        }
    }
    val lambda6: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.ikey_sheet_dialog_background)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Empty case: not connected, zero duplicates, online section hidden and an empty
            // database list.
            SaveKeyContent(
                SaveKeyOptions(
                    typeName = "EM-Marin",
                    keyId = "00 12 34 56",
                    localConnected = false,
                    bookmarkDuplicates = 0,
                    localDuplicates = 0,
                    onlineSectionVisible = false,
                    onlineDatabases = emptyList(),
                ),
                {},
                {},
                {},
                {},
                {},
                {},
                { _: Long -> },
            )
        }
    }
}
