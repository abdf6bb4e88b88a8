/*
 * Builds the Compose screen for picking a two-factor method: a header card that says whether
 * two-factor authentication is on, then one tappable card each for TOTP, email and phone.
 * TwoFaMethodScreen reads the view model's state and passes authMethod and isTwoFaEnabled to the
 * stateless TwoFaMethodContent, which the previews also call directly with fixed values. Each
 * MethodCard gets its "current" badge by comparing its own method with authMethod. Taps go to the
 * matching callback, so what a choice does is left to the caller.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.twofamethod

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.AuthMethod
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Built from the same Icons.COLOR_MAIN value that tints the leading icons in MethodCard, so
 * titles, badge and icons share one colour.
 */
private val MainColor = Color(Icons.COLOR_MAIN)

@Composable
fun TwoFaMethodScreen(
    viewModel: TwoFaMethodViewModel,
    onTotp: () -> Unit,
    onEmail: () -> Unit,
    onPhone: () -> Unit,
    onBack: () -> Unit
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new state emitted triggers a recomposition with the new values.
    val uiState by viewModel.state.collectAsStateWithLifecycle()

    TwoFaMethodContent(
        authMethod = uiState.authMethod,
        isTwoFaEnabled = uiState.isTwoFaEnabled,
        onTotp = onTotp,
        onEmail = onEmail,
        onPhone = onPhone,
        onBack = onBack
    )
}

@Composable
internal fun TwoFaMethodContent(
    authMethod: AuthMethod,
    isTwoFaEnabled: Boolean,
    onTotp: () -> Unit,
    onEmail: () -> Unit,
    onPhone: () -> Unit,
    onBack: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // The column scrolls so that all four cards stay reachable when the screen is too short to
        // show them at once.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            HeaderCard(isTwoFaEnabled = isTwoFaEnabled)

            // Only the card whose method equals authMethod gets isCurrent; for example,
            // TWOFA_VIA_EMAIL marks only the email card. If authMethod is none of the three TWOFA
            // values, no card shows a badge.
            MethodCard(
                title = stringResource(R.string.online_db_2fa_method_totp),
                icon = CommunityMaterial.Icon2.cmd_two_factor_authentication,
                isCurrent = authMethod == AuthMethod.TWOFA_VIA_TOTP,
                onClick = onTotp
            )
            MethodCard(
                title = stringResource(R.string.online_db_2fa_method_email),
                icon = CommunityMaterial.Icon.cmd_email,
                isCurrent = authMethod == AuthMethod.TWOFA_VIA_EMAIL,
                onClick = onEmail
            )
            MethodCard(
                title = stringResource(R.string.online_db_2fa_method_phone),
                icon = CommunityMaterial.Icon2.cmd_phone,
                isCurrent = authMethod == AuthMethod.TWOFA_VIA_PHONE,
                onClick = onPhone
            )
        }
    }
}

@Composable
private fun HeaderCard(isTwoFaEnabled: Boolean) {
    // The status word is resolved here and then passed as the format argument of the
    // current-status string below.
    val status = if (isTwoFaEnabled) stringResource(R.string.online_db_2fa_method_status_on)
    else stringResource(R.string.online_db_2fa_method_status_off)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The column aligns its children to the start, so the title fills the width and uses
            // TextAlign.Center to sit centred.
            Text(
                text = stringResource(R.string.online_db_2fa_method_title),
                style = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center),
                modifier = Modifier.fillMaxWidth()
            )
            Text(
                text = stringResource(R.string.online_db_2fa_method_explain),
                style = MaterialTheme.typography.bodyMedium
            )
            // stringResource inserts status into the string's placeholder, giving one sentence
            // whose on or off word changes with isTwoFaEnabled.
            Text(
                text = stringResource(R.string.online_db_2fa_method_current_status, status),
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
            )
        }
    }
}

@Composable
private fun MethodCard(
    title: String,
    icon: IIcon,
    isCurrent: Boolean,
    onClick: () -> Unit
) {
    // Serves as the remember key below, so the painters are rebuilt if the context changes.
    val context = LocalContext.current
    // icon painters are remembered so the bitmaps are not rebuilt on every recomposition
    val chevron = remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_chevron_right)
                .color(Icons.COLOR_GREY).sizeDp(12)
        )
    }
    // Also keyed on icon, so a card that receives a different icon rebuilds its painter instead of
    // showing the old one. The 18dp size matches the Image size below.
    val leading = remember(context, icon) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, icon).color(Icons.COLOR_MAIN).sizeDp(18)
        )
    }
    // clickable comes after the horizontal padding, so the 4dp side margin lies outside the
    // tappable area.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // heightIn sets only a 48dp minimum, so the row can still grow if its text needs more
        // room.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(start = 16.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = leading,
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(18.dp)
            )
            // weight(1f) lets the title take all space left over, which pushes the badge and
            // chevron to the end. A long title is cut to one line with an ellipsis instead of
            // pushing them off the row.
            Text(
                text = title,
                color = MainColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = tightLineStyle,
                modifier = Modifier.weight(1f)
            )
            // The badge depends only on isCurrent, so it appears whether or not two-factor
            // authentication is switched on.
            if (isCurrent) {
                Text(
                    text = stringResource(R.string.online_db_2fa_method_current_badge),
                    color = MainColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    style = tightLineStyle,
                    modifier = Modifier.padding(end = 6.dp)
                )
            }
            // This chevron painter comes from the remembered value above and is not rebuilt on
            // recomposition.
            Image(
                painter = chevron,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(12.dp)
            )
        }
    }
}

/**
 * The badge is independent of the status: here the email card is marked current while the header
 * reports two-factor authentication as off.
 */
@Preview(showBackground = true, name = "2FA off")
@Composable
private fun TwoFaMethodOffPreview() {
    IkeyTheme {
        TwoFaMethodContent(
            authMethod = AuthMethod.TWOFA_VIA_EMAIL,
            isTwoFaEnabled = false,
            onTotp = {}, onEmail = {}, onPhone = {}, onBack = {}
        )
    }
}

/**
 * Shows the enabled state, with the header status on and the TOTP card carrying the badge.
 */
@Preview(showBackground = true, name = "2FA active")
@Composable
private fun TwoFaMethodTotpPreview() {
    IkeyTheme {
        TwoFaMethodContent(
            authMethod = AuthMethod.TWOFA_VIA_TOTP,
            isTwoFaEnabled = true,
            onTotp = {}, onEmail = {}, onPhone = {}, onBack = {}
        )
    }
}
