/*
 * Stand-in written for this project. It replaces LocalMedia of PictureSelector 2.x
 * (com.luck.picture.lib.entity), which no registry serves. It is not that library's code:
 * one picked picture as a readable file.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String mimeType;

    public LocalMedia() {
    }

    public LocalMedia(String path, String compressPath, String mimeType) {
        this.path = path;
        this.compressPath = compressPath;
        this.mimeType = mimeType;
    }

    /** the readable file of the picture */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** the file to upload; the picture is not shrunk here, so this is a readable file as well */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
