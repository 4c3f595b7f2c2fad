/*
 * Callback through which SquareDataProxy announces that its square data changed after a server
 * response.
 */
package com.cyvolio.cloud.frame.square;

public interface SquareDataListener {

    void onDataChanged();
}
