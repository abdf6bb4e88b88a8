package ru.sylarix.express.utils.tbank.acquiring

/**
 * Core data about the user.
 *
 * @param phone User's phone
 * @param email User's email
 * @param userId Unique identifier of the payer
 * @param serial Serial number
 * */
class UserInfo(val phone: String?, val email: String?, val userId: String?, val serial: String?)
