package ru.sylarix.express.mvvm.online.db.ui.screen.contactchange

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/** Заголовок смены контакта: что меняется и что нужно подтвердить. */
@Composable
internal fun ContactChangeCardContent(kind: ContactKind) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp)) {
        Text(
            text = stringResource(
                if (kind == ContactKind.PHONE) R.string.online_db_settings_change_phone
                else R.string.online_db_settings_change_email,
            ),
            color = Color(Icons.COLOR_MAIN),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            style = tightLineStyle,
        )
        Text(
            text = stringResource(R.string.online_db_contact_change_context),
            color = Color(Icons.COLOR_GREY),
            fontSize = 13.sp,
            style = tightLineStyle,
        )
    }
}
