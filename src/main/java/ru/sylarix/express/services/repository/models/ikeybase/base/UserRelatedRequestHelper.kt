package ru.sylarix.express.services.repository.models.ikeybase.base

import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference

class UserRelatedRequestHelper(
    val appId: String,
    val loginPreference: SMKLoginPreference
) {
    /**
     * Fills the user fields of a request. With no userId given, the signed-in user's id is used;
     * with nobody signed in the field keeps its value.
     */
    fun applyParameters(userRelatedRequest: IUserRelatedRequest, userId: String? = null) {
        val id = userId ?: loginPreference.value?.authToken
        with(userRelatedRequest) {
            if (id != null) this.userId = id
            this.appVersion = appId
            this.os = "android"
        }
    }
}
