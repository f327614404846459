// Stand-in for PictureSelector's PictureSelectionModel: the launch of the system image picker; the options change nothing.
package com.luck.picture.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class PictureSelectionModel {
    private final Fragment fragment;

    PictureSelectionModel(Fragment fragment) {
        this.fragment = fragment;
    }

    public PictureSelectionModel theme(int styleId) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public void forResult(int requestCode) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }
}
