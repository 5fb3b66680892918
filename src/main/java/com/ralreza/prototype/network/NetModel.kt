/*
 * Sends one POST per request on a new thread. It reports the parsed answer, or any exception,
 * through NetCallback on that thread, not the main one.
 */
package com.ralreza.prototype.network

import com.ralreza.prototype.data.proto.ResponseProto.Response
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/** POSTs data to baseUrl + path on a background thread and hands the answer's Response on; no cache. */
class NetModel(private val baseUrl: String) {

    fun request(path: String, data: ByteArray?, callback: NetCallback): Cancelable {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        thread {
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(data ?: ByteArray(0)) }
                val response = connection.inputStream.use { Response.parseFrom(it) }
                // The cache key is always null, and an exception thrown by onSuccess itself also
                // reaches onFailure.
                callback.onSuccess(response.code, response.msg, response.data.toByteArray(), null)
            } catch (e: Exception) {
                callback.onFailure(e)
            }
        }
        // Disconnects the same connection the worker thread is using.
        return Cancelable { connection.disconnect() }
    }
}
