/*
 * Captures the arguments of one databaseAccessScreenContent call, apart from the composer and
 * trailing int, so the same call can run again later. invoke passes the fields in declaration
 * order and then its own two parameters. The field order must therefore match that function's
 * parameter order. changed, changed1 and defaults are forwarded as stored. userpics holds non-null
 * bitmaps here, while the row content accepts a map with nullable values.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.SimplifiedUserDatabase
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginUiState

// Re-runs the screen content with the captured arguments and the composer it is given
class DatabaseAccessScreenContentRestart(
  val items: List<SimplifiedUserDatabase>,
  val userpics: Map<Int, Bitmap>,
  val busy: Boolean,
  val canEdit: Boolean,
  val credentialMode: LoginUiState.CredentialMode,
  val username: String,
  val password: String,
  val accessLevel: AccessLevel,
  val databaseName: String,
  val isSaving: Boolean,
  val onBack: () -> Unit,
  val onRefresh: () -> Unit,
  val onUsernameChange: (String) -> Unit,
  val onPasswordChange: (String) -> Unit,
  val onAccessLevelChange: (AccessLevel) -> Unit,
  val onDatabaseNameChange: (String) -> Unit,
  val onCredentialModeChange: (LoginUiState.CredentialMode) -> Unit,
  val onSubmit: () -> Unit,
  val onGrant: () -> Unit,
  val onCancel: () -> Unit,
  val onItemClick: (SimplifiedUserDatabase) -> Unit,
  val changed: Int,
  val changed1: Int,
  val defaults: Int,
) : Function2<Composer, Int, Unit> {
  override operator fun invoke(p1: Composer, p2: Int) {
    // The arguments are positional, so a parameter added to databaseAccessScreenContent needs a
    // field at the same position here.
    databaseAccessScreenContent(items,userpics,busy,canEdit,credentialMode,username,password,accessLevel,databaseName,isSaving,onBack,onRefresh,onUsernameChange,onPasswordChange,onAccessLevelChange,onDatabaseNameChange,onCredentialModeChange,onSubmit,onGrant,onCancel,onItemClick,changed,changed1,defaults,p1,p2)
  }
}
