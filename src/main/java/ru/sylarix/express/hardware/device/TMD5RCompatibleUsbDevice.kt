package ru.sylarix.express.hardware.device

/**
 * The TMD-5R device under the package the TMD-5R jobs and TM01 screen import it from.
 */
typealias TMD5RCompatibleUsbDevice = ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice
