/*
 * File-private constant equal to the page name DummySMKeyForRegFragment displays.
 */
package ru.sylarix.express.mvp.device.online.dummy

private const val SMKON_DUMMY = "get_express_pro_for_reg"
