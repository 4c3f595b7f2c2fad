/*
 * Interface with no methods; FileExplorerListView keeps one in its callback field.
 */
package com.cyvolio.cloud.app.ui;

public interface FileOpenCallback {
}
