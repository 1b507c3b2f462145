/*
 * Declares a class whose only member is a private method that takes a picture count.
 */
package com.telvotor.wm.utils;

/**
 * 图片上传失败之后的帮助方案
 */
public class ImageUploadFaileHelpUtil {

    private void judgeFailePics(int pictureCount) {
    }

}
