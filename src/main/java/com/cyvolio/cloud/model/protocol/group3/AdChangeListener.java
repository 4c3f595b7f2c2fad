/*
 * Receives AdManager change notifications: type 1 after a server merge, type 2 after local
 * changes.
 */
package com.cyvolio.cloud.model.protocol.group3;

public abstract interface AdChangeListener {
    public abstract void onAdChanged(int cmdId, long i);
}
