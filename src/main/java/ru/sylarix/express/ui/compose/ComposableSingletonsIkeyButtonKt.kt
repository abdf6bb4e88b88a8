/*
 * Holds one composable lambda that lays out four IkeyButton variants in a red 200 by 200 dp
 * column. All four share the same two icon painters and an empty click handler, so the only thing
 * that differs between them is which icons each one shows.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ru.sylarix.express.R

object ComposableSingletonsIkeyButtonKt {

    // Shows IkeyButton without icons, with a left icon, a right icon and both
    @JvmField
    val lambda1: @Composable (() -> Unit) = {
        val left = painterResource(R.drawable.ic_visibility_24)
        val right = painterResource(R.drawable.ic_visibility_off_24)
        val modifier = Modifier
            .height(200.dp)
            .width(200.dp)
            .background(colorResource(id = R.color.colorRed))
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 4 dp top padding adds to the column's 4 dp spacing, so the first button sits 4
            // dp below the top and each later one sits 8 dp below the one before it.
            IkeyButton(
                text = "Touch me",
                onClick = {},
                modifier = Modifier.padding(top = 4.dp),
            )
            IkeyButton(
                text = "Touch me left",
                onClick = {},
                modifier = Modifier.padding(top = 4.dp),
                leftIcon = left,
            )
            IkeyButton(
                text = "Touch me right",
                onClick = {},
                modifier = Modifier.padding(top = 4.dp),
                rightIcon = right,
            )
            // This reuses the painters from the single-icon buttons; painterResource runs once per
            // composition of the lambda, not once per button.
            IkeyButton(
                text = "Touch me both",
                onClick = {},
                modifier = Modifier.padding(top = 4.dp),
                leftIcon = left,
                rightIcon = right,
            )
        }
    }
}
