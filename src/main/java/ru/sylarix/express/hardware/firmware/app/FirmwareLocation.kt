/*
 * Names where a firmware image comes from as one of three closed cases: an assets path, a remote
 * URL or a local Intent, each printing its kind and target.
 */
package ru.sylarix.express.hardware.firmware.app

import android.content.Intent

sealed class FirmwareLocation {
    class Assets(val assetsPath: String) : FirmwareLocation() {
        override fun toString() = "Assets: $assetsPath"
    }

    class Remote(val url: String) : FirmwareLocation() {
        override fun toString() = "Remote: $url"
    }

    class Local(val intent: Intent) : FirmwareLocation() {
        override fun toString() = "Local: ${intent.data}"
    }
}
