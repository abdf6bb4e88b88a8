package ru.sylarix.express.navigation

/**
 * Marks a screen that is opened through a [Destination]: its arguments are the destination's
 * bundle, so it reads its parameters and the screen to go back to with [Destination.fromBundle].
 */
interface IDestination
