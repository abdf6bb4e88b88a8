package ru.sylarix.express.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.view.icon.Icons

private val GroupHeaderColor = Color(Icons.COLOR_SLATE_GREY)
private val GroupHairlineColor = Color(0xFFE6E0DB)

/**
 * A group of settings rows on a white rounded card, with an optional header above it.
 */
@Composable
fun GroupCard(
    title: String? = null,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        if (title != null) {
            Text(
                text = title,
                color = GroupHeaderColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                style = tightLineStyle,
                modifier = Modifier.padding(start = 16.dp, bottom = 6.dp, top = 6.dp),
            )
        }
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = Color.White,
            shadowElevation = 1.dp,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Column(content = content)
        }
    }
}

/**
 * The thin divider between rows of a [GroupCard], starting [inset] from the left edge; the
 * screens call the same inset [startInset] or [startPadding] as well.
 */
@Composable
fun GroupHairline(inset: Dp = 0.dp, startInset: Dp = inset, startPadding: Dp = startInset) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = startPadding)
            .height(1.dp)
            .background(GroupHairlineColor),
    )
}
