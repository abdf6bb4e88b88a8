package ru.sylarix.express.hardware.kco.impl.ui

/**
 * Passes a message of type T from a job to the user. The UI takes each message once.
 */
interface IUserNotificator<T> {

    fun notifyUser(message: T)

    fun consumeEvent(): T?
}
