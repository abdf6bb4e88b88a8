/*
 * Renders a markdown string through the mikepenz Markdown composable, replacing its headings,
 * code, quotes, paragraphs, lists and tables with custom components styled from
 * HugoDocumentationStyle. HugoMarkdown provides two private composition locals, the tight-list
 * flag and the list nesting depth, which the paragraph and list components read. HugoList rebinds
 * them for each item's blocks. HugoList and HugoQuote lay out their own children through
 * HugoElement. HugoElement maps each syntax-tree node type to the component set that the Markdown
 * call makes available through LocalMarkdownComponents, so it must run inside that Markdown
 * content.
 */
package ru.sylarix.express.mvp.documents.markdown

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.mikepenz.markdown.compose.LocalMarkdownComponents
import com.mikepenz.markdown.compose.LocalMarkdownTypography
import com.mikepenz.markdown.compose.components.MarkdownComponentModel
import com.mikepenz.markdown.compose.components.markdownComponents
import com.mikepenz.markdown.compose.elements.MarkdownCodeBlock
import com.mikepenz.markdown.compose.elements.MarkdownCodeFence
import com.mikepenz.markdown.compose.elements.MarkdownHeader
import com.mikepenz.markdown.compose.elements.MarkdownParagraph
import com.mikepenz.markdown.compose.elements.MarkdownText
import com.mikepenz.markdown.m3.Markdown
import com.mikepenz.markdown.m3.markdownColor
import com.mikepenz.markdown.m3.markdownTypography
import com.mikepenz.markdown.model.markdownPadding
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.flavours.gfm.GFMElementTypes
import org.intellij.markdown.flavours.gfm.GFMTokenTypes

/**
 * When true, paragraph components get no bottom padding. It defaults to false, so paragraphs pad
 * 10.dp below unless a list or the caller says the list is tight.
 */
private val LocalTightList = staticCompositionLocalOf { false }
/**
 * Nesting depth of the list being rendered. It is 0 for lists directly in the document, and
 * HugoList provides depth + 1 to its items' blocks.
 */
private val LocalListDepth = staticCompositionLocalOf { 0 }

/**
 * tightList sets the tight flag for paragraphs outside any list, so a caller can drop their 10.dp
 * bottom gap.
 */
@Composable
fun HugoMarkdown(
    content: String,
    modifier: Modifier = Modifier,
    tightList: Boolean = false,
) {
    // Depth is reset to 0 here, so the top-level lists of this content count as depth 0 whatever
    // provider encloses this call.
    CompositionLocalProvider(
        LocalTightList provides tightList,
        LocalListDepth provides 0,
    ) {
        // The library's block, list and indent padding is zeroed, so vertical spacing comes only
        // from the bottom padding that each custom component below adds to itself.
        Markdown(
            content = content,
            colors = markdownColor(
                text = HugoDocumentationStyle.text,
                codeBackground = HugoDocumentationStyle.codeBackground,
                inlineCodeBackground = HugoDocumentationStyle.inlineCodeBackground,
                dividerColor = HugoDocumentationStyle.rule,
                tableBackground = Color.Transparent,
            ),
            typography = markdownTypography(
                h1 = HugoDocumentationStyle.heading(30),
                h2 = HugoDocumentationStyle.heading(24),
                h3 = HugoDocumentationStyle.heading(20),
                h4 = HugoDocumentationStyle.heading(16),
                h5 = HugoDocumentationStyle.heading(14),
                h6 = HugoDocumentationStyle.heading(12),
                text = HugoDocumentationStyle.body,
                code = HugoDocumentationStyle.code,
                inlineCode = HugoDocumentationStyle.inlineCodeText,
                quote = HugoDocumentationStyle.quote,
                paragraph = HugoDocumentationStyle.body,
                ordered = HugoDocumentationStyle.body,
                bullet = HugoDocumentationStyle.body,
                list = HugoDocumentationStyle.body,
                // Code, inline code and table text take their colour from these styles, and links
                // theirs from textLink.
                textLink = TextLinkStyles(SpanStyle(color = HugoDocumentationStyle.link, textDecoration = TextDecoration.Underline)),
            ),
            modifier = modifier,
            padding = markdownPadding(block = 0.dp, list = 0.dp, listIndent = 0.dp),
            annotator = HugoMarkdownAnnotator,
            components = markdownComponents(
                codeFence = {
                    MarkdownCodeFence(it.content, it.node) { code, _, _ -> HugoCode(code) }
                },
                codeBlock = {
                    MarkdownCodeBlock(it.content, it.node) { code, _, _ -> HugoCode(code) }
                },
                heading1 = { HugoHeading(it, it.typography.h1, showRule = true) },
                heading2 = { HugoHeading(it, it.typography.h2, showRule = true) },
                heading3 = { HugoHeading(it, it.typography.h3) },
                heading4 = { HugoHeading(it, it.typography.h4) },
                heading5 = { HugoHeading(it, it.typography.h5) },
                heading6 = { HugoHeading(it, it.typography.h6) },
                setextHeading1 = { HugoHeading(it, it.typography.h1, showRule = true, isSetext = true) },
                setextHeading2 = { HugoHeading(it, it.typography.h2, showRule = true, isSetext = true) },
                blockQuote = { HugoQuote(it) },
                paragraph = {
                    MarkdownParagraph(
                        content = it.content,
                        node = it.node,
                        modifier = Modifier.padding(bottom = if (LocalTightList.current) 0.dp else 10.dp),
                        style = it.typography.paragraph,
                    )
                },
                orderedList = { HugoList(it) },
                unorderedList = { HugoList(it) },
                table = { HugoTable(it) },
            ),
        )
    }
}

