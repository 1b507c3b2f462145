/*
 * An Intent aimed at PhotoPickerActivity whose setters store the picker options under that
 * activity's extra-key constants.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel mode) {
        // mode.toString() must return an integer string; otherwise parseInt throws
        // NumberFormatException.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, Integer.parseInt(mode.toString()));
    }

    public void setShowCarema(boolean isShow) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, isShow);
    }

    public void setMaxTotal(int count) {
        // If this is never called, the picker uses DEFAULT_MAX_TOTAL, which is 5.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, count);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
    }
    public void setOtherSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_OTHER_SELECTED_LIST, paths);
    }

    public void setImageConfig(ImageConfig config) {
        putExtra(PhotoPickerActivity.EXTRA_IMAGE_CONFIG, config);
    }
    public void setImages(String currentFolderFirstPath) {
        // Despite the name, this stores a single file path; the picker lists that file's parent
        // directory.
        putExtra(PhotoPickerActivity.FIRST_IMAGE_PATH, currentFolderFirstPath);
    }

}
