package ru.sylarix.express.mvp.documents.markdown

import org.junit.Assert.assertEquals
import org.junit.Test

class DocumentationParserTest {

    @Test
    fun frontMatterGivesTheTitleAndHeadingsGiveTheAnchorsThatInPageLinksName() {
        val page = DocumentationParser().parse(
            "policy",
            "ru",
            """
            ---
            title: "Политика"
            ---
            # О [данных](https://example.org) и *сервисах*

            См. [раздел](#о-данных-и-сервисах).

            ## Итог

            ## Итог
            """.trimIndent(),
        )
        assertEquals("Политика", page.title)
        // Link text is kept, other marks are dropped, spaces become dashes; a repeated heading gets a number.
        assertEquals(listOf("о-данных-и-сервисах", null, "итог", "итог-1"), page.blocks.map { it.anchor })
    }
}
