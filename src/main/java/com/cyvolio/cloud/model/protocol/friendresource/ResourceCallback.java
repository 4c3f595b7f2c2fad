/*
 * Per-request callback type for list and state calls; it adds nothing to ResourceListener.
 */
package com.cyvolio.cloud.model.protocol.friendresource;

public abstract interface ResourceCallback extends ResourceListener
{
}
