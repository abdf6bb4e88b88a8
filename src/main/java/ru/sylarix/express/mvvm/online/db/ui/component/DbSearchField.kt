/*
 * Draws a stateless search input: the caller owns the query string and gets every edit through
 * onQueryChange, so the field always shows whatever query it is given. Typing and the clear cross
 * report through the same callback. The hint and the cross both depend on whether query is empty,
 * so they switch together on each recomposition.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

// Цвета поля поиска.
private val SearchFillColor = Color(0xFFF7F7F7)   // фон поля
private val SearchStrokeColor = Color(0xFFE0E0E0) // серая рамка
private val SearchTextColor = Color(0xDE000000)   // чёрный текст, 87%
private val SearchHintColor = Color(0x99000000)   // чёрная подсказка, 60%

/**
 * Поле поиска раздела «Онлайн база»: скруглённая рамка с фоном, лупа слева,
 * однострочный ввод с подсказкой и крестик сброса справа, пока запрос не пуст.
 */
@Composable
fun DbSearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    hint: String,
    modifier: Modifier = Modifier,
) {
    // The same shape goes to both background and border, so the fill and the stroke share the same
    // 8 dp corners.
    val shape = RoundedCornerShape(8.dp)
    // Modifier order matters here. The first padding is applied before background, so it sits
    // outside the grey box. The last padding comes after border, so it spaces the icon and text
    // inside the frame.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 2.dp, top = 4.dp, end = 2.dp)
            .background(SearchFillColor, shape)
            .border(1.dp, SearchStrokeColor, shape)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This icon is decorative and has no content description, so accessibility services skip
        // it.
        Image(
            painter = painterResource(R.drawable.jrspinnericon_search),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
        // weight(1f) lets the input take the width left over after the two fixed 24 dp icon slots.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            singleLine = true,
            textStyle = tightLineStyle.copy(
                color = SearchTextColor,
                fontSize = 15.sp,
            ),
            cursorBrush = SolidColor(Color(Icons.COLOR_ACCENT)),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
            decorationBox = { inner ->
                // Подсказка видна только при пустом запросе.
                if (query.isEmpty()) {
                    // The hint uses the same 15 sp size and tightLineStyle as the input text, so
                    // it matches the typed text.
                    Text(
                        text = hint,
                        color = SearchHintColor,
                        fontSize = 15.sp,
                        style = tightLineStyle,
                    )
                }
                inner()
            },
        )
        // Место под крестик занято всегда, чтобы поле не меняло ширину.
        Box(modifier = Modifier.size(24.dp)) {
            if (query.isNotEmpty()) {
                // This state is remembered only inside the non-empty branch. When the query
                // empties, the branch leaves composition and a fresh source is created the next
                // time text appears.
                val interactionSource = remember { MutableInteractionSource() }
                // With indication = null there is no ripple, so the accent tint applied while
                // pressed is the only touch feedback.
                val isPressed by interactionSource.collectIsPressedAsState()
                // A click sends "" to the caller rather than clearing anything locally. The field
                // empties only after the caller passes the empty query back.
                Image(
                    painter = painterResource(R.drawable.jrspinnericon_close),
                    contentDescription = null,
                    colorFilter = if (isPressed) ColorFilter.tint(Color(Icons.COLOR_ACCENT)) else null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) { onQueryChange("") },
                )
            }
        }
    }
}
