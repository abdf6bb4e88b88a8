/*
 * Builds the Compose pieces of a numbered step timeline. StepFlowItem pairs a rail, made of a
 * state-coloured circle and a connector line, with a title and a caller-supplied content column.
 * StepCard holds each step's sheet. The tappable, radio and info rows all share one icon/title/sub
 * layout in StepRowFrame and differ only in their trailing slot and click handling. Checklist,
 * progress and key-budget widgets fill the rest. The file-level colours and dimensions are shared
 * by every widget, and StepRowTextInset is derived from the rail sizes so that dividers line up
 * with row text.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.iconics.typeface.IIcon
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.GroupHairline
import ru.sylarix.express.ui.compose.rememberIconPainter
import ru.sylarix.express.ui.compose.tightLineStyle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import ru.sylarix.express.view.icon.Icons

/**
 * Used for done circles, the connector after a done step, checklist checks and the existing-keys
 * segment of the budget bar.
 */
internal val Brown = Color(Icons.COLOR_MAIN)

private val Grey = Color(Icons.COLOR_GREY)

/**
 * Neutral tone shared by pending circles, unfinished connectors, unselected radios, unchecked dots
 * and the budget bar track.
 */
private val Hairline = Color(0xFFEDE8E3)

/**
 * Serves as the rail column width, the step circle diameter and the title box height, so all three
 * stay in step when it changes.
 */
private val RailWidth = 28.dp

/**
 * Horizontal gap between the rail and the text column; it also feeds StepRowTextInset.
 */
private val RailGap = 10.dp

/**
 * Left indent of an action row's text — past the icon and its padding — so dividers
 * start under the label rather than the icon.
 */
val StepRowTextInset = RailWidth + RailGap + 4.dp

/**
 * One step in the timeline rail.
 *
 * Title is one line at the circle height; [content] is indented under it. Completed
 * circles are solid brown with a drawn white check; the active one is orange; pending
 * ones are muted. [isLast] hides the line after the final step.
 */
@Composable
fun StepFlowItem(
    state: StepState,
    number: Int,
    title: String,
    isLast: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    // `Min` + fillMaxHeight makes the rail column span the whole item.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(androidx.compose.foundation.layout.IntrinsicSize.Min),
        verticalAlignment = Alignment.Top,
    ) {
        // The connector colour depends on this item's state only, so the line below a DONE step is
        // brown even when the next step is still pending.
        Column(
            modifier = Modifier
                .width(RailWidth)
                .fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            StepCircle(state = state, number = number)
            // The last item gets no connector, so its rail column holds only the circle.
            if (!isLast) {
                Box(
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .width(2.dp)
                        // Fills the rest of the rail below the circle, minus the padding.
                        .weight(1f)
                        .background(if (state == StepState.DONE) Brown else Hairline),
                )
            }
        }

        Spacer(Modifier.width(RailGap))

        // The 14dp bottom padding on non-last items is part of the row's intrinsic height, so the
        // connector also runs through this gap down to the next item's circle.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(bottom = if (isLast) 0.dp else 14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // A box of RailWidth height (28dp) with CenterStart alignment centres the single-line
            // title on the circle beside it; maxLines 1 stops the title from growing past that
            // height.
            Box(
                modifier = Modifier.height(RailWidth),
                contentAlignment = Alignment.CenterStart,
            ) {
                Text(
                    text = title,
                    color = if (state == StepState.PENDING) Grey else MaterialTheme.colorScheme.onBackground,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = tightLineStyle,
                )
            }
            Spacer(Modifier.height(6.dp))
            // Caller content is laid out in this column under the title and its 6dp spacer,
            // indented past the rail.
            content()
        }
    }
}

/**
 * Chooses the fill from the state: DONE shows a white check on brown, ACTIVE shows a white number
 * on orange, and PENDING shows a grey number on Hairline. The number is printed as is through
 * toString, so 0 or negative values are shown unchanged.
 */
@Composable
private fun StepCircle(state: StepState, number: Int) {
    val orange = colorResource(R.color.ikey_orange)
    val fill = when (state) {
        StepState.DONE -> Brown
        StepState.ACTIVE -> orange
        StepState.PENDING -> Hairline
    }
    Box(
        modifier = Modifier
            .size(RailWidth)
            .clip(CircleShape)
            .background(fill),
        contentAlignment = Alignment.Center,
    ) {
        if (state == StepState.DONE) {
            CheckGlyph(color = Color.White, size = 15.dp, stroke = 2.6.dp)
        } else {
            Text(
                text = number.toString(),
                color = if (state == StepState.ACTIVE) Color.White else Grey,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                style = tightLineStyle,
            )
        }
    }
}

