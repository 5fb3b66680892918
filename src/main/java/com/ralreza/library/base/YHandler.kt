package com.ralreza.library.base

import android.os.Handler
import android.os.Looper
import android.os.Message

/** A handler on the main looper that hands the messages it posts to its callback. */
class YHandler : Handler(Looper.getMainLooper()) {

    interface Callback {
        fun handleMessage(msg: Message)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun clearCallback() {
        callback = null
    }

    /** Clears the callback and drops the pending messages. */
    fun release() {
        clearCallback()
        removeCallbacksAndMessages(null)
    }

    fun send(what: Int, obj: Any?) = sendMessage(obtainMessage(what, obj))

    fun sendMessage(what: Int, obj: Any?) = send(what, obj)

    override fun handleMessage(msg: Message) {
        callback?.handleMessage(msg)
    }
}
