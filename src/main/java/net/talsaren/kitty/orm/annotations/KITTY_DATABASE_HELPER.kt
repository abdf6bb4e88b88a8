package net.talsaren.kitty.orm.annotations

/**
 * Scripts (android assets as file:///android_asset/ paths) run when the database is created or
 * upgraded. With USE_FILE_MIGRATIONS an upgrade from version n runs migrationScriptsPath/(n+1).sql
 * and so on up to the new version; DROP_AND_CREATE drops the registry's tables and creates them
 * anew.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class KITTY_DATABASE_HELPER(
    val createScriptPath: String = "",
    val afterCreateScriptPath: String = "",
    val migrationScriptsPath: String = "",
    val afterMigrateScriptPath: String = "",
    val onUpgradeBehavior: UpgradeBehavior = UpgradeBehavior.DROP_AND_CREATE
) {
    enum class UpgradeBehavior {
        USE_FILE_MIGRATIONS,
        DROP_AND_CREATE
    }
}
