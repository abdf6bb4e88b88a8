package ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey

import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol

/**
 * Protocol of the SMKey duplicator and emulator.
 */
interface ISMKeyProtocol : IGen3Protocol