/**
 * The outer column adds 10.dp below the heading. The inner column's 10.dp vertical padding lies
 * inside the drawn area, so the rule, when shown, sits 10.dp under the heading text. Only level 1
 * and 2 headings, ATX or setext, pass showRule.
 */
@Composable
private fun HugoHeading(
    model: MarkdownComponentModel,
    style: TextStyle,
    showRule: Boolean = false,
    isSetext: Boolean = false,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind {
                    if (showRule) {
                        // The 1.dp stroke is centred on ruleY, so lifting it by half a stroke
                        // keeps it inside the bounds. For example, at density 2 with a height of
                        // 100px, ruleY is 99 and the stroke covers 98 to 100.
                        val ruleY = size.height - 0.5.dp.toPx()
                        drawLine(
                            color = HugoDocumentationStyle.rule,
                            start = Offset(0f, ruleY),
                            end = Offset(size.width, ruleY),
                            strokeWidth = 1.dp.toPx(),
                        )
                    }
                }
                .padding(vertical = 10.dp),
        ) {
            // The token type tells MarkdownHeader which child of the node holds the heading text.
            // ATX and setext headings use different types, so the caller must pass isSetext for
            // setext nodes.
            MarkdownHeader(
                content = model.content,
                node = model.node,
                style = style,
                if (isSetext) {
                    MarkdownTokenTypes.SETEXT_CONTENT
                } else {
                    MarkdownTokenTypes.ATX_CONTENT
                },
            )
        }
    }
}

/**
 * DocumentationLists.layout turns the list node into items, each with a marker string and block
 * nodes, plus a loose flag; the current depth is passed along. Only a tight list at depth 0 pads
 * 10.dp below. A loose list gets no padding here because its paragraphs each pad 10.dp, since the
 * tight flag is false for them.
 */
@Composable
private fun HugoList(model: MarkdownComponentModel) {
    // Read before the items rebind LocalListDepth, so this is the depth of the list itself, not of
    // its children.
    val depth = LocalListDepth.current
    val layout = DocumentationLists.layout(
        content = model.content,
        node = model.node,
        depth = depth,
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = if (depth == 0 && !layout.loose) 10.dp else 0.dp),
    ) {
        for (item in layout.items) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // The marker sits right-aligned in a fixed 20.dp gutter and ends 4.dp before the
                // item text. Unbounded wrapContentWidth with maxLines 1 lets a marker wider than
                // the gutter spill leftwards instead of wrapping.
                Box(
                    modifier = Modifier.width(20.dp),
                    contentAlignment = Alignment.TopEnd,
                ) {
                    Text(
                        text = item.marker,
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .wrapContentWidth(Alignment.End, unbounded = true),
                        maxLines = 1,
                        style = model.typography.list,
                    )
                }

                // The item body takes all the width left after the gutter. Its blocks see this
                // list's looseness and depth + 1, so a nested list inside sets its own spacing.
                Column(modifier = Modifier.weight(1f)) {
                    CompositionLocalProvider(
                        LocalTightList provides !layout.loose,
                        LocalListDepth provides depth + 1,
                    ) {
                        // Each block is dispatched by node type, so an item can hold paragraphs,
                        // nested lists, code and the like.
                        for (node in item.blocks) {
                            HugoElement(this, model.content, node)
                        }
                    }
                }
            }
        }
    }
}

