/*
 * Maps a device type and per-key permissions that are already worked out to Write/Emulate flags,
 * with no side effects. The buttons shown are fixed for each device type, and only whether they
 * are enabled depends on the key flags.
 */
@file:JvmName("WriteEmulateStateKt")

package ru.sylarix.express.mvvm.online.db.domain.device

/**
 * Pure Write/Emulate decision for the connected device type.
 * No key or NONE -> HIDDEN.
 */
fun writeEmulateState(
    device: ConnectedDevice,
    hasKey: Boolean,
    emulateSMKeyAllowed: Boolean,
    writeSMKeyAllowed: Boolean,
    keyIsNotDigitalCode: Boolean,
    tmd5ProtoWriteAllowed: Boolean,
    duhfWriteAllowed: Boolean
): WriteEmulateState {
    if (!hasKey) return WriteEmulateState.HIDDEN
    // This when lists every enum constant and has no else, so adding a ConnectedDevice value stops
    // compilation until a branch is added here.
    return when (device) {
        ConnectedDevice.SMKEY -> WriteEmulateState(
            writeShown = true, writeEnabled = writeSMKeyAllowed,
            emulateShown = true, emulateEnabled = emulateSMKeyAllowed
        )
        // Example: IKEY with a DigitalCode key gives Emulate shown but disabled, and Write hidden.
        ConnectedDevice.IKEY -> WriteEmulateState(
            writeShown = false, writeEnabled = false,
            emulateShown = true, emulateEnabled = keyIsNotDigitalCode
        )
        ConnectedDevice.TMD5S -> WriteEmulateState(
            writeShown = true, writeEnabled = keyIsNotDigitalCode,
            emulateShown = false, emulateEnabled = false
        )
        ConnectedDevice.TMD5PROTO -> WriteEmulateState(
            writeShown = true, writeEnabled = tmd5ProtoWriteAllowed,
            emulateShown = false, emulateEnabled = false
        )
        ConnectedDevice.DUHF -> WriteEmulateState(
            writeShown = true, writeEnabled = duhfWriteAllowed,
            emulateShown = false, emulateEnabled = false
        )
        ConnectedDevice.NONE -> WriteEmulateState.HIDDEN
    }
}
