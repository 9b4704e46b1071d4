/*
 * Collects a group's details for upload, following the same pattern as UploadGoodInfo. Fields
 * start null and only the ones that were set are sent, so an edit can carry just the changed name
 * or description.
 */
package com.lorvabex.supermai.entity;

/**
 * 上传群信息，未设置的字段为null，不上传
 */
public class UploadGroupInfo {
    /**
     * Stays null for a new group; set it only to change an existing one.
     */
    private String groupid;//群ID（修改时）
    private String userid;//用户ID（手机号）
    private String group_name;//群名称
    private String group_city;//群所在城市
    private String mydesc;//群介绍
    /**
     * A local image path read from disk at upload time, not a remote URL.
     */
    private String grouplogo;//群logo（本地路径）

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_city() {
        return group_city;
    }

    public void setGroup_city(String group_city) {
        this.group_city = group_city;
    }

    public String getMydesc() {
        return mydesc;
    }

    public void setMydesc(String mydesc) {
        this.mydesc = mydesc;
    }

    public String getGrouplogo() {
        return grouplogo;
    }

    public void setGrouplogo(String grouplogo) {
        this.grouplogo = grouplogo;
    }

}
