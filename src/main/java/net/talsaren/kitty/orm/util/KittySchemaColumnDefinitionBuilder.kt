package net.talsaren.kitty.orm.util

class KittySchemaColumnDefinitionBuilder {
    private var name: String? = null
    private var type: KittySchemaColumnDefinition.PRAGMA_TYPES? = null
    private var notNull = false
    private var pk = false

    fun setName(name: String) = apply { this.name = name }

    fun setType(type: KittySchemaColumnDefinition.PRAGMA_TYPES) = apply { this.type = type }

    fun setNotNull() = apply { notNull = true }

    fun setPk() = apply { pk = true }

    fun build(): KittySchemaColumnDefinition = KittySchemaColumnDefinition(
        requireNotNull(name) { "Column name is not set" },
        requireNotNull(type) { "Column type is not set" },
        notNull,
        pk
    )
}
