/*
 * Turns a markdown document into a page of flat, indexed blocks. parse drops a leading front
 * matter section and takes the title from its title: line, or else from the name. parseContent
 * splits out <details><summary> sections that do not start inside a top-level code block. Each
 * such section adds a details summary block whose id joins the ancestors of the section's own
 * blocks. parseMarkdown adds one block per non-blank top-level node and gives headings anchors,
 * kept unique by one map for the whole page.
 */
package ru.sylarix.express.mvp.documents.markdown

import javax.inject.Inject
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.flavours.gfm.GFMFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

class DocumentationParser @Inject constructor() {
    fun parse(
        name: String,
        language: String,
        source: String,
    ): DocumentationPage {
        // Example: a source made of the lines ---, title: "Intro", --- and Text gives the title
        // Intro and a body starting at Text. With no match, the whole source is the body and the
        // title is the name.
        val frontMatter = FRONT_MATTER.find(source)
        val title = frontMatter
            ?.value
            ?.lineSequence()
            ?.firstOrNull { it.startsWith("title:") }
            ?.substringAfter(':')
            ?.trim()
            ?.trim('"', '\'')
            ?: name
        // The front matter is not part of the rendered content.
        val body = if (frontMatter != null) source.substring(frontMatter.range.last + 1) else source
        return DocumentationPage(
            name = name,
            language = language,
            title = title,
            blocks = buildList {
                // One parser and one anchors map serve the whole page, so heading anchors stay
                // unique across details sections too.
                parseContent(
                    parser = MarkdownParser(GFMFlavourDescriptor()),
                    blocks = this,
                    anchors = mutableMapOf(),
                    source = body,
                    parents = emptyList(),
                )
            },
        )
    }

    private fun parseContent(
        parser: MarkdownParser,
        blocks: MutableList<DocumentationBlock>,
        anchors: MutableMap<String, Int>,
        source: String,
        parents: List<Int>,
    ) {
        // Offset ranges of top-level fenced and indented code blocks, in the same source string
        // that the DETAILS matches index into.
        val code = parser
            .buildMarkdownTreeFromString(source)
            .children
            .filter {
                it.type == MarkdownElementTypes.CODE_FENCE ||
                    it.type == MarkdownElementTypes.CODE_BLOCK
            }
            .map { it.startOffset until it.endOffset }
        // Offset just past the last consumed details section; text from here up to the next
        // section is parsed at the current ancestor level.
        var start = 0
        // <details> sections that start inside a code block are kept as plain markdown.
        DETAILS.findAll(source)
            .filterNot { match -> code.any { match.range.first in it } }
            .forEach { match ->
                parseMarkdown(
                    parser,
                    anchors,
                    blocks,
                    source.substring(start, match.range.first),
                    parents,
                )
                // Blocks are only ever appended, so the current size is both the summary block's
                // index and its id.
                val summary = blocks.size
                blocks +=
                    DocumentationBlock(
                        id = summary,
                        markdown = match.groupValues[1].trim(),
                        ancestors = parents,
                        details = true,
                    )
                // The section content gets the summary id appended to its ancestors, but goes
                // through parseMarkdown, so a details section inside it is not split out again.
                parseMarkdown(
                    parser,
                    anchors,
                    blocks,
                    match.groupValues[2],
                    parents + summary,
                )
                start = match.range.last + 1
            }
        parseMarkdown(parser, anchors, blocks, source.substring(start), parents)
    }

    private fun parseMarkdown(
        parser: MarkdownParser,
        anchors: MutableMap<String, Int>,
        blocks: MutableList<DocumentationBlock>,
        source: String,
        parents: List<Int>,
    ) {
        parser.buildMarkdownTreeFromString(source)
            .children
            .forEach { node ->
                val text = source.substring(node.startOffset, node.endOffset).trim()
                // Whitespace-only nodes are skipped before an id is taken, so ids keep matching
                // list indexes.
                if (text.isBlank()) return@forEach
                val heading = node.type in HEADINGS
                val label = if (heading) {
                    // Only the first line is used, with the outer # marks trimmed; for a setext
                    // heading this is the text above the underline.
                    text.lineSequence().first().trim().trim('#')
                } else {
                    null
                }
                // Repeated headings get a numeric suffix to keep anchors unique.
                val anchor = if (label == null) {
                    null
                } else {
                    val anchor = anchorOf(label)
                    val count = anchors[anchor] ?: 0
                    anchors[anchor] = count + 1
                    // Example: a second heading Setup gets setup-1, and a third gets setup-2.
                    if (count == 0) anchor else "$anchor-$count"
                }
                blocks +=
                    DocumentationBlock(
                        id = blocks.size,
                        markdown = text,
                        anchor = anchor,
                        ancestors = parents,
                    )
            }
    }

    companion object {
        /**
         * Matches only at the very start of the input: a --- line, optional content lines, then a
         * closing --- line ended by a newline or the end of input.
         */
        private val FRONT_MATTER = Regex("\\A---[ \\t]*\\r?\\n(.*?\\r?\\n)?---[ \\t]*(\\r?\\n|\\z)", RegexOption.DOT_MATCHES_ALL)
        private val DETAILS = Regex(
            "<details>\\s*<summary>(.*?)</summary>(.*?)</details>",
            setOf(
                RegexOption.IGNORE_CASE,
                RegexOption.DOT_MATCHES_ALL,
            ),
        )
        private val HEADINGS: Set<IElementType> = setOf(
            MarkdownElementTypes.ATX_1,
            MarkdownElementTypes.ATX_2,
            MarkdownElementTypes.ATX_3,
            MarkdownElementTypes.ATX_4,
            MarkdownElementTypes.ATX_5,
            MarkdownElementTypes.ATX_6,
            MarkdownElementTypes.SETEXT_1,
            MarkdownElementTypes.SETEXT_2,
        )

        /**
         * Example: "Install [Guide](x.md) 2!" keeps only the link text, becomes install guide 2
         * after lowercasing and dropping punctuation, then install-guide-2. Each whitespace
         * character becomes its own hyphen.
         */
        fun anchorOf(heading: String): String =
            Regex("!?\\[([^\\]]*)]\\([^)]*\\)").replace(heading, "$1")
                .lowercase()
                .let { Regex("[^\\p{L}\\p{N}\\s_-]").replace(it, "") }
                .trim()
                .let { Regex("\\s").replace(it, "-") }
    }
}
