/*
 * Builds a markdown annotator that takes over line-break and whitespace tokens. Returning true
 * marks a token as handled, and false leaves it to default rendering.
 */
package ru.sylarix.express.mvp.documents.markdown

import com.mikepenz.markdown.model.markdownAnnotator
import org.intellij.markdown.MarkdownTokenTypes

// Soft line breaks become spaces unless they follow a hard break; indentation after a break is dropped
val HugoMarkdownAnnotator = markdownAnnotator { _, child ->
    when (child.type) {
        MarkdownTokenTypes.HARD_LINE_BREAK -> append('\n').let { true }
        MarkdownTokenTypes.EOL -> {
            val siblings = child.parent?.children.orEmpty()
            // Walks back past whitespace to the nearest earlier sibling. If that sibling is a hard
            // break, which has already appended '\n', no space is added.
            val previous = siblings.take(siblings.indexOf(child)).lastOrNull { node ->
                node.type != MarkdownTokenTypes.WHITE_SPACE
            }
            if (previous?.type != MarkdownTokenTypes.HARD_LINE_BREAK) {
                append(' ')
            }
            true
        }

        MarkdownTokenTypes.WHITE_SPACE -> {
            val siblings = child.parent?.children.orEmpty()
            val index = siblings.indexOf(child)
            // Whitespace that directly follows an EOL or a hard break is reported as handled
            // without appending anything, which drops continuation indentation.
            siblings.getOrNull(index - 1)?.type == MarkdownTokenTypes.EOL ||
                siblings.getOrNull(index - 1)?.type == MarkdownTokenTypes.HARD_LINE_BREAK
        }

        else -> false
    }
}
