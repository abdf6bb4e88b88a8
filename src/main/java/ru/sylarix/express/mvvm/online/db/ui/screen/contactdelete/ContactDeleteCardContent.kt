package ru.sylarix.express.mvvm.online.db.ui.screen.contactdelete

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.ui.compose.IkeyToast
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/** Превью экранов контакта на светлом фоне. */
@Preview(showBackground = true)
annotation class PreviewOnlineDb

/** Карточка удаляемого контакта: иконка вида, заголовок и сам контакт (или «не указан»). */
@Composable
internal fun ContactDeleteCardContent(kind: ContactKind, contact: String?) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = contactGlyphPainter(
                if (kind == ContactKind.PHONE) CommunityMaterial.Icon2.cmd_phone else CommunityMaterial.Icon.cmd_email,
            ),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Column {
            Text(
                text = stringResource(
                    if (kind == ContactKind.PHONE) R.string.online_db_contact_delete_phone_title
                    else R.string.online_db_contact_delete_email_title,
                ),
                color = Color(Icons.COLOR_MAIN),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                style = tightLineStyle,
            )
            Text(
                text = contact ?: stringResource(R.string.online_db_settings_contact_not_set),
                color = Color(Icons.COLOR_GREY),
                fontSize = 13.sp,
                style = tightLineStyle,
            )
        }
    }
}

/** Удаление прошло: тост с ответом сервера и возврат. */
internal class ContactDoneCollector(
    private val context: Context,
    private val onDone: () -> Unit,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        IkeyToast.short(context, value)
        onDone()
    }
}
