/*
 * Intent that opens PhotoPreviewActivity; its setters store extras under that activity's key
 * constants, so the keys match what innit reads.
 */
package com.telvotor.wm.widget.multiSelectImage;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class PhotoPreviewIntent extends Intent {
    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    public void setCurrentItem(int position) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, position);
    }

    public void setFromPage(String fromPage) {
        putExtra(PhotoPreviewActivity.FROM_PAGE, PhotoPreviewActivity.FROM_PIC_PIC);
    }

    /**
     * Expects an image file path; the preview lists that file's parent folder.
     */
    public void setFolders(String folderPath) {
        putExtra(PhotoPreviewActivity.FOLDER_DIR_PATH, folderPath);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }
}
