/*
 * Carries one group record: the group ID it belongs to, picture and info strings, the poster's
 * identity strings, a state number and a creation time. It is a plain mutable holder whose setters
 * store values unchecked and whose getters return them as stored. It does not implement
 * Serializable, so writing an instance with Java object serialization throws
 * NotSerializableException.
 */
package com.lorvabex.supermai.entity;

/**
 * 公告
 */
public class GroupBbsModel {
    private int seqid;//数据ID
    /**
     * groupid is a bare int with no reference to a GroupModel object, so resolving the group it
     * names is left to the caller.
     */
    private int groupid;//群ID
    private String group_bbs_pic;
    private String group_bbs_info;
    private String group_bbs_openid;
    private String group_bbs_nickname;
    private String group_bbs_headimgurl;
    private String group_bbs_wxinid;//用户登陆微信号
    /**
     * No constants are defined for this state, so any int is accepted, and it reads 0 when never
     * set.
     */
    private int group_bbs_state;//标识
    private String addtime;

    public String getGroup_bbs_wxinid() {
        return group_bbs_wxinid;
    }

    public void setGroup_bbs_wxinid(String group_bbs_wxinid) {
        this.group_bbs_wxinid = group_bbs_wxinid;
    }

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

    public String getGroup_bbs_pic() {
        return group_bbs_pic;
    }

    public void setGroup_bbs_pic(String group_bbs_pic) {
        this.group_bbs_pic = group_bbs_pic;
    }

    public String getGroup_bbs_info() {
        return group_bbs_info;
    }

    public void setGroup_bbs_info(String group_bbs_info) {
        this.group_bbs_info = group_bbs_info;
    }

    public String getGroup_bbs_openid() {
        return group_bbs_openid;
    }

    public void setGroup_bbs_openid(String group_bbs_openid) {
        this.group_bbs_openid = group_bbs_openid;
    }

    public String getGroup_bbs_nickname() {
        return group_bbs_nickname;
    }

    public void setGroup_bbs_nickname(String group_bbs_nickname) {
        this.group_bbs_nickname = group_bbs_nickname;
    }

    public String getGroup_bbs_headimgurl() {
        return group_bbs_headimgurl;
    }

    public void setGroup_bbs_headimgurl(String group_bbs_headimgurl) {
        this.group_bbs_headimgurl = group_bbs_headimgurl;
    }

    public int getGroup_bbs_state() {
        return group_bbs_state;
    }

    public void setGroup_bbs_state(int group_bbs_state) {
        this.group_bbs_state = group_bbs_state;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
