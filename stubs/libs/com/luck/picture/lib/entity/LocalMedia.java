/*
 * Stand-in written for this project. It replaces LocalMedia of PictureSelector 2.x
 * (com.luck.picture.lib.entity), which no registry serves. It is not that library's code:
 * one picked picture as a readable file.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String compressPath;

    public LocalMedia(String compressPath) {
        this.compressPath = compressPath;
    }

    /** the file to upload; the picture is not shrunk here, so this is the readable file itself */
    public String getCompressPath() {
        return compressPath;
    }
}
