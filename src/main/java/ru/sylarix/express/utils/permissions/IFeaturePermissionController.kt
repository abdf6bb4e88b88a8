/*
 * Contract for every feature permission controller: expose a LiveData flag, check grants live,
 * start a request, and claim activity or permission results by returning true when the request
 * code belongs to it.
 */
package ru.sylarix.express.utils.permissions

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData

interface IFeaturePermissionController {
    val appContext: Context
    fun permissionSetName(): String {
        return javaClass.simpleName
    }

    fun providePermissionLiveData(): LiveData<Boolean>
    fun arePermissionsGranted(): Boolean
    fun requestPermissions(activity: Activity)
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean
}
