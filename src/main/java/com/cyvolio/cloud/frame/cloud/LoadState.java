/*
 * Lifecycle of the cloud fragment's content, from uninit through initing and inited to destroy.
 */
package com.cyvolio.cloud.frame.cloud;

enum LoadState {
	uninit, initing, inited, destroy
}
