/*
 * Turns an ordered or unordered markdown list node into a Layout that gives each item a marker
 * string and its child blocks, plus a looseness flag. Ordered markers count up from the first
 * item's number. Unordered markers pick a bullet character by nesting depth.
 */
package ru.sylarix.express.mvp.documents.markdown

import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.findChildOfType
import org.intellij.markdown.ast.getTextInNode

/** Layout rules for markdown lists: item markers, item blocks and looseness. */
object DocumentationLists {
    private val BLANK_LINE = Regex("\\n[ \\t]*\\n")

    fun layout(content: String, node: ASTNode, depth: Int): Layout {
        require(
            node.type == MarkdownElementTypes.ORDERED_LIST ||
                node.type == MarkdownElementTypes.UNORDERED_LIST,
        )
        val items = node.children.filter { it.type == MarkdownElementTypes.LIST_ITEM }
        // The leading digits of the first item's number set the start, so "3." gives 3. A missing
        // or unparsable number falls back to 1.
        val start = items.firstOrNull()
            ?.findChildOfType(MarkdownTokenTypes.LIST_NUMBER)
            ?.getTextInNode(content)
            ?.takeWhile(Char::isDigit)
            ?.toString()
            ?.toIntOrNull()
            ?: 1
        var ordinal = 0
        val bullet = when (depth) {
            0 -> "\u2022"
            1 -> "\u25E6"
            else -> "\u25AA"
        }
        return Layout(
            loose = items.any {
                it.children.count { child -> child.type == MarkdownElementTypes.PARAGRAPH } > 1
            } || node.getTextInNode(content).contains(BLANK_LINE),
            items = items.map { item ->
                val marker = when (node.type) {
                    // ordinal goes up once per item, so a list starting at 3 yields "3.", "4.",
                    // "5.".
                    MarkdownElementTypes.ORDERED_LIST -> "${start + ordinal++}."
                    else -> bullet
                }
                Item(
                    marker,
                    item.children.filterNot { it.type in MARKERS },
                )
            },
        )
    }

    private val MARKERS = setOf(
        MarkdownTokenTypes.LIST_NUMBER,
        MarkdownTokenTypes.LIST_BULLET,
        MarkdownTokenTypes.WHITE_SPACE,
        MarkdownTokenTypes.EOL,
    )

    data class Layout(val loose: Boolean, val items: List<Item>)
    data class Item(val marker: String, val blocks: List<ASTNode>)
}
