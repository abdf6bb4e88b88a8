/*
 * Captures the arguments of one databaseAccessScreenPanel call, apart from the composer and
 * trailing int, so it can be repeated later. invoke forwards the fields in declaration order,
 * followed by its own two parameters. Any change to the panel function's parameter list must be
 * mirrored in the field order here.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess

import androidx.compose.runtime.Composer
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginUiState

// Re-runs the access panel with the captured arguments and the composer it is given
class DatabaseAccessScreenPanelRestart(
  val credentialMode: LoginUiState.CredentialMode,
  val username: String,
  val password: String,
  val accessLevel: AccessLevel,
  val databaseName: String,
  val enabled: Boolean,
  val onRefresh: () -> Unit,
  val onUsernameChange: (String) -> Unit,
  val onPasswordChange: (String) -> Unit,
  val onAccessLevelChange: (AccessLevel) -> Unit,
  val onDatabaseNameChange: (String) -> Unit,
  val onCredentialModeChange: (LoginUiState.CredentialMode) -> Unit,
  val onSubmit: () -> Unit,
  val onGrant: () -> Unit,
  val onCancel: () -> Unit,
  val changed: Int,
  val defaults: Int,
) : Function2<Composer, Int, Unit> {
  override operator fun invoke(p1: Composer, p2: Int) {
    // Positional call: swapping two fields of the same type, such as username and password, would
    // still compile but pass the values to the wrong parameters.
    databaseAccessScreenPanel(credentialMode,username,password,accessLevel,databaseName,enabled,onRefresh,onUsernameChange,onPasswordChange,onAccessLevelChange,onDatabaseNameChange,onCredentialModeChange,onSubmit,onGrant,onCancel,changed,defaults,p1,p2)
  }
}
