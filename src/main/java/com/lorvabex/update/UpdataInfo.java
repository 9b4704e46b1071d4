/*
 * Plain holder for the three update values: version, download URL and description. The setters
 * store whatever they are given, null included, and nothing is checked.
 */
package com.lorvabex.update;

/**
 * 版本信息：服务器返回的版本号、更新说明和下载地址
 */
public class UpdataInfo {
    private String version;
    private String url;
    private String description;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
