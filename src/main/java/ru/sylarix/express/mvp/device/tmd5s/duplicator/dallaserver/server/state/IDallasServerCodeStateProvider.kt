package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state

import androidx.lifecycle.LiveData

/**
 * The code the Dallas server hands to its clients and the state of its transmission. The screen
 * reads it and forces its steps; the connection workers take the ID and the CRC from it on their
 * own threads.
 */
interface IDallasServerCodeStateProvider {

    /**
     * Starts taking the Dallas keys sent to the device from now on.
     */
    fun startListening()

    fun stopListening()

    /**
     * Replaces the state with the one update makes, atomically with the other changes.
     */
    fun forceUpdate(update: () -> DallasServerCodeState)

    fun provideCodeState(): DallasServerCodeState

    fun provideCodeStateLiveData(): LiveData<DallasServerCodeState>

    /**
     * Where the messages for the user go (any thread may call it).
     */
    fun applyMessenger(messenger: (String) -> Unit)

    /**
     * The ID of the code being written, seven bytes in wire order (family code first), marking it
     * transmitted; null when no code is being written.
     */
    fun transmitId(): ByteArray?

    /**
     * The CRC byte of the code being written, marking it transmitted; null when no code is being
     * written.
     */
    fun transmitCrc(): Byte?

    /**
     * The state in one line for the clients: AWAITING, ACTION_REQUIRED or WRITING with the code.
     */
    fun describeState(): String
}
