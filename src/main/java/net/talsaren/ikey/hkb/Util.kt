package net.talsaren.ikey.hkb

/**
 * Hooks of the fixed hex inputs: a decorator shapes how the entered hex is shown (e.g. colours a
 * checksum), a post processor rewrites the entered hex before it is kept (e.g. fixes a checksum).
 */
class Util {
    interface FixedHexDecorator {
        fun decorate(hex: String): CharSequence
    }

    interface FixedHexPostProcessor {
        fun postProcess(hex: String): String
    }
}
