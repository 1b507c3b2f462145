/*
 * Intent that opens PhotoPreviewActivity2, storing the start page and path list under that
 * activity's own extra keys.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreviewIntent2 extends Intent {
    public PhotoPreviewIntent2(Context packageContext) {
        super(packageContext, PhotoPreviewActivity2.class);
    }

    public void setCurrentItem(int position) {
        putExtra(PhotoPreviewActivity2.EXTRA_CURRENT_ITEM, position);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity2.EXTRA_PHOTOS, paths);
    }
}
