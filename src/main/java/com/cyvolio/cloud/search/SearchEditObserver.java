/*
 * Empty interface used as the type of SearchEditView's handler field.
 */
package com.cyvolio.cloud.search;

public interface SearchEditObserver {
}
