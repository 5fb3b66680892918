package com.ralreza.prototype.exception

/** An answer whose code means failure; the message is the server's. */
class ApiException(val code: Int, msg: String?) : Exception(msg)