// Renders a block node with the matching markdown component, or descends into its children.
@Composable
private fun HugoElement(scope: ColumnScope, content: String, node: ASTNode) {
    // The components and typography are the ones the enclosing Markdown call provides. These are
    // the custom components set in HugoMarkdown, plus the library's own for any slot not set
    // there, such as image, horizontal rule and text.
    val components = LocalMarkdownComponents.current
    val typography = LocalMarkdownTypography.current
    val model = MarkdownComponentModel(
        content = content,
        node = node,
        typography = typography,
    )

    // Any type not listed gives null, so its children are rendered in its place. For example, a
    // wrapper node whose child is a PARAGRAPH ends up drawing that paragraph through
    // components.paragraph.
    val component: (@Composable (MarkdownComponentModel) -> Unit)? = when (node.type) {
        MarkdownElementTypes.PARAGRAPH -> components.paragraph
        MarkdownElementTypes.ORDERED_LIST -> components.orderedList
        MarkdownElementTypes.UNORDERED_LIST -> components.unorderedList
        MarkdownElementTypes.BLOCK_QUOTE -> components.blockQuote
        MarkdownElementTypes.CODE_BLOCK -> components.codeBlock
        MarkdownElementTypes.CODE_FENCE -> components.codeFence
        MarkdownElementTypes.ATX_1 -> components.heading1
        MarkdownElementTypes.ATX_2 -> components.heading2
        MarkdownElementTypes.ATX_3 -> components.heading3
        MarkdownElementTypes.ATX_4 -> components.heading4
        MarkdownElementTypes.ATX_5 -> components.heading5
        MarkdownElementTypes.ATX_6 -> components.heading6
        MarkdownElementTypes.SETEXT_1 -> components.setextHeading1
        MarkdownElementTypes.SETEXT_2 -> components.setextHeading2
        // Link definitions only feed references and show nothing themselves.
        MarkdownElementTypes.LINK_DEFINITION -> { _ -> }
        MarkdownElementTypes.IMAGE -> components.image
        GFMElementTypes.TABLE -> components.table
        MarkdownTokenTypes.HORIZONTAL_RULE -> components.horizontalRule
        MarkdownTokenTypes.TEXT -> components.text
        else -> null
    }

    // A leaf whose type is not mapped has no children, so it draws nothing. Such leaves include
    // EOL and whitespace tokens.
    if (component != null) {
        component(model)
    } else {
        for (child in node.children) {
            HugoElement(scope, content, child)
        }
    }
}

/**
 * A 5.dp bar is drawn at x = 2.5.dp, so the centred stroke spans 0 to 5.dp. The content starts
 * 25.dp in, and the whole quote pads 20.dp below.
 */
@Composable
private fun HugoQuote(model: MarkdownComponentModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind {
                    val x = 2.5.dp.toPx()
                    drawLine(
                        color = HugoDocumentationStyle.rule,
                        start = Offset(x, 0f),
                        end = Offset(x, size.height),
                        strokeWidth = 5.dp.toPx(),
                    )
                }
                .padding(start = 25.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
        ) {
            // EOL tokens are dropped, so that lastIndex points at the last real block. For
            // example, children [PARAGRAPH, EOL, PARAGRAPH] become two elements: the first
            // paragraph pads 10.dp and the second pads 0.
            val elements = model.node.children.filter {
                it.type != MarkdownTokenTypes.EOL
            }
            elements.forEachIndexed { index, node ->
                when (node.type) {
                    // Paragraphs in a quote are drawn here with the quote typography rather than
                    // through the paragraph component. They therefore ignore LocalTightList and
                    // get spacing only between paragraphs, never after the last one.
                    MarkdownElementTypes.PARAGRAPH -> {
                        MarkdownParagraph(
                            content = model.content,
                            node = node,
                            modifier = Modifier.padding(
                                bottom = if (index < elements.lastIndex) 10.dp else 0.dp,
                            ),
                            style = model.typography.quote,
                        )
                    }
                    else -> HugoElement(this, model.content, node)
                }
            }
        }
    }
}

