/*
 * Closed set of data-free instruction values, each a singleton compared by identity, so a `when`
 * over them can be exhaustive.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.dto

sealed interface MifareCaptureInstruction {
    object PlaceOriginal : MifareCaptureInstruction
    object PlaceBlank : MifareCaptureInstruction

    object AttachToReader : MifareCaptureInstruction

    object RemoveOriginal : MifareCaptureInstruction

    object WriteSuccess : MifareCaptureInstruction

    object WriteError : MifareCaptureInstruction
}
