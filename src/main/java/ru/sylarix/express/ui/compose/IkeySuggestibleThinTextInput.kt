/*
 * Renders a labelled text field with an underline, plus a popup list of suggestions under it. The
 * caller owns the text through value and onValueChange. A local TextFieldValue mirrors that text
 * so the cursor position survives recomposition. Suggestions count only when their query equals
 * the current value. A LaunchedEffect raises the expanded flag, and the popup draws only while
 * expanded, focused and fresh all hold. Picking an item updates the local copy first, then
 * notifies the caller, then clears expanded.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import ru.sylarix.express.view.icon.Icons
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

// Thin-underline text input with an optional suggestion popup. The popup
// is shown only while the field is focused and the suggestions were
// produced for the current value.
@Composable
fun IkeySuggestibleThinTextInput(
    value: String,
    onValueChange: (String) -> Unit,
    hintRes: Int,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    singleLine: Boolean = true,
    maxLines: Int = 1,
    suggestions: SuggestionsState = SuggestionsState(),
    onSuggestionClick: ((String) -> Unit)? = null,
) {
    val accentColor = Color(Icons.COLOR_ACCENT)
    val grayColor = Color(Icons.COLOR_GREY)

    val isFocused = remember { mutableStateOf(false) }
    val hint = stringResource(hintRes)
    val isEmpty = value.isEmpty()
    // The hint shows inside the field at 18sp only while the text is empty and the field is
    // unfocused. Otherwise it moves to the 12sp label above the field.
    val showFloatingHint = isEmpty && !isFocused.value
    val density = LocalDensity.current
    // Holds the measured width of the field row in pixels. It stays 0 until the first layout pass
    // reports a size.
    val anchorWidthPx = remember { mutableStateOf(0) }

    // The initial cursor sits at the end of the text, for example at 3 for "abc".
    val textFieldValue = remember { mutableStateOf(TextFieldValue(value, TextRange(value.length))) }
    // An outside change to value replaces the text and collapses the selection to a caret. The
    // caret keeps its old end, clamped to the new length: a caret at 5 with a new value "abc"
    // lands at 3.
    if (textFieldValue.value.text != value) {
        textFieldValue.value = textFieldValue.value.copy(
            text = value,
            selection = TextRange(textFieldValue.value.selection.end.coerceAtMost(value.length)),
        )
    }

    // With no keys this is built once, so it keeps the first accent colour it saw. The selection
    // background uses that colour at 40% alpha.
    val selectionColors = remember {
        TextSelectionColors(
            handleColor = accentColor,
            backgroundColor = accentColor.copy(alpha = 0.4f),
        )
    }

    // Suggestions count only when they were produced for the current value.
    val hasFreshSuggestions =
        suggestions.query == value && suggestions.items.isNotEmpty()
    // The saveable flag survives configuration changes. After a restore, the popup can reappear as
    // soon as focus and fresh suggestions hold again.
    val expanded = rememberSaveable { mutableStateOf(false) }
    // Opens the popup once fresh suggestions arrive while the field is focused.
    LaunchedEffect(hasFreshSuggestions, isFocused.value) {
        // The effect only ever opens the popup. It closes on a pick or a dismiss request, and the
        // render check below also hides it whenever focus or freshness is lost.
        if (hasFreshSuggestions && isFocused.value) {
            expanded.value = true
        }
    }

    Column(modifier = modifier) {
        // This fixed 20dp slot keeps the field from jumping vertically when the hint moves between
        // placeholder and label.
        Box(modifier = Modifier.height(20.dp)) {
            if (!showFloatingHint) {
                Text(
                    hint,
                    color = if (isFocused.value) accentColor else grayColor,
                    fontSize = 12.sp,
                    style = TightLineStyle,
                )
            }
        }

        // Track the anchor's width so the popup content can span the
        // text field.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    anchorWidthPx.value = coordinates.size.width
                },
        ) {
            // It is drawn before the BasicTextField in the same Box, so it sits behind the empty
            // field as a placeholder.
            if (showFloatingHint) {
                Text(
                    hint,
                    color = grayColor,
                    fontSize = 18.sp,
                    style = TightLineStyle,
                )
            }

            CompositionLocalProvider(LocalTextSelectionColors provides selectionColors) {
                // Read during composition so the Done action can clear focus. Losing focus also
                // hides the popup, because the render check needs isFocused.
                val focusManager = LocalFocusManager.current
                // Each edit first stores the full TextFieldValue so the selection is kept, then
                // passes only the text up. The sync check above then finds the texts equal and
                // leaves the cursor alone.
                BasicTextField(
                    value = textFieldValue.value,
                    onValueChange = { newValue ->
                        textFieldValue.value = newValue
                        onValueChange(newValue.text)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged { isFocused.value = it.isFocused },
                    singleLine = singleLine,
                    maxLines = maxLines,
                    keyboardOptions = KeyboardOptions(
                        // Capitalisation is supplied by the caller; the
                        // phone keyboard always uses None.
                        capitalization = if (keyboardType == KeyboardType.Phone) KeyboardCapitalization.None else capitalization,
                        keyboardType = keyboardType,
                        autoCorrectEnabled = false,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(
                        // Closes the keyboard on IME Done.
                        onDone = { focusManager.clearFocus() },
                    ),
                    textStyle = androidx.compose.ui.text.TextStyle(
                        fontSize = 18.sp,
                        color = Color.Black,
                        lineHeight = 18.sp,
                        lineHeightStyle = TightLineStyle.lineHeightStyle!!,
                    ),
                    cursorBrush = androidx.compose.ui.graphics.SolidColor(accentColor),
                )
            }

            if (expanded.value && isFocused.value && hasFreshSuggestions) {
                // Inline positioning: top-left of popup at the anchor's
                // bottom-left, x clamped to the right edge, y flipped above
                // the anchor when there is no room below.
                val positionProvider = object : PopupPositionProvider {
                    // Example: a 1080x1920 window, an anchor with left 900, top 1450 and bottom
                    // 1500, and a 400x300 popup. Then x is 900 clamped into 0..680, giving 680.
                    // Since 1500+300 ≤ 1920, y is 1500. With a 500-tall popup, 2000 > 1920, so y
                    // becomes 1450-500 = 950.
                    override fun calculatePosition(
                        anchorBounds: IntRect,
                        windowSize: IntSize,
                        layoutDirection: LayoutDirection,
                        popupContentSize: IntSize,
                    ): IntOffset {
                        // When the popup is wider than the window, the upper bound becomes 0,
                        // which pins x to 0.
                        val x = anchorBounds.left.coerceIn(
                            0,
                            (windowSize.width - popupContentSize.width).coerceAtLeast(0),
                        )
                        val y = if (anchorBounds.bottom + popupContentSize.height <= windowSize.height) {
                            anchorBounds.bottom
                        } else {
                            (anchorBounds.top - popupContentSize.height).coerceAtLeast(0)
                        }
                        return IntOffset(x, y)
                    }
                }
                // A non-focusable popup leaves keyboard and input focus on the text field, so
                // typing continues and isFocused stays true while the list is open.
                Popup(
                    popupPositionProvider = positionProvider,
                    onDismissRequest = { expanded.value = false },
                    properties = PopupProperties(
                        focusable = false,
                    ),
                ) {
                    Surface(
                        color = Color.White,
                        shadowElevation = 4.dp,
                    ) {
                        // On a pick, the local value is set with the cursor at the end before
                        // onValueChange runs. The sync check above then sees matching text and
                        // keeps that cursor.
                        IkeySuggestibleListView(
                            items = suggestions.items,
                            maxLines = 5,
                            modifier = with(density) {
                                // Converts the tracked pixel width to dp so the list matches the
                                // field's width. Before the first layout, the width is 0dp.
                                Modifier.width(anchorWidthPx.value.toDp())
                            },
                            onItemClick = { item ->
                                onSuggestionClick?.invoke(item)
                                textFieldValue.value = TextFieldValue(item, TextRange(item.length))
                                onValueChange(item)
                                // Close the popup after a pick.
                                expanded.value = false
                            },
                        )
                    }
                }
            }
        }

        // The underline is 1dp and black at rest, and 2dp in the accent colour while focused.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 3.dp)
                .height(if (isFocused.value) 2.dp else 1.dp)
                .background(if (isFocused.value) accentColor else Color.Black),
        )
    }
}
