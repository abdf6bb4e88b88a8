package net.talsaren.kitty.orm

/**
 * Base of the models a KittyMapper reads and writes: public fields annotated with KITTY_COLUMN,
 * in a class annotated with KITTY_TABLE. A model needs a public no-argument constructor.
 */
abstract class KittyModel {
    /** The model as a log line; models override it. */
    open fun toLogString(): String = toString()
}
