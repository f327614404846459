// Stand-in for PictureSelector's PictureMimeType: media type constants.
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
