package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Строка списка уведомлений: рисует [NoticeRow] для элемента по позиции. */
internal class NoticeItemContent(
    private val items: List<NoticeUi>,
) {
    /**
     * The LazyItemScope receiver becomes the first parameter. The row depends only on the index.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        NoticeRow(items[index])
    }
}
