package ru.sylarix.express.preferences.observable.smklogin

/**
 * The signed-in user of the key server: name and the token that authorises the user's requests.
 */
data class SMKLoginModel(
    val username: String,
    val authToken: String
)
