package com.telvotor.wm.widget.multiSelectImage;

import java.io.Serializable;

/**
 * Picture filter passed to the picker as its image_config extra; the defaults accept every
 * picture.
 */
public class ImageConfig implements Serializable {
    /** Limits of the images the folder screen lists; 0 and null leave a limit out. */
    public int minWidth;
    public int minHeight;
    public long minSize;
    public String[] mimeType;
}
