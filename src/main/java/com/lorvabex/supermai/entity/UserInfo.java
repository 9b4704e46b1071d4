/*
 * A person's or group's card, used both for lists loaded from the server (HomeFragment's grid) and
 * for contacts stored locally. Identity rests on seqid plus userid alone, so a fresh server copy
 * with a newer nickname or counters still matches the stored copy in equals, list removal or a
 * HashSet. It is Serializable, so a card can be passed between screens in an Intent.
 */
package com.lorvabex.supermai.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 用户或群名片；本地库中存"已添加的好友"
 */
public class UserInfo implements Serializable {
    private long dbid;//本地库主键，由DatabaseManager维护
    private int seqid;//数据ID
    /**
     * One of the two fields that equals and hashCode use; it may be null, and two nulls match.
     */
    private String userid;//用户ID（手机号）
    private String phone;//手机号
    private int level;//等级 2为VIP
    private int hit;//人气
    private int jifen;//积分
    private String nick;//昵称
    private String headimgurl;//头像
    private String province;//省份
    private String city;//城市
    private String sex;//性别
    private String wxinewm;//微信二维码
    private String wxinid;//微信号
    private String mydesc;//我的宣言
    private String wxingroupewm;//群二维码
    private String wxingroupewm_desc;//群二维码宣言
    private String lastlogintime;//最后登录时间
    private String addtime;//添加时间
    /**
     * Changing it never changes hashCode, so a card can be counted down while it sits in a HashSet
     * or HashMap.
     */
    private long time;//挂机剩余秒数（客户端倒计时）

    public int getSeqid() {
        return seqid;
    }

    public void setSeqid(int seqid) {
        this.seqid = seqid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWxinewm() {
        return wxinewm;
    }

    public void setWxinewm(String wxinewm) {
        this.wxinewm = wxinewm;
    }

    public String getWxinid() {
        return wxinid;
    }

    public void setWxinid(String wxinid) {
        this.wxinid = wxinid;
    }

    public String getMydesc() {
        return mydesc;
    }

    public void setMydesc(String mydesc) {
        this.mydesc = mydesc;
    }

    public String getWxingroupewm() {
        return wxingroupewm;
    }

    public void setWxingroupewm(String wxingroupewm) {
        this.wxingroupewm = wxingroupewm;
    }

    public String getWxingroupewm_desc() {
        return wxingroupewm_desc;
    }

    public void setWxingroupewm_desc(String wxingroupewm_desc) {
        this.wxingroupewm_desc = wxingroupewm_desc;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * 同一用户：服务器ID和手机号都相同（本地库主键和倒计时不参与比较）
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses and is false for null, so equals(null) returns false.
        if (!(o instanceof UserInfo)) return false;
        UserInfo other = (UserInfo) o;
        // Example: seqid 5 with userid "a" equals seqid 5 with userid "a" even when nick differs;
        // two cards with seqid 5 and userid null are equal, because Objects.equals treats two
        // nulls as equal; seqid 5 against seqid 6 is never equal.
        return seqid == other.seqid && Objects.equals(userid, other.userid);
    }

    @Override
    public int hashCode() {
        // Built from exactly the fields equals compares, so equal cards share a hash code.
        // Changing seqid or userid after a card is put in a hash set makes it impossible to find
        // there.
        return Objects.hash(seqid, userid);
    }

}