/** A check drawn as two strokes. */
@Composable
fun CheckGlyph(color: Color, size: Dp, stroke: Dp) {
    // Inside the Canvas, this.size is the DrawScope size in pixels, which shadows the Dp parameter
    // of the same name.
    Canvas(modifier = Modifier.size(size)) {
        val w = this.size.width
        val h = this.size.height
        // The points are fractions of the canvas, so the mark scales with size. At 15dp it runs
        // from (3, 7.8) to (6.3, 11.1) and then up to (12.3, 4.5) dp: a short stroke down and a
        // long stroke up.
        val path = Path().apply {
            moveTo(w * 0.20f, h * 0.52f)
            lineTo(w * 0.42f, h * 0.74f)
            lineTo(w * 0.82f, h * 0.30f)
        }
        // The stroke width is converted from Dp with toPx. Round caps and joins soften the two
        // ends and the corner.
        drawPath(
            path = path,
            color = color,
            style = Stroke(width = stroke.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }
}

/** The rounded white card every step sheet sits in. */
@Composable
fun StepCard(content: @Composable ColumnScope.() -> Unit) {
    // Passes content on as a ColumnScope lambda, so step sheets can use weight and other column
    // modifiers directly.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(5.dp),
        colors = androidx.compose.material3.CardDefaults.cardColors(containerColor = Color.White),
        elevation = androidx.compose.material3.CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start, content = content)
    }
}

/** Hairline between rows, indented to clear the icon column. */
@Composable
fun StepHairline() {
    // The inset is 28 + 10 + 4 = 42dp. That equals the row text start in StepRowFrame (10dp
    // padding + 22dp icon + 10dp end padding), so the line begins under the title.
    GroupHairline(startPadding = StepRowTextInset)
}

/**
 * A selectable row — icon, title, optional grey sub-line.
 *
 * Primary when [active], muted when not.
 */
@Composable
fun StepActionRow(
    icon: IIcon,
    title: String,
    sub: String?,
    active: Boolean,
    onClick: () -> Unit,
) {
    // Adds a fixed 16dp grey chevron as the trailing slot. All other behaviour comes from
    // StepRowFrame.
    StepRowFrame(
        icon = icon,
        title = title,
        sub = sub,
        active = active,
        onClick = onClick,
        trailing = {
            Image(
                painter = rememberIconPainter(CommunityMaterial.Icon.cmd_chevron_right, Icons.COLOR_GREY, 16),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
        },
    )
}

/**
 * A selectable row — icon, title, and a radio in place of the chevron.
 *
 * Used where exactly one of many options is the answer. The dot is ringed when not
 * selected.
 */
@Composable
fun StepRadioRow(
    icon: IIcon,
    title: String,
    sub: String?,
    active: Boolean,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val orange = colorResource(R.color.ikey_orange)
    // The radio is a 20dp disk, orange when selected and Hairline otherwise, with a white disk
    // inside. An 8dp inner disk leaves a 6dp orange ring; a 16dp inner disk leaves a 2dp grey
    // ring. selected is independent of active, which only gates taps and colours.
    StepRowFrame(icon = icon, title = title, sub = sub, active = active, onClick = onClick) {
        Box(
            modifier = Modifier
                .padding(start = 8.dp)
                .size(20.dp)
                .clip(CircleShape)
                .background(if (selected) orange else Hairline),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .size(if (selected) 8.dp else 16.dp)
                    .clip(CircleShape)
                    .background(Color.White),
            )
        }
    }
}

/**
 * A non-interactive row — icon, title, optional grey sub-line.
 *
 * Same pattern as [StepActionRow] but with no chevron and no click target.
 */
@Composable
fun StepInfoRow(icon: IIcon, title: String, sub: String?) {
    // A null onClick means no clickable modifier is added at all. active = true keeps the icon and
    // title in full colour, and the trailing slot is empty.
    StepRowFrame(icon = icon, title = title, sub = sub, active = true, onClick = null) { }
}

/** Icon / title / sub shell shared by every row, tappable or not. */
@Composable
private fun StepRowFrame(
    icon: IIcon,
    title: String,
    sub: String?,
    active: Boolean,
    onClick: (() -> Unit)?,
    trailing: @Composable () -> Unit,
) {
    // Inactive rows use grey for the title and the icon but keep their full size and layout.
    val titleColor = if (active) MaterialTheme.colorScheme.onBackground else Grey
    // clickable is attached only when onClick is non-null, with enabled = active, so a muted row
    // ignores taps. It is placed before heightIn and padding, so the touch area covers the whole
    // row of at least 48dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(enabled = active, onClick = onClick) else Modifier)
            .heightIn(min = 48.dp)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon painter is requested at 22, matching the 22dp box, and is tinted with the main
        // colour when active and grey otherwise.
        Image(
            painter = rememberIconPainter(
                icon, if (active) Icons.COLOR_MAIN else Icons.COLOR_GREY, 22,
            ),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 10.dp)
                .size(22.dp),
        )
        // weight(1f) gives the text all the width the icon and trailing slot leave, so the
        // trailing element stays at the end and long titles end in an ellipsis.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
            Text(
                text = title,
                color = titleColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = tightLineStyle,
            )
            // A null sub drops the second line, so the row collapses to the title alone, centred
            // in its 48dp minimum height.
            if (sub != null) {
                Text(
                    text = sub,
                    color = Grey,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = tightLineStyle,
                )
            }
        }

        trailing()
    }
}

