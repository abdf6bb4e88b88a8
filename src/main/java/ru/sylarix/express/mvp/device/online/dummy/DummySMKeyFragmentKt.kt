/*
 * File-private constant holding a markdown page name without the registration suffix.
 */
package ru.sylarix.express.mvp.device.online.dummy

private const val SMKON_DUMMY = "get_express_pro"
