/*
 * Holds the street and house UI state as one LiveData Model. Each setter takes the current model,
 * or a fresh empty one, replaces one field and posts the model.
 */
package ru.sylarix.express.database

import androidx.lifecycle.LiveData

class ExternalDatabaseUI : LiveData<ExternalDatabaseUI.Model>() {

    private fun defaultModel(): Model {
        return Model(null, null)
    }

    fun wipe() {
        // Posting null clears the model, so the next setter starts from defaultModel with both
        // states null.
        this.postValue(null)
    }

    fun wipeHousesState() {
        setHousesState(null)
    }

    fun setHousesState(housesState: HousesState?) {
        var model: Model? = value
        if (model == null)
            model = defaultModel()
        model.housesState = housesState
        postValue(model)
    }

    fun setUIState(streetsState: StreetsState?) {
        var model: Model? = value
        if (model == null)
            model = defaultModel()
        model.streetsState = streetsState
        postValue(model)
    }

    data class Model(
            var streetsState: StreetsState?,
            var housesState: HousesState?
    )

    data class StreetsState(
            val listPosition: Int?
    )

    data class HousesState(
            val street: String
    )
}
