/*
 * Signals that there are no saved logcat entries yet, as an IOException.
 */
package ru.sylarix.express.utils.log.logcat.files

import java.io.IOException

class NoLogcatFilesException : IOException("No logcat entries have been saved yet")
