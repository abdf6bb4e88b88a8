/*
 * Renders password feedback for a form. A wrapping row shows one chip per entry in the rules map,
 * green when that rule is met and bold red when it is not, followed by an underlined link that
 * opens a popup with the full rules text. Chip labels come from string resources: the length chip
 * uses the policy's min and max, and the numeric and special chips get a count suffix through
 * withCount. A separate line reports whether two password inputs match. The link and the popup
 * share one remembered flag: the link sets it and popup dismissal clears it.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.PasswordPolitics
import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordRule
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Private here, while MainColor is internal and so visible across the module; inside this file
 * MainColor colors only the popup text.
 */
private val AccentColor = Color(Icons.COLOR_ACCENT)
internal val MainColor = Color(Icons.COLOR_MAIN)

/**
 * colorResource is itself composable, so these colors are read through composable functions during
 * composition rather than held in top-level vals like the two above.
 */
@Composable
private fun RedColor(): Color = colorResource(R.color.ikey_red_bright)

@Composable
private fun GreenColor(): Color = colorResource(R.color.ikey_green_success)

/**
 * Строка требований + ссылка «правила…» (всплывашка с [rulesText]).
 * Всплывашка показывается через [androidx.compose.ui.window.Popup].
 */
@Composable
fun PasswordRulesRow(
    politics: PasswordPolitics?,
    rules: Map<PasswordRule, Boolean>,
    rulesText: String,
) {
    // Starts false and survives recomposition; only the link click sets it and only the popup's
    // onDismissRequest clears it.
    var showBubble by remember { mutableStateOf(false) }
    // Resolved once and reused for every unmet chip instead of calling RedColor per chip.
    val red = RedColor()
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // With a null policy no chips are drawn and only the link remains. Otherwise chips
            // follow the map's iteration order, and a rule missing from the map gets no chip.
            politics?.let { p ->
                rules.forEach { (rule, ok) ->
                    val text = when (rule) {
                        // The resource takes two format arguments, filled with the policy's
                        // minLength and maxLength in that order.
                        PasswordRule.LENGTH ->
                            stringResource(R.string.online_db_reg_rule_length, p.minLength, p.maxLength)
                        PasswordRule.BOTH_CASES ->
                            stringResource(R.string.online_db_reg_rule_both_cases)
                        // For example, minNumericSymbols = 3 gives the label with " ×3" appended,
                        // while 1 or 0 leaves the label unchanged.
                        PasswordRule.NUMERIC ->
                            stringResource(R.string.online_db_reg_rule_numeric).withCount(p.minNumericSymbols)
                        PasswordRule.SPECIAL ->
                            stringResource(R.string.online_db_reg_rule_special).withCount(p.minSpecialSymbols)
                        PasswordRule.ALLOWED_CHARS ->
                            stringResource(R.string.online_db_reg_rule_allowed)
                    }
                    // Выполненное требование — обычным зелёным текстом,
                    // невыполненное — жирным красным; оба на плашке.
                    Text(
                        text = text,
                        modifier = Modifier
                            .background(Color(0x14000000), RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                        color = if (ok) GreenColor() else red,
                        fontSize = 12.sp,
                        fontWeight = if (ok) FontWeight.Normal else FontWeight.Bold,
                        style = tightLineStyle,
                    )
                }
            }
            // The link stays inside the FlowRow after the chips, so it wraps with them. It is
            // drawn even when politics is null.
            Text(
                text = stringResource(R.string.online_db_reg_rules_link),
                modifier = Modifier
                    .clickable { showBubble = true }
                    .padding(horizontal = 4.dp, vertical = 3.dp),
                color = AccentColor,
                textDecoration = TextDecoration.Underline,
                fontSize = 12.sp,
                style = tightLineStyle,
            )
        }

        // A blank rulesText hides the popup but leaves showBubble true. If the text later becomes
        // non-blank, the popup appears without a new click.
        if (showBubble && rulesText.isNotBlank()) {
            // The popup is anchored at the top-start of the enclosing full-width Box, so it
            // overlays the chip row rather than pushing it down.
            Popup(
                alignment = Alignment.TopStart,
                onDismissRequest = { showBubble = false },
            ) {
                // Светлый пузырь с текстом правил.
                Surface(
                    modifier = Modifier.padding(4.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = Color.White,
                    shadowElevation = 6.dp,
                ) {
                    Text(
                        text = rulesText,
                        modifier = Modifier.padding(10.dp),
                        color = MainColor,
                        fontSize = 12.sp,
                        style = tightLineStyle,
                    )
                }
            }
        }
    }
}

/** «Пароли совпадают» зеленым / «... не совпадают» красным. */
@Composable
fun PasswordMatchLine(password1: String, password2: String) {
    // Two empty fields count as a mismatch, so the red text shows before anything is typed.
    val match = password1.isNotEmpty() && password1 == password2
    Text(
        text = stringResource(
            if (match) R.string.online_db_reg_password_match else R.string.online_db_reg_err_password_mismatch
        ),
        color = if (match) GreenColor() else RedColor(),
        fontSize = 12.sp,
        style = tightLineStyle,
    )
}

/**
 * Appends the minimum only when it exceeds one, e.g. "label" with min 2 becomes "label ×2".
 */
private fun String.withCount(min: Int): String = if (min > 1) "$this ×$min" else this
