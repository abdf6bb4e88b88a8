package ru.sylarix.express.mvp.documents.markdown

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mikepenz.markdown.compose.components.MarkdownComponentModel
import com.mikepenz.markdown.compose.elements.MarkdownCodeBlock
import com.mikepenz.markdown.compose.elements.MarkdownCodeFence
import com.mikepenz.markdown.compose.elements.MarkdownParagraph

object `ComposableSingletons$HugoMarkdownKt` {
    /**
     * The String? second argument is ignored, so code renders through HugoCode the same way
     * whatever that value holds.
     */
    internal val lambda_1: @Composable (String, String?) -> Unit = { code, _ ->
        HugoCode(code)
    }
    /**
     * Fenced and indented code both end in HugoCode, through lambda_1 and lambda_3, so they look
     * the same.
     */
    internal val lambda_2: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        MarkdownCodeFence(
            model.content,
            model.node,
            `ComposableSingletons$HugoMarkdownKt`.lambda_1
        )
    }
    internal val lambda_3: @Composable (String, String?) -> Unit = { code, _ ->
        HugoCode(code)
    }
    internal val lambda_4: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        MarkdownCodeBlock(
            model.content,
            model.node,
            `ComposableSingletons$HugoMarkdownKt`.lambda_3
        )
    }
    /**
     * h1 and h2 pass an extra true that h3 to h6 leave to HugoHeading's defaults.
     */
    internal val lambda_5: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoHeading(model, model.typography
            .h1, true)
    }
    internal val lambda_6: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoHeading(model, model.typography
            .h2, true)
    }
    internal val lambda_7: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoHeading(model, model.typography
            .h3)
    }
    internal val lambda_8: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoHeading(model, model.typography
            .h4)
    }
    internal val lambda_9: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoHeading(model, model.typography
            .h5)
    }
    internal val lambda_10: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoHeading(model, model.typography
            .h6)
    }
    /**
     * Same as lambda_5 except for a fourth argument, true; lambda_12 pairs with lambda_6 the same
     * way.
     */
    internal val lambda_11: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoHeading(model, model.typography
            .h1, true, true)
    }
    internal val lambda_12: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoHeading(model, model.typography
            .h2, true, true)
    }
    internal val lambda_13: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoQuote(model)
    }
    /**
     * Outside a tight list, 10dp separates consecutive paragraphs.
     */
    internal val lambda_14: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        // Paragraphs inside tight lists get no bottom spacing
        MarkdownParagraph(
            model.content,
            model.node,
            Modifier.padding(bottom = (if (LocalTightList.current) 0 else 10).dp),
            model.typography.paragraph
        )
    }
    /**
     * Same body as lambda_16; HugoList gets the model unchanged, so any difference between the two
     * comes from the model.
     */
    internal val lambda_15: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoList(model)
    }
    internal val lambda_16: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoList(model)
    }
    internal val lambda_17: @Composable ColumnScope.(MarkdownComponentModel) -> Unit = { model ->
        HugoTable(model)
    }
}
