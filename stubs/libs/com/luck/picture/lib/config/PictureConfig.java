/*
 * Stand-in written for this project. It replaces PictureConfig of PictureSelector 2.x
 * (com.luck.picture.lib.config), which no registry serves. It is not that library's code:
 * only the constants the app uses.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** pick one picture */
    public static final int SINGLE = 1;
    /** pick several pictures */
    public static final int MULTIPLE = 2;
    /** the request code the app uses for the picker's result */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
