package ru.sylarix.express.view.model

import javax.inject.Inject

/**
 * The key-type screen state shared by the duplicator screens: it is handed to the key editor
 * (MasterKeyFragment.withLastKeys), which keeps it while it shows the key types.
 */
class LastKeysUI @Inject constructor()
