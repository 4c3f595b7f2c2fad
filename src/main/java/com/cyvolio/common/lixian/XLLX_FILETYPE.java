package com.cyvolio.common.lixian;

import java.io.Serializable;

/**
 * Kind of an offline task's file. Class type 100 is a directory (a BT task's folder); others are
 * files, e.g. 1 video.
 */
public class XLLX_FILETYPE implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int CLASS_DIRECTORY = 100;
    private final int classType;

    public XLLX_FILETYPE(int classType) {
        this.classType = classType;
    }

    public int getClassType() {
        return classType;
    }
}
