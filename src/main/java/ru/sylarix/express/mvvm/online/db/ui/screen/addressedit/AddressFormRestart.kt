/*
 * Holds every argument of an addressForm call and repeats that call when invoked as a two-argument
 * function, so the same form inputs can be drawn again later.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit

import androidx.compose.runtime.Composer

import ru.sylarix.express.ui.compose.SuggestionsState

internal class AddressFormRestart(
    val readOnly: Boolean,
    val form: AddressForm,
    val saving: Boolean,
    val actions: AddressFieldActions,
    val mapVisible: Boolean,
    val onCoordinatesChange: Function1<*, *>,
    val onSave: Function0<*>,
    val onCancel: Function0<*>,
    val commented: Boolean,
    val onUncomment: Function0<*>,
    val onDelete: Function0<*>,
    val mapContent: Function3<*, *, *, *>,
    val keyContent: Function3<*, *, *, *>,
    val citySuggestions: SuggestionsState,
    val onCitySuggestion: Function1<*, *>,
    val streetSuggestions: SuggestionsState,
    val onStreetSuggestion: Function1<*, *>,
    val changedFlags: Int,
    val defaultFlags: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * The first argument must be a Composer and the second a non-null Int, or a cast throws before
     * addressForm is reached.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // The captured changedFlags and defaultFlags are passed unchanged, while the composer and
        // changed values come from this invocation and go last.
        return addressForm(
            readOnly, form, saving, actions, mapVisible, onCoordinatesChange, onSave, onCancel, commented,
            onUncomment, onDelete, mapContent, keyContent, citySuggestions, onCitySuggestion, streetSuggestions,
            onStreetSuggestion, changedFlags, defaultFlags, composer as Composer, changed as Int,
        )
    }
}
