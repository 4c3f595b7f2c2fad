package com.cyvolio.video.business.coordination.utils;

/**
 * Handed a chosen device; true when it was taken.
 */
public interface ImgResListener<T> {
    boolean callBackImagRes(T data);
}