/**
 * Serves both fenced and indented code. Padding comes before background, so the 10.dp gap below
 * stays outside the shaded box.
 */
@Composable
private fun HugoCode(text: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .background(
                color = HugoDocumentationStyle.codeBackground,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Horizontal scrolling gives the text unbounded width, so long code lines scroll instead
        // of wrapping.
        Text(
            text = text,
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            style = HugoDocumentationStyle.code,
        )
    }
}

/**
 * Equal-width columns come from weight(1f) on each cell, whatever the cell text length. The table
 * pads 20.dp below.
 */
@Composable
private fun HugoTable(model: MarkdownComponentModel) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp),
    ) {
        val node = model.node
        // Only header and body rows are kept, so separator rows and other tokens do not count in
        // rowIndex.
        val rows = node.children.filter { it.type == GFMElementTypes.HEADER || it.type == GFMElementTypes.ROW }
        rows.forEachIndexed { rowIndex, row ->
            val isHeader = row.type == GFMElementTypes.HEADER
            val cells = row.children.filter { it.type == GFMTokenTypes.CELL }
            // A minimum intrinsic height makes every cell as tall as the tallest in the row, so
            // each cell's fillMaxHeight border lines reach the full row height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .background(
                        if (!isHeader && rowIndex % 2 == 1) {
                            HugoDocumentationStyle.tableStripe
                        } else {
                            Color.Transparent
                        },
                    ),
            ) {
                // Each cell draws its right and bottom edges. Only the first column adds a left
                // edge and only the first row a top edge, so a shared edge is drawn once.
                cells.forEachIndexed { index, cell ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .drawBehind {
                                val borderColor = HugoDocumentationStyle.tableBorder
                                val strokeWidth = 1.dp.toPx()
                                if (index == 0) {
                                    // Half the stroke inset keeps the centred left line inside the
                                    // cell.
                                    val inset = strokeWidth.div(2)
                                    drawLine(
                                        color = borderColor,
                                        start = Offset(inset, 0f),
                                        end = Offset(inset, size.height),
                                        strokeWidth = strokeWidth,
                                    )
                                }
                                // The top line is centred on y = 0 at double width, so only its
                                // lower half falls inside the cell.
                                if (rowIndex == 0) {
                                    drawLine(
                                        color = borderColor,
                                        start = Offset.Zero,
                                        end = Offset(size.width, 0f),
                                        strokeWidth = strokeWidth.times(2),
                                    )
                                }
                                val inset = strokeWidth.div(2)
                                drawLine(
                                    color = borderColor,
                                    start = Offset(size.width - inset, 0f),
                                    end = Offset(size.width - inset, size.height),
                                    strokeWidth = strokeWidth,
                                )
                                // Under the header the line is doubled. For example, at density 3
                                // the stroke is 3px, so the header line is 6px, centred 3px above
                                // the bottom and covering the last 6px.
                                val bottomStrokeWidth = if (isHeader) {
                                    strokeWidth * 2
                                } else {
                                    strokeWidth
                                }
                                val bottomInset = bottomStrokeWidth.div(2)
                                drawLine(
                                    color = borderColor,
                                    start = Offset(0f, size.height - bottomInset),
                                    end = Offset(size.width, size.height - bottomInset),
                                    strokeWidth = bottomStrokeWidth,
                                )
                            }
                            .padding(8.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The cell node is rendered as inline markdown, so emphasis, links and
                        // code spans keep working in cells. Header cells are bold.
                        MarkdownText(
                            content = model.content,
                            node = cell,
                            style = HugoDocumentationStyle.table.copy(
                                fontWeight = if (isHeader) FontWeight.Bold else FontWeight.Normal,
                            ),
                        )
                    }
                }
            }
        }
    }
}
