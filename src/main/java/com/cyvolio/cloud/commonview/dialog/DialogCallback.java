package com.cyvolio.cloud.commonview.dialog;

/**
 * Dialog callback interface.
 *
 */
public interface DialogCallback {
}
