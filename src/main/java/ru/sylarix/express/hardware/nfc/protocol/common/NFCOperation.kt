/*
 * Wraps the blocking connect and close calls of Android NFC tag technologies in suspend functions.
 * These return true on success and rethrow any failure to the calling coroutine. Every extension
 * variant delegates to connectTag or closeTag.
 */
package ru.sylarix.express.hardware.nfc.protocol.common

import android.nfc.tech.NfcA
import android.nfc.tech.NfcB
import android.nfc.tech.NfcF
import android.nfc.tech.NfcV
import android.nfc.tech.TagTechnology

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class NFCOperation {

    companion object {
        suspend fun TagTechnology.establishConnection() = connectTag(this)
        suspend fun NfcA.establishConnection() = connectTag(this)
        suspend fun NfcB.establishConnection() = connectTag(this)
        suspend fun NfcF.establishConnection() = connectTag(this)
        suspend fun NfcV.establishConnection() = connectTag(this)

        suspend fun connectTag(tag: TagTechnology): Boolean {
            // The block runs at once on the calling thread and blocks it during connect(). No
            // cancellation handler is registered, so cancellation cannot interrupt a connect in
            // progress.
            return suspendCancellableCoroutine { continuation ->
                try {
                    tag.connect()

                    // The result is delivered only while the continuation is active, so a
                    // coroutine cancelled meanwhile ends with cancellation instead.
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                } catch (t: Throwable) {
                    if (continuation.isActive) {
                        continuation.resumeWithException(t)
                    }
                }
            }
        }

        suspend fun TagTechnology.closeConnection() = closeTag(this)
        suspend fun NfcA.closeConnection() = closeTag(this)
        suspend fun NfcB.closeConnection() = closeTag(this)
        suspend fun NfcF.closeConnection() = closeTag(this)
        suspend fun NfcV.closeConnection() = closeTag(this)

        suspend fun closeTag(tag: TagTechnology): Boolean {
            return suspendCancellableCoroutine { continuation ->
                try {
                    // Follows the same pattern as connectTag, and any exception from close() is
                    // rethrown from closeTag.
                    tag.close()

                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                } catch (t: Throwable) {
                    if (continuation.isActive) {
                        continuation.resumeWithException(t)
                    }
                }
            }
        }
    }

}
