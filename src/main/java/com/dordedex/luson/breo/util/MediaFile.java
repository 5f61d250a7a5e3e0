/*
 * Classifies image files as JPG or PNG by their name alone, without reading the content.
 */
package com.dordedex.luson.breo.util;

import java.io.File;
import java.util.Locale;

/**
 * Image file types told apart by file name extension.
 */
public enum MediaFile {
    JPG, PNG;

    /**
     * JPG for .jpg/.jpeg, PNG for .png (any case), null for any other name.
     */
    public static MediaFile getFileType(File file) {
        // Lower-casing with Locale.US keeps the check independent of the device language, so
        // PHOTO.JPEG gives JPG.
        String name = file.getName().toLowerCase(Locale.US);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return JPG;
        }
        if (name.endsWith(".png")) {
            return PNG;
        }
        return null;
    }
}
