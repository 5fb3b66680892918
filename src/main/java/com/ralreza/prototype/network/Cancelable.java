/*
 * Lets a caller stop a network request it has started.
 */
package com.ralreza.prototype.network;

public interface Cancelable {
    void cancel();
}