/**
 * An introductory checklist row — a leading check (or a dot) + title + optional sub.
 *
 * Lighter than [StepActionRow]: an action row *offers* something to tap, while this
 * *lists* what the step is about to do.
 */
@Composable
fun StepCheckRow(title: String, sub: String?, checked: Boolean = true) {
    // Not clickable. The 40dp minimum height makes checklists denser than the 48dp action rows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .padding(end = 10.dp)
                .size(22.dp),
            contentAlignment = Alignment.Center,
        ) {
            // checked draws a 20dp brown check in the 22dp slot; unchecked draws an 8dp Hairline
            // dot and greys the title.
            if (checked) {
                CheckGlyph(color = Brown, size = 20.dp, stroke = 2.2.dp)
            } else {
                Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(Hairline))
            }
        }
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = if (checked) MaterialTheme.colorScheme.onBackground else Grey,
            fontSize = 14.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = tightLineStyle,
        )
        // Unlike StepRowFrame, the sub sits on the same line to the right of the title, and the
        // weighted title pushes it to the end.
        if (sub != null) {
            Text(
                text = sub,
                modifier = Modifier.padding(start = 8.dp),
                color = Grey,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = tightLineStyle,
            )
        }
    }
}

/**
 * A pending state: a short line plus an indeterminate bar.
 *
 * `LinearProgressIndicator` is the indeterminate form (called without a progress value).
 */
@Composable
fun StepProgress(text: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Allows two lines before an ellipsis, unlike the single-line titles elsewhere.
        Text(
            text = text,
            color = Grey,
            fontSize = 12.sp,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = tightLineStyle,
        )
        Spacer(Modifier.height(8.dp))
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp),
            color = colorResource(R.color.ikey_orange),
            trackColor = Hairline,
            strokeCap = StrokeCap.Round,
        )
    }
}

/**
 * How much of a token's space the keys it already holds take up, and what the incoming
 * keys add.
 *
 * Two segments on one bar. When no [limit] is given, the bar is measured against
 * [existing] + [incoming].
 */
@Composable
fun KeyBudgetMeter(
    title: String,
    total: String,
    existing: Long,
    incoming: Long,
    limit: Long?,
    existingLabel: String,
    incomingLabel: String,
) {
    val orange = colorResource(R.color.ikey_orange)
    // Without a limit, the bar is scaled to existing + incoming. coerceAtLeast(1) avoids dividing
    // by zero: with no limit and both counts at 0, capacity is 1 and only the track is drawn.
    val capacity = (limit ?: (existing + incoming)).coerceAtLeast(1L)
    // Fraction of the bar already held. With limit 100 and existing 30, held is 0.3; values over
    // the limit clamp to 1.
    val held = (existing.toFloat() / capacity).coerceIn(0f, 1f)
    // Clamped to 1 − held so the two segments never overflow the bar. With limit 100, existing 80
    // and incoming 50, added falls from 0.5 to 0.2. Negative counts clamp to 0.
    val added = (incoming.toFloat() / capacity).coerceIn(0f, 1f - held)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Bottom alignment lines up the 14sp title and the 13sp total along their lower edge, with
        // the weighted title pushing the total to the right.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                style = tightLineStyle,
            )
            Text(
                text = total,
                color = Grey,
                fontSize = 13.sp,
                style = tightLineStyle,
            )
        }
        Canvas(modifier = Modifier
            .fillMaxWidth()
            .height(10.dp)) {
            // Radius of half the bar height gives fully rounded pill ends, 5dp at 10dp height.
            val pill = CornerRadius(size.height / 2f)
            drawRoundRect(color = Hairline, cornerRadius = pill)

            val heldWidth = size.width * held
            val addedWidth = size.width * added
            // The brown segment is drawn out to heldWidth + addedWidth, under the orange one, so
            // the orange segment's rounded left end sits on brown rather than letting the track
            // show through at the join. When held is 0, it is skipped and orange starts at 0.
            if (heldWidth > 0f) {
                drawRoundRect(
                    color = Brown,
                    size = Size(heldWidth + addedWidth, size.height),
                    cornerRadius = pill,
                )
            }
            if (addedWidth > 0f) {
                drawRoundRect(
                    color = orange,
                    topLeft = Offset(heldWidth, 0f),
                    size = Size(addedWidth, size.height),
                    cornerRadius = pill,
                )
            }
        }
        // Both legend entries are always shown, even when a segment has zero width.
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.Top) {
            LegendItem(color = Brown, text = existingLabel)
            LegendItem(color = orange, text = incomingLabel)
        }
    }
}

/**
 * Each legend entry has a 10dp swatch with 2dp corners, matching the bar's 10dp height, beside its
 * grey label.
 */
@Composable
private fun LegendItem(color: Color, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Box(modifier = Modifier.size(10.dp).clip(RoundedCornerShape(2.dp)).background(color))
        Text(
            text = text,
            color = Grey,
            fontSize = 12.sp,
            style = tightLineStyle,
        )
    }
}
