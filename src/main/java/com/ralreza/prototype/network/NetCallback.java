/*
 * Receives a network request's outcome: the answer's parts, or its failure.
 */
package com.ralreza.prototype.network;

public interface NetCallback {
    void onSuccess(int code, String msg, byte[] data, String cacheKey);

    void onFailure(Exception e);
}
