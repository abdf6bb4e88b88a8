package ru.sylarix.express.mvp.documents.markdown

import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.flavours.gfm.GFMFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DocumentationListsTest {

    private fun firstList(md: String): ASTNode = MarkdownParser(GFMFlavourDescriptor())
        .buildMarkdownTreeFromString(md).children.first {
            it.type == MarkdownElementTypes.ORDERED_LIST || it.type == MarkdownElementTypes.UNORDERED_LIST
        }

    @Test
    fun orderedListsCountFromTheirFirstNumberAndBulletsFollowDepth() {
        val ordered = "3. one\n7. two\n"
        val layout = DocumentationLists.layout(ordered, firstList(ordered), 0)
        assertEquals(listOf("3.", "4."), layout.items.map { it.marker })
        assertFalse(layout.loose)

        val bullets = "- a\n\n- b\n"
        val nested = DocumentationLists.layout(bullets, firstList(bullets), 1)
        assertEquals(listOf("\u25E6", "\u25E6"), nested.items.map { it.marker })
        // A blank line between items makes the list loose.
        assertTrue(nested.loose)
        assertEquals("\u25AA", DocumentationLists.layout(bullets, firstList(bullets), 3).items.first().marker)
    }
}
