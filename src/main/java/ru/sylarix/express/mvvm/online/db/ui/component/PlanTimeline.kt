/*
 * Draws a two-stop route timeline: a narrow left rail with a start dot, a vertical connecting line
 * and an end dot, next to a content column holding the caller's "from" and "to" slots. The row
 * takes its height from its content, and the rail stretches to match that height. Stop draws each
 * dot.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import ru.sylarix.express.view.icon.Icons

/**
 * The two dot colours come from shared Icons constants, while the line colour is a fixed literal.
 */
private val FromStopColor = Color(Icons.COLOR_GREY)
private val ToStopColor = Color(Icons.COLOR_ACCENT)
private val LineColor = Color(0xFFD9D2CC)

/**
 * The dots mark only the top and bottom of the whole row, so a tall "to" slot leaves the end dot
 * at the row's bottom rather than beside that slot's first line.
 */
@Composable
fun PlanTimeline(
    from: @Composable ColumnScope.() -> Unit,
    to: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier
) {
    // IntrinsicSize.Min gives the rail a bounded height to fill, and the weighted line takes what
    // is left: for 100 dp of content, 100 - 8 padding - 16 dots - 6 line padding = 70 dp.
    Row(modifier = modifier.height(IntrinsicSize.Min)) {
        // ── Route line (fixed width column) ──────────────────────────────
        Column(
            modifier = Modifier
                .width(22.dp)
                .fillMaxHeight()
                .padding(vertical = 4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // FROM stop
            Stop(color = FromStopColor)
            
            // Line (auto-expands between stops)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 3.dp)
                    .width(2.dp)
                    .background(LineColor)
            )
            
            // TO stop
            Stop(color = ToStopColor)
        }
        
        // ── Content column ────────────────────────────────────────────────
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // FROM content
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = from
            )
            
            // TO content
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = to
            )
        }
    }
}

/**
 * The clip comes before the background so the 8 dp fill is drawn as a circle.
 */
@Composable
private fun Stop(color: Color) {
    Box(
        modifier = Modifier
            .size(8.dp)
            .clip(CircleShape)
            .background(color)
    )
}
