/*
 * Models one node of a two-level list of recorded files. A parent node carries a group title and a
 * list of child nodes, while a child node carries a file type, a save path, a child path and a
 * file name. Both kinds share this class, type tells them apart using PARENT_ITEM or CHILD_ITEM,
 * and fields of the other kind are simply left unset. isExpand and isCheck are per-node flags that
 * default to false.
 */
package com.telvotor.wm.bean;

import java.util.List;

public class DriveRecordBean {
    public static final int PARENT_ITEM = 0;
    /**
     * CHILD_ITEM and FILE_VIDEO share the value 1 but belong to different fields: the first is
     * compared with type, the second with fileType.
     */
    public static final int CHILD_ITEM = 1;
    public static final int FILE_VIDEO = 1;
    public static final int FILE_IMAGE = 2;

    private boolean isCheck;
    /**
     * Defaults to 0, which equals PARENT_ITEM, so a node whose type was never set reads as a
     * parent.
     */
    private int type;

    private boolean isExpand; // 是否展开

    private String ID;

    // 父节点 开始
    private String parentTitle; // 分组时间

    /**
     * Null until setChildList is called. The list is stored by reference, so later changes the
     * caller makes to it show up here.
     */
    private List<DriveRecordBean> childList; // 子节点

    // 父节点 结尾

    // 子节点 开始
    private int fileType;
    private String savePath; //保存文件路径
    private String childPath;
    private String childFileName;
    // 子节点 结尾

    public String getChildFileName() {
        return childFileName;
    }

    /**
     * Returns the stored list itself, or null on child nodes and on parents that were never given
     * one.
     */
    public List<DriveRecordBean> getChildList() {
        return childList;
    }

    public String getChildPath() {
        return childPath;
    }

    public int getFileType() {
        return fileType;
    }

    public String getID() {
        return ID;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setChildFileName(String childFileName) {
        this.childFileName = childFileName;
    }

    public void setChildList(List<DriveRecordBean> childList) {
        this.childList = childList;
    }

    public void setChildPath(String childPath) {
        this.childPath = childPath;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setType(int type) {
        this.type = type;
    }
}
