/*
 * Gathers a user's profile values as strings: an identifier, avatar and nickname, the wxinid,
 * wxinewm and wxingroupewm strings with two descriptions, and sex and location. All eleven fields
 * are set and read through plain accessors that neither validate nor convert, so an absent value
 * stays null. It does not implement Serializable.
 */
package com.lorvabex.supermai.entity;

/**
 * 上传个人信息
 */
public class UpLoadInfo{

    /**
     * The accessors are named after userid, so bean-based mapping finds this value under userid
     * rather than openid.
     */
    private String userid;//openid
    private String headimgurl ;//头像
    private String nickname ;//昵称
    private String wxinid;//微信号
    private String wxinewm ;//微信二维码
    private String wxingroupewm;//群二维码
    private String mydesc;//我的宣言
    private String wxingroupewm_desc;//群二维码宣言
    /**
     * Sex is a String, so whatever text is supplied is kept as is, with no mapping to fixed
     * values.
     */
    private String sex;
    /**
     * Province and city are independent strings with no check that they match each other.
     */
    private String province;
    private String city;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getWxinewm() {
        return wxinewm;
    }

    public void setWxinewm(String wxinewm) {
        this.wxinewm = wxinewm;
    }

    public String getWxingroupewm() {
        return wxingroupewm;
    }

    public void setWxingroupewm(String wxingroupewm) {
        this.wxingroupewm = wxingroupewm;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWxinid() {
        return wxinid;
    }

    public void setWxinid(String wxinid) {
        this.wxinid = wxinid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMydesc() {
        return mydesc;
    }

    public void setMydesc(String mydesc) {
        this.mydesc = mydesc;
    }

    public String getWxingroupewm_desc() {
        return wxingroupewm_desc;
    }

    public void setWxingroupewm_desc(String wxingroupewm_desc) {
        this.wxingroupewm_desc = wxingroupewm_desc;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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
}
