/*
 * One news article. NewsFragment builds it from each JSON row, shows it through NewsListAdapter,
 * caches the loaded list in the local database, and passes a tapped article to NewsContentActivity
 * as a Serializable extra.
 */
package com.lorvabex.supermai.entity;

import java.io.Serializable;

/**
 * 资讯条目，本地库中缓存列表
 */
public class NewsModel implements Serializable {
    private long dbid;//本地库主键，由DatabaseManager维护
    private int id;//文章ID（服务器）
    private int pv;//浏览数
    private int uv;//阅读数
    private String title;//标题
    private String subtitle;//副标题
    private String icon;//图标
    /**
     * The server's text is kept as is; no date parsing happens here.
     */
    private String add_date;//发布时间
    private String url;//文章地址

    public void setId(int id) {
        this.id = id;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
