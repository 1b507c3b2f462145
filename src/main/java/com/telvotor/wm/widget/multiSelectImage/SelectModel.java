package com.telvotor.wm.widget.multiSelectImage;

/**
 * Choice mode of the picker; toString gives PhotoPickerActivity's mode constant as text.
 */
public enum SelectModel {
    MULTI(PhotoPickerActivity.MODE_MULTI);

    private final int mode;

    SelectModel(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return String.valueOf(mode);
    }
}
