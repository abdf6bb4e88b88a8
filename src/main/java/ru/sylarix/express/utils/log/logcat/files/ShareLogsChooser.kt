/*
 * Wraps a prepared share intent, such as one LogcatFilesShare builds, in a titled system chooser
 * launched from the activity.
 */
package ru.sylarix.express.utils.log.logcat.files

import android.app.Activity
import android.content.Intent

internal suspend fun LogcatFilesLogger.shareLogsChooser(activity: Activity, intent: Intent, chooserTitle: CharSequence) {
    activity.startActivity(Intent.createChooser(intent, chooserTitle))
}
