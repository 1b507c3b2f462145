package com.telvotor.wm.widget.multiSelectImage;

import java.io.Serializable;

/**
 * Picture filter passed to the picker as its image_config extra; the defaults accept every
 * picture.
 */
public class ImageConfig implements Serializable {
}
