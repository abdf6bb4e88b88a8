package ru.sylarix.express.fragments

/**
 * The same contract as [ru.sylarix.express.mvp.abs.IOnBackCloseHexKB], under the name some screens
 * import: a screen implementing this one is also seen by the back handling as the other.
 */
interface IOnBackCloseHexKB : ru.sylarix.express.mvp.abs.IOnBackCloseHexKB
