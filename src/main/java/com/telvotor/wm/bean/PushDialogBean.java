/*
 * Holds one pending push's title, content, subtype and a data string as plain fields. The class
 * does not interpret subtype or datas; whoever shows the push reads them.
 */
package com.telvotor.wm.bean;

/**
 * A push waiting to be shown by PushDialogActivity.
 */
public class PushDialogBean {
    private String title;
    private String content;
    private String subtype;
    /**
     * Stored as an opaque string; no parsing happens here.
     */
    private String datas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }
}
