package com.velvera.base.core

/** Told once, on the main thread, when the Dart side has connected. */
interface OnConnectedListener {
    /**
     * Takes no arguments, so the listener learns only that the connection exists.
     */
    fun onConnected()
}
