/*
 * Declares no methods or constants, so implementing it adds no behaviour.
 */
package com.cyvolio.stat;

public interface EventMarker {
}
