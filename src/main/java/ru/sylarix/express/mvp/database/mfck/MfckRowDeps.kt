package ru.sylarix.express.mvp.database.mfck

import android.graphics.drawable.Drawable
import net.talsaren.ikey.hkb.IKeyHexKeyboard

/**
 * Class encapsulating crypto key list row dependencies.
 */
class MfckRowDeps(
	/**
	 * Reference to keyboard to setup row listener.
	 */
	val keyboard: IKeyHexKeyboard,
	/**
	 * Drawable for enabled state of delete button.
	 */
	val deleteEnabled: Drawable,
	/**
	 * Drawable for disabled state of delete button.
	 */
	val deleteDisabled: Drawable,
	/**
	 * String, representing built-in key shown on code view.
	 */
	val strBuiltInKey: String,
	/**
	 * String, representing key code that was not saved.
	 */
	val strNotSaved: String
)
