package ru.sylarix.express.mvp.device.smkey.wizard.copyimf

/**
 * State of the SMKey wizard copying a tag with the device's own memory (IMF), handed to the SMKey
 * event processor.
 */
class SMKeyCopyIMFViewModel
