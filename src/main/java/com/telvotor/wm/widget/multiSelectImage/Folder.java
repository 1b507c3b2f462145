package com.telvotor.wm.widget.multiSelectImage;

import java.util.List;

/**
 * A folder of pictures: name, path, cover picture and its pictures. Folders are the same when
 * their paths are, which groups pictures by folder.
 */
public class Folder {
    public String name;
    public String path;
    public Image cover;
    public List<Image> images;

    @Override
    public boolean equals(Object o) {
        return o instanceof Folder && path != null && path.equalsIgnoreCase(((Folder) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
