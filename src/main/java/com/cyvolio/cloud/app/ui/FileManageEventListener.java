/*
 * Interface with no methods, so implementing it adds no behavior.
 */
package com.cyvolio.cloud.app.ui;

public interface FileManageEventListener {
}
