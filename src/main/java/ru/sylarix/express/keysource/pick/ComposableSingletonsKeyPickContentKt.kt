/*
 * Holds the key-pick screen's composable lambdas as fixed values: six draw tile glyphs and two
 * render KeyPickContent with set options and no-op callbacks. Each lambda is a val of a Kotlin
 * object, so it is created once and the same instance is reused wherever it is referenced. Both
 * previews offer every KeySourceKind and differ only in the online database and last read fields.
 */
package ru.sylarix.express.keysource.pick

import androidx.compose.runtime.Composable
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import ru.sylarix.express.keysource.abs.KeySourceKind
import ru.sylarix.express.ui.compose.OnlineDbGlyph
import ru.sylarix.express.ui.compose.SheetTileGlyph
import ru.sylarix.express.view.icon.Icons

/** Заранее созданные composable-лямбды экрана выбора ключа: глифы плиток и превью. */
object `ComposableSingletons$KeyPickContentKt` {
  /**
   * Draws the online database glyph with no arguments, while the other five glyph lambdas call
   * SheetTileGlyph with an icon and a tint.
   */
  internal val lambda_1: @Composable () -> Unit = {
    OnlineDbGlyph()
  }

  /**
   * Database icon in the main colour. lambda_3 uses the same icon in grey, so the pair differs
   * only by tint.
   */
  internal val lambda_2: @Composable () -> Unit = {
    SheetTileGlyph(
      icon = CommunityMaterial.Icon.cmd_database,
      tint = Icons.COLOR_MAIN,
    )
  }

  internal val lambda_3: @Composable () -> Unit = {
    SheetTileGlyph(
      icon = CommunityMaterial.Icon.cmd_database,
      tint = Icons.COLOR_GREY,
    )
  }

  /**
   * Bookmark icon in the main colour only. No grey bookmark variant is defined here.
   */
  internal val lambda_4: @Composable () -> Unit = {
    SheetTileGlyph(
      icon = CommunityMaterial.Icon.cmd_bookmark,
      tint = Icons.COLOR_MAIN,
    )
  }

  /**
   * Download icon in the main colour, paired with lambda_6, which draws it in grey.
   */
  internal val lambda_5: @Composable () -> Unit = {
    SheetTileGlyph(
      icon = CommunityMaterial.Icon.cmd_download,
      tint = Icons.COLOR_MAIN,
    )
  }

  /**
   * Grey counterpart of lambda_5: same download icon with COLOR_GREY as the tint.
   */
  internal val lambda_6: @Composable () -> Unit = {
    SheetTileGlyph(
      icon = CommunityMaterial.Icon.cmd_download,
      tint = Icons.COLOR_GREY,
    )
  }

  /** Превью со всеми источниками: онлайн-базы и последнее прочтение. */
  internal val lambda_7: @Composable () -> Unit = {
    val options: KeyPickOptions = KeyPickOptions(
      sources = KeySourceKind.entries.toSet(),
      onlineDbAvailable = true,
      lastReadAvailable = true,
      onlineDbs = listOf(
        KeyPickOnlineDb(1L, "Мурманск"),
        KeyPickOnlineDb(2L, "Офис"),
      ),
      lastRead = KeyPickLastRead("Dallas", "F2 00 00 08 3D B1 FA 01"),
    )
    KeyPickContent(
      options = options,
      onNewKey = {},
      onOnlineDb = {},
      onLastRead = {},
      onManual = {},
      onCancel = {},
    )
  }

  /** Превью без онлайн-баз и последнего прочтения. */
  internal val lambda_8: @Composable () -> Unit = {
    val options: KeyPickOptions = KeyPickOptions(
      sources = KeySourceKind.entries.toSet(),
      onlineDbAvailable = false,
      lastReadAvailable = false,
      onlineDbs = emptyList(),
      lastRead = null,
    )
    KeyPickContent(
      options = options,
      onNewKey = {},
      onOnlineDb = {},
      onLastRead = {},
      onManual = {},
      onCancel = {},
    )
  }
}
