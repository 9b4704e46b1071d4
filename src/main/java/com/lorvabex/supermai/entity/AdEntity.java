/*
 * Holds the last pop-up ad as one local row: its server id, a picture, a url field, and a shown
 * flag that setStatus moves from 0 to 1.
 */
package com.lorvabex.supermai.entity;

/**
 * 最近一次弹出广告，本地库中只存一行
 */
public class AdEntity {
    private long dbid;//本地库主键，由DatabaseManager维护
    private String id;//广告ID（服务器）
    private String pic;//广告图片
    /**
     * A String in both cases, so whoever reads it must tell a link from an action number.
     */
    private String url;//链接或动作编号
    private int status;//0未显示 1已显示

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
