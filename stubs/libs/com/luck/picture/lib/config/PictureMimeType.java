/*
 * Stand-in written for this project. It replaces PictureMimeType of PictureSelector 2.x
 * (com.luck.picture.lib.config), which no registry serves. It is not that library's code:
 * only the media kind the app asks for.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** pictures only */
    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
