package com.telvotor.wm.widget.multiSelectImage;

/**
 * One picture on the device: its path, file name and time (ms), by which the pickers sort.
 */
public class Image {
    public String path;
    public String name;
    public Long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
