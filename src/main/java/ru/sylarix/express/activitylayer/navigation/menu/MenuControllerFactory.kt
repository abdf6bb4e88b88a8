/*
 * Each create call builds a new CustomMenuController behind the IMenuController interface.
 */
package ru.sylarix.express.activitylayer.navigation.menu

import ru.sylarix.express.view.menu.CustomMenuController

object MenuControllerFactory {
    @JvmStatic
    fun create(): IMenuController = CustomMenuController()
}
