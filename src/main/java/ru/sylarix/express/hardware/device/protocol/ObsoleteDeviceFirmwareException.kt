/*
 * Runtime exception whose message names the minimum firmware version when one is given, and
 * otherwise asks for newer firmware.
 */
package ru.sylarix.express.hardware.device.protocol

class ObsoleteDeviceFirmwareException(val minSupportedVersion: String?) : RuntimeException (
		if (minSupportedVersion != null)
			"This function requires at least $minSupportedVersion device firmware version!"
		else
			"This function requires newer device firmware version!"
)
