/*
 * Describes one group: its leader's profile strings, its name, logo, city, contact strings and
 * descriptive text, plus a level, a state, two user counts and two time strings. Each field is
 * private and reached only through a plain getter and setter that store and return the value as
 * is, with no checks or conversions. With no constructor, a new instance starts with all strings
 * null and all ints zero. It does not implement Serializable.
 */
package com.lorvabex.supermai.entity;

/**
 * 群组
 */
public class GroupModel {
    /**
     * The leader's avatar and nickname are held directly on this object. Nothing here links them
     * to a GroupUserModel with the same openid, so updating one object does not change the other.
     */
    private String group_leader_headimgurl;//群主头像
    private String group_leader_nickname;//群主昵称
    private int seqid;//数据ID
    private String group_leader_openid;//群主OPENID
    /**
     * The phone number is a free-form string, and no digit count or pattern is checked when it is
     * set.
     */
    private String group_leader_phone;//群主手机号
    private String group_logo;//群logo
    private String group_name;//群名称
    private String group_city;//所在城市
    /**
     * Level and state are raw ints with no range check, so negative or unknown values are stored
     * as given.
     */
    private int group_level;//群等级
    private int group_state;//群状态
    private String group_wxinid;//群微信号
    private String group_wxinewm;//群微信二维码
    private String group_shopewm;//群小程序二维码
    private String group_desc;//宣传语
    /**
     * group_user_count and group_user_count_all are separate fields. Nothing here keeps one at or
     * below the other, and neither is derived from any list of users, so a caller that changes one
     * must set the other itself.
     */
    private int group_user_count;//群用户人数
    private int group_user_count_all;
    /**
     * addtime and lastlogintime accept any text, including null, because no format is enforced.
     */
    private String addtime;
    private String lastlogintime;

    public int getGroup_user_count() {
        return group_user_count;
    }

    public int getGroup_user_count_all() {
        return group_user_count_all;
    }

    public void setGroup_user_count_all(int group_user_count_all) {
        this.group_user_count_all = group_user_count_all;
    }

    public void setGroup_user_count(int group_user_count) {
        this.group_user_count = group_user_count;
    }

    public String getGroup_leader_headimgurl() {
        return group_leader_headimgurl;
    }

    public void setGroup_leader_headimgurl(String group_leader_headimgurl) {
        this.group_leader_headimgurl = group_leader_headimgurl;
    }

    public String getGroup_leader_nickname() {
        return group_leader_nickname;
    }

    public void setGroup_leader_nickname(String group_leader_nickname) {
        this.group_leader_nickname = group_leader_nickname;
    }

    public int getSeqid() {
        return seqid;
    }

    public void setSeqid(int seqid) {
        this.seqid = seqid;
    }

    public String getGroup_leader_openid() {
        return group_leader_openid;
    }

    public void setGroup_leader_openid(String group_leader_openid) {
        this.group_leader_openid = group_leader_openid;
    }

    public String getGroup_leader_phone() {
        return group_leader_phone;
    }

    public void setGroup_leader_phone(String group_leader_phone) {
        this.group_leader_phone = group_leader_phone;
    }

    public String getGroup_logo() {
        return group_logo;
    }

    public void setGroup_logo(String group_logo) {
        this.group_logo = group_logo;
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

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public int getGroup_state() {
        return group_state;
    }

    public void setGroup_state(int group_state) {
        this.group_state = group_state;
    }

    public String getGroup_wxinid() {
        return group_wxinid;
    }

    public void setGroup_wxinid(String group_wxinid) {
        this.group_wxinid = group_wxinid;
    }

    public String getGroup_wxinewm() {
        return group_wxinewm;
    }

    public void setGroup_wxinewm(String group_wxinewm) {
        this.group_wxinewm = group_wxinewm;
    }

    public String getGroup_shopewm() {
        return group_shopewm;
    }

    public void setGroup_shopewm(String group_shopewm) {
        this.group_shopewm = group_shopewm;
    }

    public String getGroup_desc() {
        return group_desc;
    }

    public void setGroup_desc(String group_desc) {
        this.group_desc = group_desc;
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
