/*
 * Adds no members, so it starts at the default filter and resets to it.
 */
package ru.sylarix.express.view.model.database.filter

class DatabaseFilterLiveData : AbstractFilterLiveData()
