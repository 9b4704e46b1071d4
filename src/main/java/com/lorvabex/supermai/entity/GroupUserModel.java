/*
 * Records one member of a group: the group ID, the member's openid, profile and location strings,
 * contact strings, a state number and two time strings. It is a mutable bean whose setters store
 * each argument without checks and whose getters return it unchanged. It defines no equals or
 * hashCode, so two objects with the same openid and group still count as different in sets and
 * maps. It does not implement Serializable.
 */
package com.lorvabex.supermai.entity;

/**
 * 群组用户
 */
public class GroupUserModel {
    private int seqid;//数据ID
    /**
     * groupid reads 0 when never set, which is indistinguishable here from a real ID of 0.
     */
    private int groupid;//群ID
    /**
     * Nothing here makes the openid unique or non-null, so the same openid may appear in several
     * objects with different groupid values.
     */
    private String group_user_openid;//群用户OPENID
    private String group_user_nickname;//群用户昵称
    private String group_user_headimgurl;//群用户头像
    /**
     * Country, province and city are three independent strings, with no check that they agree.
     */
    private String group_user_country;
    private String group_user_province;
    private String group_user_city;
    private String group_user_wxinid;
    private String group_user_wxinewm;
    private String group_user_phone;//手机号
    /**
     * The personal state is a bare int; no values are defined in this class, and any int is
     * stored.
     */
    private int group_user_state;//个人状态
    /**
     * Both time strings are kept as given with no parsing, so any order among them is text order
     * unless the caller parses them.
     */
    private String addtime;
    private String lastlogintime;

    public int getSeqid() {
        return seqid;
    }

    public void setSeqid(int seqid) {
        this.seqid = seqid;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getGroup_user_openid() {
        return group_user_openid;
    }

    public void setGroup_user_openid(String group_user_openid) {
        this.group_user_openid = group_user_openid;
    }

    public String getGroup_user_nickname() {
        return group_user_nickname;
    }

    public void setGroup_user_nickname(String group_user_nickname) {
        this.group_user_nickname = group_user_nickname;
    }

    public String getGroup_user_headimgurl() {
        return group_user_headimgurl;
    }

    public void setGroup_user_headimgurl(String group_user_headimgurl) {
        this.group_user_headimgurl = group_user_headimgurl;
    }

    public String getGroup_user_country() {
        return group_user_country;
    }

    public void setGroup_user_country(String group_user_country) {
        this.group_user_country = group_user_country;
    }

    public String getGroup_user_province() {
        return group_user_province;
    }

    public void setGroup_user_province(String group_user_province) {
        this.group_user_province = group_user_province;
    }

    public String getGroup_user_city() {
        return group_user_city;
    }

    public void setGroup_user_city(String group_user_city) {
        this.group_user_city = group_user_city;
    }

    public String getGroup_user_wxinid() {
        return group_user_wxinid;
    }

    public void setGroup_user_wxinid(String group_user_wxinid) {
        this.group_user_wxinid = group_user_wxinid;
    }

    public String getGroup_user_wxinewm() {
        return group_user_wxinewm;
    }

    public void setGroup_user_wxinewm(String group_user_wxinewm) {
        this.group_user_wxinewm = group_user_wxinewm;
    }

    public String getGroup_user_phone() {
        return group_user_phone;
    }

    public void setGroup_user_phone(String group_user_phone) {
        this.group_user_phone = group_user_phone;
    }

    public int getGroup_user_state() {
        return group_user_state;
    }

    public void setGroup_user_state(int group_user_state) {
        this.group_user_state = group_user_state;
    }

    public String getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(String lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
